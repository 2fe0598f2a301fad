/*
 * BaseResponse subtype fixing the payload type to a list of HelpPhoneBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.HelpPhoneBean;

import java.util.List;

public class CarCallListResponse extends BaseResponse<List<HelpPhoneBean>> {
}
