/*
 * Reports the result of a dip switch command: success shows the server message as a long toast,
 * and failure shows it in a dialog.
 */
package com.dev.lei.view.ui;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;

class DipCommandCallback implements HttpCallback<Object> {
    final DipAdapter adapter;

    DipCommandCallback(final DipAdapter dipAdapter) {
        adapter = dipAdapter;
    }

    @Override
    public void onError(int code, String message, Throwable t) {
        // The code is appended directly after the message text; for example, "failed" with code
        // 500 shows "failed500".
        DialogHelper.getInstance().showMessage(message + code);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        ToastUtils.showLong(msg);
    }
}
