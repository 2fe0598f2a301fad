/*
 * BaseResponse subtype fixing the payload type to a list of ZJBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ZJBean;

import java.util.List;

public class HostZJResponse extends BaseResponse<List<ZJBean>> {
}
