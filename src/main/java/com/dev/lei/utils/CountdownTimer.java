/*
 * Counts down from 60 in one-second steps, reporting each step to a listener through a Handler
 * bound to the thread that creates the timer. start() resets the count and reports at once, and
 * every report queues the next message. The finished flag, set when the count reaches zero or by
 * cancel(), stops further reports.
 */
package com.dev.lei.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class CountdownTimer {
    private final int interval = 1;
    private int remainingSeconds = 60;
    private boolean finished;
    private TickListener listener;
    /**
     * Requires a Looper on the creating thread; only message 1 drives the countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            remainingSeconds--;
            // After cancel() or after reaching zero, the pending message only decrements and
            // stops, so no more reports arrive.
            if (finished) {
                return;
            }
            if (remainingSeconds <= 0) {
                finished = true;
            }
            tick();
        }
    };

    @SuppressLint("HandlerLeak")
    public CountdownTimer() {
    }

    private void tick() {
        if (listener != null) {
            listener.onTick(finished, remainingSeconds);
        }
        // Removing first keeps at most one message queued, so calling start() during a countdown
        // restarts it rather than doubling the rate.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        cancel();
    }

    /**
     * Reports the current count as finished once, then drops every queued message.
     */
    public void cancel() {
        finished = true;
        if (listener != null) {
            listener.onTick(true, remainingSeconds);
        }
        handler.removeCallbacksAndMessages(null);
    }

    public CountdownTimer setListener(TickListener tickListener) {
        listener = tickListener;
        return this;
    }

    public CountdownTimer start() {
        remainingSeconds = 60;
        finished = false;
        tick();
        return this;
    }

    public interface TickListener  {
        void onTick(boolean isCancel, int remainingSeconds);
    }
}
