/*
 * BaseResponse subtype fixing the payload type to a list of AirSetBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.AirSetBean;

import java.util.List;

public class AirSetResponse extends BaseResponse<List<AirSetBean>> {
}
