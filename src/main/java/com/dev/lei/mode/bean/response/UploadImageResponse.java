package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ImageBean;

import java.util.List;

/**
 * Response whose data is a list of ImageBean entries.
 */
public class UploadImageResponse extends BaseResponse<List<ImageBean>> {
}
