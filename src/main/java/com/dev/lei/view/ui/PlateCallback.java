/*
 * Shows the outcome of a plate-number update as a long toast, using the server's error text on
 * failure and its success message otherwise.
 */
package com.dev.lei.view.ui;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;

class PlateCallback implements HttpCallback<Object> {
    final SetVehicleActivity activity;

    PlateCallback(SetVehicleActivity set) {
        activity = set;
    }

    @Override
    public void onError(int errorCode, String error, Throwable e) {
        ToastUtils.showLong(error);
    }

    @Override
    public void onSuccess(Object result, String successMsg) {
        ToastUtils.showLong(successMsg);
    }
}
