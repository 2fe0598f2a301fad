package com.dev.lei.operate;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时轮询（如启动指令发出后查询车辆状态），到时或 stop() 结束
 */
public class BleStatusPoller {
    private static final long INTERVAL = 1000;
    private static final BleStatusPoller INSTANCE = new BleStatusPoller();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;
    private long endTime;

    private BleStatusPoller() {
    }

    public static BleStatusPoller getInstance() {
        return INSTANCE;
    }

    /** 每秒执行一次 query，持续 durationMs */
    public void start(Runnable query, long durationMs) {
        stop();
        task = query;
        endTime = System.currentTimeMillis() + durationMs;
        handler.postDelayed(this::tick, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        task = null;
    }

    private void tick() {
        if (task == null || System.currentTimeMillis() > endTime) {
            stop();
            return;
        }
        task.run();
        handler.postDelayed(this::tick, INTERVAL);
    }
}
