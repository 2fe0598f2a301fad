/*
 * BaseResponse subtype fixing the payload type to a list of DoorInfoBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorInfoBean;

import java.util.List;

public class DoorListResponse extends BaseResponse<List<DoorInfoBean>> {
}
