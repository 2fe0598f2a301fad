package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShareInfoBean;

import java.util.List;

/**
 * Response whose data is a list of ShareInfoBean entries.
 */
public class ShareInfoResponse extends BaseResponse<List<ShareInfoBean>> {
}
