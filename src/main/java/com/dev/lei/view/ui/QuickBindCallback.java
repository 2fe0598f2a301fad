/*
 * Completes the quick-bind request sent by QuickBindActivity. Both paths dismiss the loading
 * dialog that onSubmitClick showed. An error shows the server message and keeps the form open for
 * correction; success posts BaseCarEvent(2) and then closes the form.
 */
package com.dev.lei.view.ui;

import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;

import org.greenrobot.eventbus.EventBus;

class QuickBindCallback implements HttpCallback<Object> {
    final QuickBindActivity activity;

    QuickBindCallback(final QuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg, Throwable t) {
        DialogHelper.getInstance().dismissLoading();
        DialogHelper.getInstance().showMessage(msg);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        DialogHelper.getInstance().dismissLoading();
        EventBus.getDefault().post(new BaseCarEvent(2));
        activity.finish();
    }
}
