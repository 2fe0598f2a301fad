package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.UpgradeVersion;

import java.util.List;

/**
 * Response whose data is a list of UpgradeVersion entries.
 */
public class UpgradeResponse extends BaseResponse<List<UpgradeVersion>> {
}
