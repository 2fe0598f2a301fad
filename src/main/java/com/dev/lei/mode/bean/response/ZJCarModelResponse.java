package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ZJCarModel;

import java.util.List;

/**
 * Response whose data is a list of ZJCarModel entries.
 */
public class ZJCarModelResponse extends BaseResponse<List<ZJCarModel>> {
}
