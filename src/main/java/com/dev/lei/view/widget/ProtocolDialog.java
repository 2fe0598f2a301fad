package com.dev.lei.view.widget;

import android.content.Context;

/**
 * 协议确认对话框（内容同隐私政策对话框），回调 确定/取消
 */
public class ProtocolDialog extends PrivacyDialog {

    public interface OnChoiceListener {
        void onChoice(boolean ans);
    }

    public ProtocolDialog(Context context) {
        super(context);
    }

    public void setOnChoiceListener(OnChoiceListener l) {
        setOnResultListener(l == null ? null : l::onChoice);
    }
}
