/*
 * First step of the oil-switch request chain started by OrderActivity. It receives the
 * password-verification result and, on success, sends the actual switch request for carId with the
 * target state on, passing itself to OilSwitchResultCallback. A failed verification only hides the
 * loading indicator; no message is shown and the dialog stays open.
 */
package com.dev.lei.view.ui;

import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.widget.VerifyPasswordDialog;

class OilSwitchCallback implements HttpCallback<Object>{
    final OrderActivity activity; final VerifyPasswordDialog dialog; final String carId; final boolean on;

    OilSwitchCallback(OrderActivity activity, VerifyPasswordDialog dialog, String carId, boolean on) {
        this.activity = activity;
        this.dialog = dialog;
        this.carId = carId;
        this.on = on;
    }

    @Override
    public void onError(int code, String msg, Throwable t) {
        activity.toggleLoading(false);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        // The loading indicator stays visible here; the second callback hides it when the switch
        // request finishes.
        OilSwitchResultCallback callback = new OilSwitchResultCallback(this);
        ApiClient.getInstance().setCarOptionInverted(carId, on, callback);
    }
}
