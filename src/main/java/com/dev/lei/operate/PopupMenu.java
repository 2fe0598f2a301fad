package com.dev.lei.operate;

import android.app.Activity;

import com.dev.lei.view.widget.CallPhonePopup;

/**
 * 设置列表中的“一键呼叫”：在当前页面上弹出客服电话列表
 */
public class PopupMenu {
    private final Activity activity;
    private CallPhonePopup popup;

    public PopupMenu(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (popup == null) {
            popup = new CallPhonePopup();
        }
        popup.show(activity.getWindow().getDecorView());
    }
}
