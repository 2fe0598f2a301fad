/*
 * BaseResponse subtype fixing the payload type to a list of InviteItemBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.InviteItemBean;

import java.util.List;

public class InviteListResponse extends BaseResponse<List<InviteItemBean>> {
}
