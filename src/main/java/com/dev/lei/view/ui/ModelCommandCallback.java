/*
 * Reports the result of a car model command. Failure shows the server message. Success shows it
 * with a note about the setup delay, and acknowledging that dialog finishes the model list screen.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;

import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;

class ModelCommandCallback implements HttpCallback<Object> {
    final ModelAdapter adapter;

    ModelCommandCallback(final ModelAdapter modelAdapter) {
        adapter = modelAdapter;
    }

    private void finishActivity(DialogInterface dialog, int which) {
        // The activity is reached through the adapter, which holds it.
        adapter.activity.finish();
    }

    @Override
    public void onError(int code, String message, Throwable t) {
        // Unlike the dip and version callbacks, the error code is not appended here.
        DialogHelper.getInstance().showMessage(message);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        DialogHelper.getInstance().showMessageWithListener(
                msg + "(发送成功后主机需要5-10S的时间进行设置，可以点击右上角刷新按钮，查询相关信息)",
                (dialog, which) -> finishActivity(dialog, which));
    }
}
