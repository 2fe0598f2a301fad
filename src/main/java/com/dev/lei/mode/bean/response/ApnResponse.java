/*
 * BaseResponse subtype fixing the payload type to a list of ApnMode.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ApnMode;

import java.util.List;

public class ApnResponse extends BaseResponse<List<ApnMode>> {
}
