/*
 * Callback for the password check started from TerminalOperateActivity. On error it hides loading
 * and toasts the server message. On success it hides loading and calls unbindByType for the
 * activity's current type.
 */
package com.dev.lei.view.ui;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;

class UnbindCallback implements HttpCallback<Object> {

    final TerminalOperateActivity activity;

    UnbindCallback(TerminalOperateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg, Throwable e) {
        activity.toggleLoading(false);
        ToastUtils.showLong(msg);
    }

    @Override
    public void onSuccess(Object data, String message) {
        activity.toggleLoading(false);
        activity.unbindByType();
    }
}
