package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.UserInfoBean;

import java.util.List;

/**
 * Response whose data is a list of UserInfoBean entries.
 */
public class UserInfoResponse extends BaseResponse<List<UserInfoBean>> {
}
