/*
 * BaseResponse subtype fixing the payload type to a list of DoorKeyBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorKeyBean;

import java.util.List;

public class DoorKeyListResponse extends BaseResponse<List<DoorKeyBean>> {
}
