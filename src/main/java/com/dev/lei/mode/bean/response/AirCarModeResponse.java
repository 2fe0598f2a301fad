/*
 * BaseResponse subtype fixing the payload type to a list of AirCarMode.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.AirCarMode;

import java.util.List;

public class AirCarModeResponse extends BaseResponse<List<AirCarMode>> {
}
