package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DriveRecordBean;

import java.util.List;

/**
 * Response whose data is a list of DriveRecordBean entries.
 */
public class TraveResponse extends BaseResponse<List<DriveRecordBean>> {
}
