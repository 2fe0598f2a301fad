/*
 * Completes a push-setting request started from the settings screen. Both outcomes clear the
 * loading indicator. A failure also shows the error text and sets the switch without firing its
 * change listener, so the revert does not send a new request.
 */
package com.dev.lei.view.ui;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;

class PushSwitchCallback implements HttpCallback<Object> {
    final SettingActivity activity;
    final boolean checked;

    PushSwitchCallback(SettingActivity activity, final boolean bol) {
        this.activity = activity;
        checked = bol;
    }

    @Override
    public void onError(int errorCode, String error, Throwable e) {
        ToastUtils.showLong(error);
        activity.toggleLoading(false);
        // Restore the switch to its state before the failed change
        SettingActivity.getPushLabel(activity).getSwitch().setCheckedImmediatelyNoEvent(!checked);
    }

    @Override
    public void onSuccess(Object result, String successMsg) {
        activity.toggleLoading(false);
    }
}
