/*
 * BaseResponse subtype fixing the payload type to a list of BrandModel.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.BrandModel;

import java.util.List;

public class BrandResponse extends BaseResponse<List<BrandModel>> {
}
