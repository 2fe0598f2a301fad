package com.dev.lei.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dev.lei.R;

/**
 * 首次启动的隐私政策对话框：同意 / 不同意
 */
public class PrivacyDialog extends Dialog {
    private OnResultListener resultListener;

    public interface OnResultListener {
        void onResult(boolean agree);
    }

    public PrivacyDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("用户协议与隐私政策");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView content = new TextView(context);
        content.setText(context.getString(R.string.app_name) + "非常重视您的个人信息和隐私保护。"
                + "在使用本应用前，请您仔细阅读《用户协议》和《隐私政策》，"
                + "我们会按照协议收集和使用车辆、定位及设备信息，用于为您提供车辆远程控制服务。"
                + "点击“同意”即表示您已阅读并同意上述协议。");
        content.setPadding(0, pad, 0, pad);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(createButton(context, "不同意", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(createButton(context, "同意", true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private TextView createButton(Context context, String text, boolean agree) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setTextColor(agree ? 0xff00bfe6 : 0xff8c8c8c);
        button.setOnClickListener(v -> onChoice(agree));
        return button;
    }

    protected void onChoice(boolean agree) {
        if (resultListener != null) {
            resultListener.onResult(agree);
        }
    }

    public void setOnResultListener(OnResultListener l) {
        resultListener = l;
    }
}
