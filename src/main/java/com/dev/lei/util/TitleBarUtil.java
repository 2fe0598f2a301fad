/*
 * Applies the app's standard look to a TitleBar: colours, height, title size, immersive mode and
 * an optional back button. It can also add one caller-supplied action. The shorter overload fills
 * in the default background colour resource and delegates to the full one.
 */
package com.dev.lei.util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;

public class TitleBarUtil {
    public static int getStatusBarHeight() {
        return TitleBar.getStatusBarHeight();
    }

    public static void setTitleBar(TitleBar titleBar,
                                   String title,
                                   boolean showBack,
                                   TitleBar.Action clickListener) {
        setTitleBar(titleBar, title, showBack, clickListener,
                ContextCompat.getColor(Utils.getApp(), R.color.title_bar_bg_color));
    }

    public static void setTitleBar(TitleBar titleBar,
                                   String title,
                                   boolean showBack,
                                   TitleBar.Action clickListener,
                                   int bgColor) {
        // A null bar is ignored, and a null title is shown as an empty string.
        if (titleBar != null) {
            if (title == null) {
                title = "";
            }

            titleBar.setActionTextColor(ContextCompat.getColor(
                    Utils.getApp(), R.color.title_bar_text_nor_color));
            // The height and title size come from dimension resources, so screen adaptation is
            // handled there rather than here.
            titleBar.setHeight((int) Utils.getApp().getResources().getDimension(R.dimen.h90));
            titleBar.setTitleColor(ContextCompat.getColor(
                    Utils.getApp(), R.color.title_bar_text_nor_color));
            titleBar.setTitle(title);
            titleBar.setImmersive(true);
            titleBar.setTitleSize(Utils.getApp().getResources().getDimension(R.dimen.w36));

            titleBar.setBackgroundColor(bgColor);
            if (showBack) {
                titleBar.setLeftImageResource(R.drawable.back);
                titleBar.setLeftText("返回");
                titleBar.setLeftClickListener(v -> {
                    ActivityUtils.getActivityList().size();
                    // The back button finishes whichever activity ActivityUtils reports on top,
                    // not necessarily the one that owns this bar; with no activity it does
                    // nothing.
                    Activity topActivity = ActivityUtils.getTopActivity();
                    if (topActivity != null) {
                        topActivity.finish();
                    }
                });
            } else {
                // Without a back button the left area is hidden completely rather than left empty.
                titleBar.setLeftVisible(false);
            }

            if (clickListener != null) {
                titleBar.addAction(clickListener);
            }
        }
    }
}
