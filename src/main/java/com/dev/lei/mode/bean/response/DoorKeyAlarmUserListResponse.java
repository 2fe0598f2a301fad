/*
 * BaseResponse subtype fixing the payload type to a list of DoorKeyAlarmUser entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorKeyAlarmUser;

import java.util.List;

public class DoorKeyAlarmUserListResponse extends BaseResponse<List<DoorKeyAlarmUser>> {
}
