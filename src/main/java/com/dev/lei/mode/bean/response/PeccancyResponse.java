package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.IllegalInfoBean;

import java.util.List;

/**
 * Response whose data is a list of IllegalInfoBean entries.
 */
public class PeccancyResponse extends BaseResponse<List<IllegalInfoBean>> {
}
