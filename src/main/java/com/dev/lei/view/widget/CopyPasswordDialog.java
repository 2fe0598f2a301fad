/*
 * Shows a dialog with a title and a password, and lets the user copy the password to the clipboard
 * or hand it to the SMS composer; either action ends in the subclass's onActionCompleted.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;

public abstract class CopyPasswordDialog extends BaseDialog {
    public CopyPasswordDialog(Activity context, String desc, String psw) {
        super(context);
        setContentView(R.layout.dialog_copy_password);
        bindContent(desc, psw);

    }

    /**
     * Fills the title and body from the constructor arguments and wires both buttons to the same
     * password string, so copy and share always act on the text that is on screen.
     */
    private void bindContent(String title, String char_psw) {
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvDesc = findViewById(R.id.tv_desc);
        TextView btnCopy = findViewById(R.id.btn_copy);
        TextView btnShare = findViewById(R.id.btn_share);

        tvTitle.setText(title);
        tvDesc.setText(char_psw);

        btnCopy.setOnClickListener(v -> copyPassword(char_psw, v));
        btnShare.setOnClickListener(v -> sharePassword(char_psw, v));

    }

    /**
     * Copies the password as plain text with a fixed label, shows a toast, and dismisses the
     * dialog before the completion callback runs.
     */
    private void copyPassword(String char_psw, View v) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("临时密码", char_psw);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.showLong("复制成功");
        dismiss();
        onActionCompleted();
    }


    /**
     * Passes an empty recipient so the user picks one in the SMS app; unlike copy, this path
     * leaves the dialog open.
     */
    private void sharePassword(String msg, View v) {
        PhoneUtils.sendSms("", msg);
        onActionCompleted();
    }

    /**
     * Called after either copy or share, so a subclass can react to both in one place.
     */
    public abstract void onActionCompleted();
}
