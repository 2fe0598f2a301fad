package com.dev.lei.view.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 二维码全屏弹窗（ActActivity 的"二维码邀请"），内容布局由调用方提供
 */
public class QrPopup extends PopupWindow {

    public QrPopup(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 需要背景才能响应外部点击/返回键关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 以 anchor 所在窗口居中显示 */
    public void showAt(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
