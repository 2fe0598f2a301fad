/*
 * BaseResponse subtype fixing the payload type to a list of AwTypeBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.AwTypeBean;

import java.util.List;

public class AwTypeResponse extends BaseResponse<List<AwTypeBean>> {
}
