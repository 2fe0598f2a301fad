/*
 * Handles the server reply to an account-deletion request: an error shows the server message as a
 * toast, and a success shows the message in a dialog whose button logs the user out and exits.
 */
package com.dev.lei.view.widget;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.UserSession;

class DeleteAccountCallback implements HttpCallback<Object> {
    final DeleteAccountDialog dialog;

    DeleteAccountCallback(final DeleteAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(int errCode, String msg, Throwable t) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        // Logout waits until the user presses the message dialog's button, so the user sees the
        // server text first.
        DialogHelper.getInstance().showMessageWithListener(msg, (dialog1, which) -> UserSession.getInstance().logoutAndExit());

    }
}
