/*
 * HTTP callback for the terminal bind request made by FastBindActivity: a failure shows the server
 * message with its code appended in a dialog, and a success posts a car event and closes the
 * activity.
 */
package com.dev.lei.view.ui;

import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;

import org.greenrobot.eventbus.EventBus;

class BindCallback implements HttpCallback<Object> {
    final FastBindActivity activity;

    BindCallback(final FastBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message, Throwable throwable) {
        DialogHelper.getInstance().showMessage(message + code);
    }

    @Override
    public void onSuccess(Object o, String signalSource) {
        EventBus.getDefault().post(new BaseCarEvent(2));
        activity.finish();
    }
}
