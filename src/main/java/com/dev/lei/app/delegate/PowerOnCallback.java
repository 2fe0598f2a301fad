/*
 * Counterpart for the window-up request: the loading dialog closes in both cases, an error toasts
 * message plus code, and success reports onPowerChanged(true) with a toast.
 */
package com.dev.lei.app.delegate;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;

class PowerOnCallback implements HttpCallback<Object> {
    final CarAirDelegate delegate;

    PowerOnCallback(final CarAirDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int code, String message, Throwable th) {
        delegate.hideLoading();
        ToastUtils.showLong(message + code);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        delegate.hideLoading();
        CarAirDelegate.getListener(delegate).onPowerChanged(true);
        ToastUtils.showLong(msg);
    }
}
