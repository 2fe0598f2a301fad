/*
 * BaseResponse subtype fixing the payload type to a list of CarModel.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarModel;

import java.util.List;

public class CarModelsResponse extends BaseResponse<List<CarModel>> {
}
