/*
 * Renders one vehicle's status on the car20 layout and forwards its control buttons to listeners
 * inherited from BaseCarFragment. initView binds every widget, and the overridden set* hooks then
 * update them, most of them only while isAdded() is true. The locked field is written by
 * setLockState and read by setDoorState, so the door backgrounds depend on which of the two ran
 * last. Lock, unlock, find and tail-box taps go to the inherited listeners, and lock and unlock
 * also post delayed messages 12 and 13 to the inherited handler. onResume and onPause report the
 * page to MobclickAgent under pageName.
 */
package com.dev.lei.view.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

public class Car20Fragment extends BaseCarFragment {

    @Override
    protected void resetControlState() {

    }

    @Override
    protected void initView(View rootView) {
        // Each widget bound here is later used without a null check, so every id must exist in
        // car20_ctrl_fragment.
        gpsStatusIcon = rootView.findViewById(R.id.iv_gps_status);
        netStatusIcon = rootView.findViewById(R.id.iv_net_status);
        // 蓝牙
        bleIcon = rootView.findViewById(R.id.iv_ble);
        mileageText = rootView.findViewById(R.id.tv_lc);
        voltageText = rootView.findViewById(R.id.tv_dy);
        temperatureText = rootView.findViewById(R.id.tv_temp);
        startTimeText = rootView.findViewById(R.id.tv_time);
        engineAnimIcon = rootView.findViewById(R.id.iv_engine_anim);
        tailBoxText = rootView.findViewById(R.id.tv_door_tail_box);
        engineView = rootView.findViewById(R.id.view_engine);
        doorRightText = rootView.findViewById(R.id.tv_door_right);
        doorLeftText = rootView.findViewById(R.id.tv_door_left);
        carText = rootView.findViewById(R.id.tv_car);
        lightText = rootView.findViewById(R.id.tv_light);
        lockButtonText = rootView.findViewById(R.id.tv_btn_lock);
        unlockButtonText = rootView.findViewById(R.id.tv_btn_unlock);
        tailBoxButtonText = rootView.findViewById(R.id.tv_btn_tail_box);
        findButtonText = rootView.findViewById(R.id.tv_btn_find);
        carNumberText = rootView.findViewById(R.id.tv_car_number);
        closeSimulatorText = rootView.findViewById(R.id.tv_close_simulator);
        engineOnText = rootView.findViewById(R.id.tv_car20_engine_on);
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setRefreshState(boolean state, boolean isFind) {
        // Only a find-car refresh changes the light and the find button; INVISIBLE keeps the
        // light's layout space.
        if (isAdded() && isFind) {
            lightText.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
            findButtonText.setSelected(state);
        }
    }

    @Override
    protected void onExtraState(boolean open) {
        if (isAdded()) {

        }
    }

    @Override
    protected void setPlateNo(String carNumber) {
        if (isAdded()) {
            carNumberText.setText(carNumber);
        }
    }

    @Override
    protected void setLocateState(boolean gpsState, boolean netState, String signal) {
        if (isAdded()) {
            if (netState) {
                try {
                    // The signal string is rounded to the nearest ten, divided by ten and clamped
                    // to 0..5 as the drawable level: "27" gives (27+5)/10 = 3, "60" gives 6 then
                    // 5, and "-20" gives -1 then 0. A non-numeric string throws
                    // NumberFormatException, which is logged, and the level stays as it was.
                    int intLevel = Integer.parseInt(signal);
                    intLevel = (intLevel + 5) / 10;
                    if (intLevel > 5) {
                        intLevel = 5;
                    }
                    if (intLevel <= 0) {
                        intLevel = 0;
                    }

                    netStatusIcon.getDrawable().setLevel(intLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                netStatusIcon.getDrawable().setLevel(0);
            }

            // The GPS icon follows gpsState alone, even when the network is offline.
            gpsStatusIcon.setSelected(gpsState);
        }
    }

    @Override
    protected void setEngineStartTime(String time) {
        // The label is the time, then "min", a line break and a fixed caption. White covers the
        // time plus the three letters of "min", and the 70px size covers only the time: for "15"
        // the colour spans indices 0..5 and the size spans 0..2.
        SpannableString spannableString = new SpannableString(time + "min\r\n启动时间");
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                0, time.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(70),
                0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startTimeText.setText(spannableString);
    }

    @Override
    protected void setEngineLockState(boolean start, boolean timeout, String time) {
        if (!isAdded()) return;
        // Only start is read; timeout and time leave this layout unchanged.
        engineView.setEngineStatus(start);
        engineAnimIcon.setVisibility(start ? View.VISIBLE : View.GONE);
        lightText.setVisibility(start ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setFrontLamp(boolean open) {
        if (isAdded()) {
        }
    }

    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if (isAdded()) {
            // The selector backgrounds apply when the car is locked or any door is open, and each
            // side is selected if either of its doors is open. Only when the car is unlocked with
            // all four doors closed do both sides switch to the lock drawables. For example,
            // unlocked with only the right rear door open gives selectors, with the left side
            // unselected and the right side selected.
            if (locked || leftFront || leftRear || rightFront || rightRear) {
                doorLeftText.setBackgroundResource(R.drawable.car20_left_selector);
                doorRightText.setBackgroundResource(R.drawable.car20_right_selector);

                if (leftFront || leftRear) {
                    doorLeftText.setSelected(true);
                } else {
                    doorLeftText.setSelected(false);
                }

                if (rightFront || rightRear) {
                    doorRightText.setSelected(true);
                } else {
                    doorRightText.setSelected(false);
                }
            } else {
                doorLeftText.setBackgroundResource(R.drawable.car20_left_lock);
                doorRightText.setBackgroundResource(R.drawable.car20_right_lock);
            }
        }
    }

    @Override
    protected void setBleConnected(boolean state) {
        if (isAdded()) {
            bleIcon.setImageResource(state ? R.drawable.car20_ble_sel : R.drawable.car20_ble_nor);
        }
    }


    @Override
    protected void setTailboxState(boolean state) {
        if (isAdded()) {
            logTag("尾箱:" + state);
            tailBoxText.setVisibility(state ? View.VISIBLE : View.GONE);
            tailBoxButtonText.setSelected(state);
        }
    }

    @Override
    protected void setLockState(boolean state) {
        // Stored so setDoorState can read it later; the lock and unlock buttons are always
        // selected opposite each other.
        locked = state;
        lockButtonText.setSelected(state);
        unlockButtonText.setSelected(!state);
    }

    @Override
    protected void setMileage(String mileage) {
        if (isAdded()) {
            // Strips a "Km" or "km" unit so only the number shows; "12.5 Km" becomes "12.5 " with
            // its space kept.
            mileage = mileage.replace("Km", "").replace("km", "");
            mileageText.setText(mileage);
        }
    }

    @Override
    protected void setVoltage(String voltage) {
        if (isAdded()) {
            // White covers the whole voltage string. The 70px size drops the last character only
            // when a lowercase v is present: "12.6v" sizes "12.6", while the placeholder "0.0 V"
            // has no lowercase v and is sized in full.
            SpannableString spannableString = new SpannableString(voltage + "\r\n电瓶电压");
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                    0, voltage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(70),
                    0,
                    voltage.contains("v") ? voltage.length() - 1 : voltage.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voltageText.setText(spannableString);
        }
    }

    @Override
    protected void setAmbientTemp(String temp) {
        if (isAdded()) {
            // Same scheme as setVoltage, keyed on ℃: for "0.0 ℃" (length 5) the large size spans
            // "0.0 " and the degree sign keeps the default size.
            SpannableString spannableString = new SpannableString(temp + "\r\n车内温度");
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                    0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(70),
                    0,
                    temp.contains("℃") ? temp.length() - 1 : temp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            temperatureText.setText(spannableString);
        }
    }

    @Override
    protected void setControlEnabled(boolean open) {
        if (isAdded()) {
        }
    }

    @Override
    protected void setBrandLogo(String text) {

    }

    @Override
    protected void showEmptyViewPlaceholder() {
        if (isAdded()) {
            // setDoorState runs before setLockState(true), so the door backgrounds are picked with
            // the previous locked value. With locked false and all doors closed, both sides show
            // the lock drawables.
            setTailboxState(false);
            setDoorState(false, false, false, false);
            setLockState(true);
            setEngineLockState(false, true, "0");
            setMileage("0.0");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");
        }
    }

    @Override
    protected void initEvents() {
        carNumberText.setOnClickListener(mainPageListener);
        closeSimulatorText.setOnClickListener(v -> onCloseSimulatorClick(v));

        tailBoxButtonText.setOnClickListener(v -> onTailBoxClick(v));
        findButtonText.setOnClickListener(v -> onFindClick(v));
        lockButtonText.setOnClickListener(v -> onLockClick(v));
        unlockButtonText.setOnClickListener(v -> onUnlockClick(v));
        bleIcon.setOnClickListener(bleListener);
        // onHold hides the engine-on label while running is true. onRequestStart asks the base
        // class to sync the start time. onStart sends the command through confirmSendListener with
        // the engine view as its source.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onSend(boolean started, int progress) {

            }

            @Override
            public void onHold(boolean running) {
                engineOnText.setVisibility(running ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onRequestStart() {
                syncEngineStartTime();
            }

            @Override
            public void onStart() {
                confirmSendListener.onClick(engineView);
            }
        });
        startTimeText.setOnClickListener(refreshListener);
    }

    private void onCloseSimulatorClick(View view) {
        setSimulate(false);
    }


    private void onTailBoxClick(View view) {

        shortcutListener.onClick(view);
    }

    private void onFindClick(View view) {
        findCarListener.onClick(findButtonText);
    }

    private void onLockClick(View view) {
        // After the lock command, message 12 is posted at 10 ms and message 13 at 400 ms to the
        // shared handler.
        lockListener.onClick(lockButtonText);
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
    }

    private void onUnlockClick(View view) {
        unlockListener.onClick(unlockButtonText);
        // Unlock posts the same 12/13 pair twice, at 10/400 ms and again at 800/1200 ms.
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
        handler.sendEmptyMessageDelayed(12, 800);
        handler.sendEmptyMessageDelayed(13, 1200);
    }

    private ImageView gpsStatusIcon;
    private ImageView netStatusIcon;
    private ImageView bleIcon;
    private TextView mileageText;
    private TextView voltageText;
    private TextView temperatureText;
    private TextView startTimeText;
    private ImageView engineAnimIcon;
    private TextView tailBoxText;
    private EngineView2 engineView;
    private TextView doorRightText;
    private TextView doorLeftText;
    private TextView carText;
    private TextView lightText;
    private TextView lockButtonText;
    private TextView unlockButtonText;
    private TextView tailBoxButtonText;
    private TextView findButtonText;
    private TextView carNumberText;
    private TextView closeSimulatorText;
    private TextView engineOnText;

    private boolean locked;

    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    private String pageName = "Car17Fragment";

    @Override
    protected int getLayoutId() {
        return R.layout.car20_ctrl_fragment;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }


}
