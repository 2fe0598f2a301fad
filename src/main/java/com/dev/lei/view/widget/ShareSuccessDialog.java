package com.dev.lei.view.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;

/**
 * 活动分享成功提示
 */
public class ShareSuccessDialog extends AlertDialog {

    public ShareSuccessDialog(Context context) {
        super(context);
        setTitle("分享成功");
        setMessage("好友通过您分享的链接注册绑定后，奖励将发放到您的账户，可在“我的奖励”中查看。");
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss());
    }
}
