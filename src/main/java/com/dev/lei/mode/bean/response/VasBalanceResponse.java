package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.VasBalanceBean;

import java.util.List;

/**
 * Response whose data is a list of VasBalanceBean entries.
 */
public class VasBalanceResponse extends BaseResponse<List<VasBalanceBean>> {
}
