package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.LocatorBindBean;

import java.util.List;

/**
 * Response whose data is a list of LocatorBindBean entries.
 */
public class LocatorBindResponse extends BaseResponse<List<LocatorBindBean>> {
}
