package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;

import java.util.List;

/**
 * Response whose data is a list of LbsBean entries.
 */
public class LbsResponse extends BaseResponse<List<LbsBean>> {
}
