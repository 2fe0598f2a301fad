/*
 * Reports the outcome of the air mode request as a toast, hiding the activity's loader first;
 * errors show the message followed by the code.
 */
package com.dev.lei.view.ui;

import com.dev.lei.net.HttpCallback;

class ModeRequestCallback implements HttpCallback<Object> {
    final AirModelSetActivity activity;

    ModeRequestCallback(AirModelSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message, Throwable throwable) {
        activity.toggleLoading(false);
        activity.showToast(message + code);
    }

    @Override
    public void onSuccess(Object data, String message) {
        activity.toggleLoading(false);
        activity.showToast(message);
    }
}
