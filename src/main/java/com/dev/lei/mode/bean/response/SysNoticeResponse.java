package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.SysNoticeBean;

import java.util.List;

/**
 * Response whose data is a list of SysNoticeBean entries.
 */
public class SysNoticeResponse extends BaseResponse<List<SysNoticeBean>> {
}
