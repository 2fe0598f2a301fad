/*
 * BaseResponse subtype fixing the payload type to a list of AlarmListBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.AlarmListBean;

import java.util.List;

public class AlarmListResponse extends BaseResponse<List<AlarmListBean>> {
}
