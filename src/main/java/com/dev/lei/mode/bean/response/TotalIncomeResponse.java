package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.TotalIcomeBean;

import java.util.List;

/**
 * Response whose data is a list of TotalIcomeBean entries.
 */
public class TotalIncomeResponse extends BaseResponse<List<TotalIcomeBean>> {
}
