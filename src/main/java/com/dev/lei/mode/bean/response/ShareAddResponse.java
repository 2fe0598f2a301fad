package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShareAddBean;

import java.util.List;

/**
 * Response whose data is a list of ShareAddBean entries.
 */
public class ShareAddResponse extends BaseResponse<List<ShareAddBean>> {
}
