package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.InviteStateBean;

import java.util.List;

/**
 * Response whose data is a list of InviteStateBean entries.
 */
public class InviteStateResponse extends BaseResponse<List<InviteStateBean>> {
}
