/*
 * BaseResponse subtype fixing the payload type to a list of CarImgBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarImgBean;

import java.util.List;

public class CarModeImgResponse extends BaseResponse<List<CarImgBean>> {
}
