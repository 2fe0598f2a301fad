/*
 * BaseResponse subtype fixing the payload type to a list of DipSwitchBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DipSwitchBean;

import java.util.List;

public class ControlBoxDipResponse extends BaseResponse<List<DipSwitchBean>> {
}
