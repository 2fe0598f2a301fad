/*
 * BaseResponse subtype fixing the payload type to a list of OrderStringBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.OrderStringBean;

import java.util.List;

public class CarServiceResponse extends BaseResponse<List<OrderStringBean>> {
}
