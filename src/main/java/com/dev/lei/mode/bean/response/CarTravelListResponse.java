package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DriveRecordBean;

import java.util.List;

/**
 * 车辆历史行程列表
 */

public class CarTravelListResponse extends BaseResponse<List<DriveRecordBean>> {
}
