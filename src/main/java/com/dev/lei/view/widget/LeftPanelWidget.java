package com.dev.lei.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 主页左侧弹出面板：显示车辆在线/空闲状态和提示消息
 */
public class LeftPanelWidget {
    private final PopupWindowHelper popupHelper;
    private final LinearLayout contentView;
    private final TextView statusText;
    private final TextView messageText;

    public LeftPanelWidget(Activity activity) {
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xcc000000);
        contentView.setPadding(pad, pad * 3, pad, pad);
        statusText = new TextView(activity);
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(16);
        contentView.addView(statusText);
        messageText = new TextView(activity);
        messageText.setTextColor(0xffcccccc);
        messageText.setPadding(0, pad, 0, 0);
        contentView.addView(messageText);
        contentView.setOnClickListener(v -> dismiss());
        popupHelper = new PopupWindowHelper(contentView);
        setStatus(false, true);
    }

    public void show(View anchor) {
        if (!isShowing() && contentView.isEnabled()) {
            popupHelper.showFromLeft(anchor);
        }
    }

    public boolean isShowing() {
        return popupHelper.isShowing();
    }

    public void dismiss() {
        popupHelper.dismiss();
    }

    /** 面板不可用时不再弹出，正在显示的关闭 */
    public void setPanelEnabled(boolean enable) {
        contentView.setEnabled(enable);
        if (!enable) {
            dismiss();
        }
    }

    public void setStatus(boolean online, boolean free) {
        statusText.setText((online ? "在线" : "离线") + " / " + (free ? "空闲" : "使用中"));
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
