/*
 * BaseResponse subtype fixing the payload type to a list of DoorPushBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorPushBean;

import java.util.List;

public class DoorPushSwitchResponse extends BaseResponse<List<DoorPushBean>> {
}
