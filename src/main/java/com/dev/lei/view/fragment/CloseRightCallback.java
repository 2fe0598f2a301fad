/*
 * Shows the result of WindowFragment's close-right request (setCarOptionFlag with false) as a long
 * toast.
 */
package com.dev.lei.view.fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;

class CloseRightCallback implements HttpCallback<Object> {
    final WindowFragment fragment;

    CloseRightCallback(final WindowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String msg, Throwable error) {
        // On failure the code is glued onto the message, so "err" with 500 gives "err500".
        ToastUtils.showLong(msg + code);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        ToastUtils.showLong(msg);
    }
}
