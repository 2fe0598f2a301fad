/*
 * Shows the reply to the APN save request as a short toast: errorMsg on failure, msg on success.
 */
package com.dev.lei.view.ui;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;

class SkeyApnResultCallback implements HttpCallback<Object> {
    final SetSkeyApnActivity activity;

    SkeyApnResultCallback(SetSkeyApnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String errorMsg, Throwable throwable) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    public void onSuccess(Object result, String msg) {
        ToastUtils.showShort(msg);
    }
}
