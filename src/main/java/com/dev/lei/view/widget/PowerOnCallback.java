/*
 * Handles the result of the window-up request that AirPopBase.onConfirm sends. Both outcomes
 * dismiss the owner's loading dialog. Success reports power on through onPowerSet(true) and toasts
 * the server message, while an error toasts the message followed by the code.
 */
package com.dev.lei.view.widget;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;

class PowerOnCallback implements HttpCallback<Object> {
    final AirPopBase owner;

    PowerOnCallback(AirPopBase airPopBase) {
        this.owner = airPopBase;
    }

    @Override
    public void onError(int code, String str, Throwable e) {
        owner.dismissLoading();
        ToastUtils.showLong(str + code);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        owner.dismissLoading();
        owner.onPowerSet(true);
        ToastUtils.showLong(msg);
    }
}
