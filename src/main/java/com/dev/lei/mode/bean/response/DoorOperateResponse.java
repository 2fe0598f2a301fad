/*
 * BaseResponse subtype fixing the payload type to a list of DoorOperateBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorOperateBean;

import java.util.List;

public class DoorOperateResponse extends BaseResponse<List<DoorOperateBean>> {
}
