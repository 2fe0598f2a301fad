package com.dev.lei.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 门锁闭锁/解锁时间选择对话框
 */
public class TimeSelectDialog extends Dialog {
    private static final String[] TIMES = {"5秒", "10秒", "15秒", "30秒", "60秒"};
    private final TextView titleText;
    private boolean authorizeMode;
    private OnTimeSelectedListener listener;

    public interface OnTimeSelectedListener {
        /** @param authorize 是否解锁时间；@param position 选中项 */
        void onTimeSelected(boolean authorize, int position);
    }

    public TimeSelectDialog(Context context) {
        super(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(17);
        titleText.setPadding(pad, pad, pad, pad);
        root.addView(titleText);
        for (int i = 0; i < TIMES.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(TIMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                if (listener != null) listener.onTimeSelected(authorizeMode, position);
            });
            root.addView(item);
        }
        setContentView(root);
        setAuthorizeMode(false);
    }

    public void setAuthorizeMode(boolean authorize) {
        authorizeMode = authorize;
        titleText.setText(authorize ? "解锁时间" : "闭锁时间");
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener l) {
        listener = l;
    }
}
