package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ZZOrderBean;

import java.util.List;

/**
 * Response whose data is a list of ZZOrderBean entries.
 */
public class ZZOrderListResponse extends BaseResponse<List<ZZOrderBean>> {
}
