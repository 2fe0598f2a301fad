package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.MileageModel;

import java.util.List;

/**
 * Response whose data is a list of MileageModel entries.
 */
public class MileageResponse extends BaseResponse<List<MileageModel>> {
}
