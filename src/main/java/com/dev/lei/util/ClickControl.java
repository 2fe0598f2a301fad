package com.dev.lei.util;

import android.os.SystemClock;

/**
 * 防止按钮连续点击
 */
public class ClickControl {
    // 两次点击的最小间隔(毫秒)
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * @return true 表示距上次点击太近，本次点击应忽略
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
