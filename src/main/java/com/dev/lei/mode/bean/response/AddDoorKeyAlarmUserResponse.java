/*
 * BaseResponse subtype fixing the payload type to a list of DoorKeyUser.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorKeyUser;

import java.util.List;

public class AddDoorKeyAlarmUserResponse extends BaseResponse<List<DoorKeyUser>> {
}
