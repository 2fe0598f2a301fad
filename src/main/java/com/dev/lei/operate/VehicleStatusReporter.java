package com.dev.lei.operate;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.Random;

/**
 * 模拟模式下的虚拟车辆：保存锁/尾箱/发动机状态，状态变化时上报；
 * 发动机运行时每 2 秒上报一次变化的车速、电压和里程。
 */
public class VehicleStatusReporter {

    public interface Listener {
        void onState(boolean isLock, boolean isTailbox, boolean isEngine,
                     String temp, String mileage, String voltage, String speed);
    }

    private static final long REPORT_INTERVAL = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private Listener listener;
    private boolean locked = true;
    private boolean tailboxOpen;
    private boolean engineOn;
    private int speed;
    private double mileage = 1024.0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (engineOn) {
                speed = Math.max(0, Math.min(120, speed + random.nextInt(21) - 10));
                mileage += speed * REPORT_INTERVAL / 3600000.0;
                report();
                handler.postDelayed(this, REPORT_INTERVAL);
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
        report();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        report();
    }

    public void toggleTailBox() {
        tailboxOpen = !tailboxOpen;
        report();
    }

    public void toggleEngine() {
        engineOn = !engineOn;
        speed = 0;
        handler.removeCallbacks(tick);
        if (engineOn) {
            handler.postDelayed(tick, REPORT_INTERVAL);
        }
        report();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void report() {
        if (listener == null) {
            return;
        }
        String voltage = engineOn ? "14.2" : "12.6";
        listener.onState(locked, tailboxOpen, engineOn, "26",
                String.format(Locale.US, "%.1f", mileage), voltage, String.valueOf(speed));
    }
}
