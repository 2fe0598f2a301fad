/*
 * BaseResponse subtype fixing the payload type to a list of CarInfoBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarInfoBean;

import java.util.List;

public class CarListResponse extends BaseResponse<List<CarInfoBean>> {
}
