/*
 * Shows the given message as a short toast through ToastUtils.
 */
package com.dev.lei.view.widget;

import com.blankj.utilcode.util.ToastUtils;

public class ToastHelper {
    public static void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
