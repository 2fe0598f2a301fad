package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShopGroupBean;

import java.util.List;

/**
 * Response whose data is a list of ShopGroupBean entries.
 */
public class ShopGroupListResponse extends BaseResponse<List<ShopGroupBean>> {
}
