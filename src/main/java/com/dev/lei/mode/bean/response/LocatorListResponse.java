package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.LocatorBean;

import java.util.List;

/**
 * @description 定位器列表响应
 */
public class LocatorListResponse extends BaseResponse<List<LocatorBean>> {
}
