package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ToyotaKeyBean;

import java.util.List;

/**
 * Response whose data is a list of ToyotaKeyBean entries.
 */
public class ToyotaKeyResponse extends BaseResponse<List<ToyotaKeyBean>> {
}
