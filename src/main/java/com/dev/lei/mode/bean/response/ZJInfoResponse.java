package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ZJInfoBean;

import java.util.List;

/**
 * Response whose data is a list of ZJInfoBean entries.
 */
public class ZJInfoResponse extends BaseResponse<List<ZJInfoBean>> {
}
