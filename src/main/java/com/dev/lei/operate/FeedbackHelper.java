package com.dev.lei.operate;

import android.app.Activity;

/**
 * 设置列表中的“分享”项
 */
public class FeedbackHelper {

    public void show(Activity activity) {
        new ShareDialog().show(activity);
    }
}
