/*
 * Shows a short custom toast: it inflates the toast layout, fills in the message, and sizes the
 * root to the full display width and 60 dp high before showing it.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ConvertUtils;
import com.dev.lei.R;

public class ToastHelper2 {
    public static void showToast(Context context, String msg) {
        WindowManager wm = (WindowManager)context
                .getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.view_toast,null);
        Toast toast = new Toast(context);
        LinearLayout ll_root = (LinearLayout) toastView.findViewById(R.id.ll_root);
        TextView tv_content = (TextView) toastView.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        // The width comes from the default display's width in pixels, and the height of 60 dp is
        // converted to pixels.
        ll_root.setLayoutParams(new
                LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), ConvertUtils.dp2px(60)));


        toast.setDuration(Toast.LENGTH_SHORT);
        // Gravity.TOP | Gravity.TOP is just TOP, so with zero offsets the toast sits at the top
        // edge.
        toast.setGravity(Gravity.TOP | Gravity.TOP, 0, 0);
        toast.setView(toastView);
        toast.show();
    }
}
