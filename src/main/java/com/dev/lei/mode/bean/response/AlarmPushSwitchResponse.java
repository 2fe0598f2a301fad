/*
 * BaseResponse subtype fixing the payload type to a list of MsgFragmentBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.MsgFragmentBean;

import java.util.List;

public class AlarmPushSwitchResponse extends BaseResponse<List<MsgFragmentBean>> {
}
