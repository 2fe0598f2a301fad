package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.SkeyBean;

import java.util.List;

/**
 * Response whose data is a list of SkeyBean entries.
 */
public class SkeyListResponse extends BaseResponse<List<SkeyBean>> {
}
