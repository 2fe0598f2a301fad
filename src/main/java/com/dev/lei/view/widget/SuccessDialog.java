package com.dev.lei.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 临时密码生成成功对话框：显示密码与说明，可复制；确定时回调 onConfirm，关闭时回调 onClose
 */
public class SuccessDialog extends Dialog {

    public SuccessDialog(Context context, String password, String content) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView passwordText = new TextView(context);
        passwordText.setText(password);
        passwordText.setTextSize(26);
        passwordText.setTextColor(0xff00bfe6);
        passwordText.setGravity(Gravity.CENTER);
        root.addView(passwordText);

        TextView contentText = new TextView(context);
        contentText.setText(content);
        contentText.setPadding(0, pad, 0, pad);
        root.addView(contentText);

        LinearLayout buttons = new LinearLayout(context);
        TextView copyButton = createButton(context, "复制");
        copyButton.setOnClickListener(v -> {
            ClipboardUtils.copyText(content);
            ToastUtils.showShort("已复制");
        });
        TextView confirmButton = createButton(context, "确定");
        confirmButton.setOnClickListener(v -> {
            dismiss();
            onConfirm();
        });
        buttons.addView(copyButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        setOnDismissListener(d -> onClose());
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setTextColor(0xff00bfe6);
        return button;
    }

    /** 点击确定 */
    public void onConfirm() {
    }

    /** 对话框关闭 */
    public void onClose() {
    }
}
