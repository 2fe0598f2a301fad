/*
 * Runs a step-by-step sensing-threshold setup in a popup window, with steps 0 to 6 shown one at a
 * time. The host supplies connection state through setConnected, incoming data through
 * onDataReceived and the outgoing channel through sendCommand. Each forward step needs a
 * connection, and some also need a checkbox ticked. On step 5 the next sampleCount readings are
 * collected; once they are full, the following packet triggers averaging, clamping and sending of
 * two threshold commands, and step 6 is shown. Title back and the reset button walk back or close
 * the popup.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.TitleBar;

import ble.AccStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PopGySet {
    /**
     * Index of the visible step, from 0 to 6; tryGoBack relies on it to walk backwards.
     */
    private int currentStep;
    private Context context;
    private View rootView;
    private PopupWindowHelper stepController;
    private View step0View, step1View, step2View, step3View, step4View, step5View, step6View;
    private TextView btn1View;
    private TextView btn2View;
    private TextView cbView;
    private TextView btn3View;
    private TextView btn4View;
    private TextView btn5View;
    private TextView rssiView;
    private ImageView progressImage;
    private TextView gyValueView;
    private TextView cb3View;
    private TextView cb4View;
    private TextView gyUnlockView;
    private TextView gyLockView;
    private GySetView gySetView;
    private TitleBar titleBar;
    private TextView currentView;
    private TextView autoView;

    /**
     * Only filled while collecting is true, and cleared whenever a new sampling run starts.
     */
    private List<Integer> samples = new ArrayList<>();
    private boolean collecting = false;
    /**
     * Sampling stops after this many readings, and the progress image scales against it.
     */
    private int sampleCount = 10;

    private boolean connected = false;
    /**
     * Time of the last refresh of the live reading label, used to limit it to about once per
     * second.
     */
    private long lastUpdate = 0;


    public PopGySet(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.pop_auto_set_gy, null);
        titleBar = rootView.findViewById(R.id.titleBar);

        stepController = new PopupWindowHelper(rootView);
        gySetView = rootView.findViewById(R.id.gy_set_view);
        step0View = rootView.findViewById(R.id.step0);
        step1View = rootView.findViewById(R.id.step1);
        step2View = rootView.findViewById(R.id.step2);
        step3View = rootView.findViewById(R.id.step3);
        step4View = rootView.findViewById(R.id.step4);
        step5View = rootView.findViewById(R.id.step5);
        step6View = rootView.findViewById(R.id.step6);

        btn1View = (TextView) rootView.findViewById(R.id.tv_btn1);
        btn2View = (TextView) rootView.findViewById(R.id.tv_btn2);
        cbView = (TextView) rootView.findViewById(R.id.tv_cb);
        btn3View = (TextView) rootView.findViewById(R.id.tv_btn3);
        btn4View = (TextView) rootView.findViewById(R.id.tv_btn4);
        btn5View = (TextView) rootView.findViewById(R.id.tv_btn5);
        rssiView = (TextView) rootView.findViewById(R.id.tv_rssi);
        progressImage = rootView.findViewById(R.id.progress);

        gyValueView = rootView.findViewById(R.id.tv_gy_value);
        cb3View = rootView.findViewById(R.id.tv_cb3);
        cb4View = rootView.findViewById(R.id.tv_cb4);
        gyUnlockView = rootView.findViewById(R.id.tv_gy_unlock);
        gyLockView = rootView.findViewById(R.id.tv_gy_lock);
        currentView = rootView.findViewById(R.id.tv_current);
        autoView = rootView.findViewById(R.id.tv_auto);


        titleBar.setTitle(context.getString(R.string.gy_set));
        titleBar.setAction(this::onTitleAction);

        // Starts on step 0 so only the intro panel is visible until the user moves on.
        showStep(0);

        gySetView.setOnChangeListener(this::onSeekChanged);

        cbView.setOnClickListener(this::onCb1Click);
        cb3View.setOnClickListener(this::onCb3Click);
        cb4View.setOnClickListener(this::onCb4Click);

        autoView.setOnClickListener(this::onAutoClick);
        btn1View.setOnClickListener(this::onBtn1Click);
        btn2View.setOnClickListener(this::onBtn2Click);
        // Buttons 3 and 4 lead to steps 4 and 5, and button 5 returns to step 0.
        btn3View.setOnClickListener(this::onStep4Click);
        btn4View.setOnClickListener(this::onStep5Click);
        btn5View.setOnClickListener(this::onResetClick);


    }

    private void onStep4Click(View view) {
        if (checkConnected()) {
            showStep(4);
        }
    }

    /**
     * Entering step 5 clears old samples and starts collecting, so later packets in onDataReceived
     * feed the average.
     */
    private void onStep5Click(View view) {
        if (checkConnected()) {
            showStep(5);
            samples.clear();
            collecting = true;
        }
    }

    /**
     * Shows step 6 only after the second command is handed off.
     */
    private void sendAndShowStep6(String cmd) {
        sendCommand(cmd);
        showStep(6);
    }


    /**
     * Averages only the positive samples; if none are positive, nothing is sent and the step stays
     * at 5.
     */
    private void finishSampling() {
        Collections.sort(samples);
        int total = 0;
        int valid = 0;
        for (int i = 0; i < samples.size(); i++) {
            if (samples.get(i) > 0) {
                total += samples.get(i);
                valid++;
            }
        }

        // 保护
        if (valid > 0) {
            // Samples 50, 60 and 0 give total 110 over 2 valid, so lock is 55 and unlock 65; an
            // average of 90 is clamped to 85, giving unlock 95.
            int lock = total / valid;
            // keep the average within 45..85
            if (lock <= 45) {
                lock = 45;
            } else {
                lock = lock >= 85 ? 85 : lock;
            }
            // The unlock threshold is always 10 above the clamped lock value.
            int unLock = lock + 10;
            String str_unLock = context.getString(R.string.gy_jz_unlock);
            String str_lock = context.getString(R.string.gy_jz_lock);
            String jz = str_unLock + " " + lock + " " + str_lock + " " + unLock;
            gyValueView.setText(jz);
            // The two commands differ only in the hex value and the flag byte after it, and go out
            // in order: unlock first, lock next.
            final String cmd1 = "241108" + AppUtil.intToHex(unLock) + "0000000000000024";
            final String cmd2 = "241108" + AppUtil.intToHex(lock) + "0100000000000024";

            sendCommand(cmd1);
            // The lock command is delayed 200 ms after the unlock command, through the value
            // view's handler, so the two are not sent back to back.
            gyValueView.postDelayed(() -> sendAndShowStep6(cmd2), 200);
        }
    }

    /**
     * Lists every collected reading and moves the progress image one level per sample.
     */
    private void updateSamplesView() {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.rssi));
        sb.append("\n");
        sb.append("\n");

        for (Integer s : samples) {
            sb.append(s);
            sb.append("  ");
        }

        rssiView.setText(sb.toString());

        // With sampleCount 10, 4 samples give (4*100/10)/10 = 4; the result is clamped to 0..10
        // image levels.
        int level = (int) ((samples.size() * 100 / (float) sampleCount) / 10);

        level = level <= 0 ? 0 : level;
        level = level >= 10 ? 10 : level;
        progressImage.setImageLevel(level);
    }

    /**
     * Exactly one panel is visible after each call; all the others are set to GONE, not INVISIBLE,
     * so they take no space.
     */
    private void showStep(int step) {
        currentStep = step;
        step0View.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        step1View.setVisibility(currentStep == 1 ? View.VISIBLE : View.GONE);
        step2View.setVisibility(currentStep == 2 ? View.VISIBLE : View.GONE);
        step3View.setVisibility(currentStep == 3 ? View.VISIBLE : View.GONE);
        step4View.setVisibility(currentStep == 4 ? View.VISIBLE : View.GONE);
        step5View.setVisibility(currentStep == 5 ? View.VISIBLE : View.GONE);
        step6View.setVisibility(currentStep == 6 ? View.VISIBLE : View.GONE);
    }


    /**
     * Shows a toast when disconnected, so callers only need the boolean to decide whether to move
     * on.
     */
    private boolean checkConnected() {
        if (!connected) {
            ToastUtils.showShort("请先连接蓝牙");
        }
        return connected;
    }

    /**
     * Stops collecting, then steps back; only at step 0 does it close the popup.
     */
    private void onTitleAction(int index, String title) {
        collecting = false;
        if (tryGoBack()) {
            stopAll();
        }
    }

    /**
     * Sends a threshold command only for changes the set view marks with isBothClick; other
     * updates are ignored.
     */
    private void onSeekChanged(int progress, boolean locking, boolean isBothClick) {
        if (isBothClick) {
            // Uses the same layout as the sampling commands, with flag "00" while locking and "01"
            // otherwise.
            String cmd = "241108" + AppUtil.intToHex(progress) + (locking ? "00" : "01") + "00000000000024";
            sendCommand(cmd);
        }
    }

    /**
     * Stops collecting and returns to step 0 before closing, so the next opening starts from the
     * beginning.
     */
    private void onResetClick(View v) {
        collecting = false;
        showStep(0);
        stopAll();
    }

    /**
     * Each checkbox enables the button that leads to the next step, so that button works only
     * while its box is ticked.
     */
    private void onCb1Click(View v) {
        cbView.setSelected(!cbView.isSelected());
        btn2View.setEnabled(cbView.isSelected());
    }

    private void onCb3Click(View v) {
        cb3View.setSelected(!cb3View.isSelected());
        btn3View.setEnabled(cb3View.isSelected());
    }

    private void onCb4Click(View v) {
        cb4View.setSelected(!cb4View.isSelected());
        btn4View.setEnabled(cb4View.isSelected());
    }

    private void onAutoClick(View v) {
        if (checkConnected()) {
            showStep(1);
        }
    }

    private void onBtn1Click(View v) {
        if (checkConnected()) {
            showStep(2);
        }
    }


    private void onBtn2Click(View v) {
        if (checkConnected()) {
            showStep(3);
        }
    }
    

    /**
     * Implemented by the host to deliver a command string; this class never checks the result.
     */
    public abstract void sendCommand(String cmd);


    /**
     * Every forward step checks this flag, and it is only changed here.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Clears samples and all three checkboxes before showing the popup, so the buttons they enable
     * start off ticked-off; the step itself is left as it was.
     */
    public void resetSampling(View anchor) {
        samples.clear();
        collecting = false;
        cbView.setSelected(false);
        cb3View.setSelected(false);
        cb4View.setSelected(false);
        stepController.showFromBack(anchor);


    }



    /**
     * Ignores any packet that does not start with the "242C" prefix.
     */
    public void onDataReceived(String data) {
        if (data.startsWith("242C")) {
            AccStatus accStatus = AccStatus.parse(data);
            boolean locking = accStatus.isLock; // 是否锁止
            int thldLock = accStatus.gyLockValue;      // 锁车值
            int thldUnlock = accStatus.gyUnlockValue;   //解锁值
            // The stored thresholds are refreshed on every packet, while the live reading further
            // down is limited in rate.
            gySetView.setValues(thldLock, thldUnlock);
            gyLockView.setText(context.getString(R.string.gy_jz_lock) + thldLock);
            gyUnlockView.setText(context.getString(R.string.gy_jz_unlock) + thldUnlock);
            // Updates only if more than 1000 ms have passed since the last update, so bursts of
            // packets do not redraw the live reading on each one.
            if (System.currentTimeMillis() - lastUpdate > 1000) {
                String current = context.getString(R.string.gy_jz_current) + ":" + accStatus.rssi + " " + (locking ? context.getString(R.string.lock) : context.getString(R.string.unlock));
                currentView.setText(current);
                gySetView.setNowValue(accStatus.rssi);
                lastUpdate = System.currentTimeMillis();
            }

            // Adds samples up to sampleCount; the packet after that is not stored, but it ends
            // collecting and triggers finishSampling.
            if (collecting) {
                if (samples.size() < sampleCount) {
                    samples.add(accStatus.rssi);
                    updateSamplesView();
                } else {
                    collecting = false;
                    finishSampling();
                }
            }

        }
    }

    public void stopAll() {
        stepController.dismiss();
    }

    /**
     * Returns true only at step 0, meaning the caller may close; otherwise it shows the previous
     * step and returns false.
     */
    public boolean tryGoBack() {
        if (currentStep != 0) {
            showStep(currentStep - 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reports whether the popup is visible, not which step is active.
     */
    public boolean isStepping() {
        return stepController.isShowing();
    }

}
