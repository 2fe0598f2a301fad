/*
 * BaseResponse subtype fixing the payload type to a list of AdvertBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.AdvertBean;

import java.util.List;

public class AdvertListResponse extends BaseResponse<List<AdvertBean>> {
}
