package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShopUrlBean;

import java.util.List;

/**
 * Response whose data is a list of ShopUrlBean entries.
 */
public class ShopUrlResponse extends BaseResponse<List<ShopUrlBean>> {
}
