package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CaptchaBean;

import java.util.List;

/**
 * Response whose data is a list of CaptchaBean entries.
 */
public class SendAuthCodeResponse extends BaseResponse<List<CaptchaBean>> {
}
