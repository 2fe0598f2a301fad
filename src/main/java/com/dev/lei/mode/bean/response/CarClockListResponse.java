/*
 * BaseResponse subtype fixing the payload type to a list of ClockItem.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ClockItem;

import java.util.List;

public class CarClockListResponse extends BaseResponse<List<ClockItem>> {
}
