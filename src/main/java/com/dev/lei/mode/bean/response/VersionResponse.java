package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.VersionBean;

import java.util.List;

/**
 * Response whose data is a list of VersionBean entries.
 */
public class VersionResponse extends BaseResponse<List<VersionBean>> {
}
