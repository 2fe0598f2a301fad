package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.LoginDevice;

import java.util.List;

/**
 * Response whose data is a list of LoginDevice entries.
 */
public class LoginDeviceResponse extends BaseResponse<List<LoginDevice>> {
}
