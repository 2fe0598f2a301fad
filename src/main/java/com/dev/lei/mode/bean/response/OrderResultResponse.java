package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.OrderResultBean;

import java.util.List;

/**
 * Response whose data is a list of OrderResultBean entries.
 */
public class OrderResultResponse extends BaseResponse<List<OrderResultBean>> {
}
