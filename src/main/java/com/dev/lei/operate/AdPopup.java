package com.dev.lei.operate;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.view.widget.PopupWindowHelper;

/**
 * 首页活动弹窗：活动图片+标题，点击任意处关闭并回调 listener
 */
public class AdPopup {
    private final PopupWindowHelper popup;

    public AdPopup(Activity activity, ActivityItemBean item, View.OnClickListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        box.addView(image, new LinearLayout.LayoutParams((int) (280 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
        Glide.with(activity).load(item.getShareThumbUrl()).into(image);

        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setText(item.getTitle());
        box.addView(title);

        TextView close = new TextView(activity);
        close.setTextColor(Color.WHITE);
        close.setTextSize(28);
        close.setText("×");
        close.setPadding(0, (int) (16 * density), 0, 0);
        box.addView(close);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x99000000);
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        popup = new PopupWindowHelper(root);
        View.OnClickListener onClick = v -> {
            popup.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
        root.setOnClickListener(onClick);
        image.setOnClickListener(onClick);
        close.setOnClickListener(onClick);
    }

    public void show(View parent) {
        if (parent != null && !popup.isShowing()) {
            parent.post(() -> popup.showFromBack(parent));
        }
    }
}
