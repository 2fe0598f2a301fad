/*
 * BaseResponse subtype fixing the payload type to a list of AuthorizeBean.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.AuthorizeBean;

import java.util.List;

public class CarAuthorListResponse extends BaseResponse<List<AuthorizeBean>> {
}
