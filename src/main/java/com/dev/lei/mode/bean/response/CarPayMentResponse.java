/*
 * BaseResponse subtype fixing the payload type to a list of PayItemBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.PayItemBean;

import java.util.List;

public class CarPayMentResponse extends BaseResponse<List<PayItemBean>> {
}
