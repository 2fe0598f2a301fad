package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShopListBean;

import java.util.List;

/**
 * Response whose data is a list of ShopListBean entries.
 */
public class ShopListResponse extends BaseResponse<List<ShopListBean>> {
}
