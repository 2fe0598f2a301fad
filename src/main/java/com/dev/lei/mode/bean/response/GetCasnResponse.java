/*
 * BaseResponse subtype fixing the payload type to a list of GetCashItem.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.GetCashItem;

import java.util.List;

public class GetCasnResponse extends BaseResponse<List<GetCashItem>> {
}
