package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.RailBean;

import java.util.List;

/**
 * Response whose data is a list of RailBean entries.
 */
public class TraceInfoResponse extends BaseResponse<List<RailBean>> {
}
