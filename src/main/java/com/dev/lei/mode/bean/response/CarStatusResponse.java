package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarNowInfoBean;

import java.util.List;

/**
 *  返回车辆实时状态。
 */

public class CarStatusResponse extends BaseResponse<List<CarNowInfoBean>>{
}
