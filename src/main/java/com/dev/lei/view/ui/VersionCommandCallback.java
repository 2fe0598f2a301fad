/*
 * Reports the result of a version command in a dialog, with the error code appended on failure and
 * a note about the setup delay on success.
 */
package com.dev.lei.view.ui;

import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;

class VersionCommandCallback implements HttpCallback<Object> {
    final VersionAdapter2 adapter;

    VersionCommandCallback(final VersionAdapter2 versionAdapter2) {
        adapter = versionAdapter2;
    }

    @Override
    public void onError(int code, String message, Throwable t) {
        // The code follows the message text directly, with no separator.
        DialogHelper.getInstance().showMessage(message + code);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        // Unlike the model callback, this keeps the screen open after success.
        DialogHelper.getInstance().showMessage(
                msg + "(发送成功后主机需要5-10分钟的时间进行设置，请不要频繁设置，" +
                        "可以点击右上角刷新按钮，查看设置是否生效)");
    }
}
