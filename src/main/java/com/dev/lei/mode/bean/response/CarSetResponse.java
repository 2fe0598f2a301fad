/*
 * BaseResponse subtype fixing the payload type to a list of CarSetInfo.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarSetInfo;

import java.util.List;

public class CarSetResponse extends BaseResponse<List<CarSetInfo>> {
}
