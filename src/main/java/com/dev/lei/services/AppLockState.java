/*
 * Keeps one shared timestamp and reports whether more than ten seconds have passed since it was
 * set; before any set it starts at zero, so the check passes.
 */
package com.dev.lei.services;

public class AppLockState {
    private static long lastTime;
    private final static int INTERVAL = 10000;

    public static boolean isIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastTime;

        // 检查间隔是否已过去
        return elapsedTime > INTERVAL;
    }

    public static void setLastTime(long lastTime) {
        AppLockState.lastTime = lastTime;
    }
}
