/*
 * BaseResponse subtype fixing the payload type to a list of StartTimeBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.StartTimeBean;

import java.util.List;

public class CarStartTimeResponse extends BaseResponse<List<StartTimeBean>> {
}
