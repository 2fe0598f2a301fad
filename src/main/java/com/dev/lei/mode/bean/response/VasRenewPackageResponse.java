package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.VasRenewPackage;

import java.util.List;

/**
 * Response whose data is a list of VasRenewPackage entries.
 */
public class VasRenewPackageResponse extends BaseResponse<List<VasRenewPackage>> {
}
