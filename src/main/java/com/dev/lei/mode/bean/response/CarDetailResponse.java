/*
 * BaseResponse subtype fixing the payload type to a list of CarDetailsBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarDetailsBean;

import java.util.List;

public class CarDetailResponse extends BaseResponse<List<CarDetailsBean>> {
}
