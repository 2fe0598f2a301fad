/*
 * BaseResponse subtype fixing the payload type to a list of GuideImageBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.GuideImageBean;

import java.util.List;

public class GuideImgRespoonse extends BaseResponse<List<GuideImageBean>> {
}
