/*
 * Final step of the oil-switch chain. It reaches the activity and dialog through the
 * OilSwitchCallback it wraps. Both outcomes hide the loading indicator and toast the server
 * message.
 */
package com.dev.lei.view.ui;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;

class OilSwitchResultCallback implements HttpCallback<Object> {
    final OilSwitchCallback callback;

    OilSwitchResultCallback(OilSwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg, Throwable t) {
        callback.activity.toggleLoading(false);
        // Error toasts append the code, e.g. msg "busy" with code 500 shows "busy(500)". The
        // password dialog stays open so the user can retry.
        ToastUtils.showLong(msg + "(" + code + ")");
    }

    @Override
    public void onSuccess(Object data, String msg) {
        callback.activity.toggleLoading(false);
        ToastUtils.showLong(msg);
        // The dialog is closed only after the switch succeeds.
        callback.dialog.dismiss();
    }
}
