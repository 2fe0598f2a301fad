/*
 * Drives one car-control screen. It binds the layout views, then turns vehicle status into icon
 * visibility, selection state and HTML-styled text; that status arrives through the base class's
 * setter overrides (doors, trunk, lock, engine, signal, mileage, temperature, voltage). Button
 * taps are forwarded to listeners held by BaseCarFragment, so the actual commands are issued
 * there. The engine widget reports start, hold and request events, and a hold flag shared between
 * onHold and setEngineLockState keeps pushed engine status from overriding the press animation.
 * Door and trunk hints live in three string fields and are merged into one message line whenever
 * either changes.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.dev.lei.R;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

/**
 * Nearly every setter override returns early when the fragment is not added, because getString and
 * the bound views need an attached fragment.
 */
public class Car14Fragment extends BaseCarFragment {
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private String pageName = "Car8Fragment";
    private ImageView netStatusIcon;
    private TextView runTimeText;
    private ImageView tailBoxStateIcon;
    private ImageView unlockStateIcon;
    private ImageView lockStateIcon;
    private TextView messageText;
    private ImageView carDoorIcon;
    private LinearLayout trunkLayout;
    private LinearLayout unlockLayout;
    private LinearLayout lockLayout;
    private LinearLayout findLayout;
    private ImageView trunkIcon;
    private ImageView unlockIcon;
    private ImageView lockIcon;
    private ImageView findIcon;
    private TextView carNumberText;
    private EngineView2 engineView;
    private TextView mileageText;
    private TextView tempText;
    private TextView voltageText;
    private ImageView findStateIcon;
    private TextView closeSimulatorText;
    private ImageView gpsStatusIcon;
    /**
     * Hint pieces for trunk, left doors and right doors, each either empty or a string resource;
     * updateTailBoxHint joins them in this order.
     */
    private String tailBoxHint = "";
    private String leftDoorHint = "";
    private String rightDoorHint = "";
    private ImageView engineButton;
    private ImageView carLightIcon;
    private ImageView engineAnimView;
    private RotateAnimation engineRotateAnim;
    /**
     * True while the engine widget is held down; onHold sets it and setEngineLockState reads it.
     */
    private boolean enginePressed = false;
    private ImageView enginePressView;

    /**
     * Engine-start confirmation path. With the engine off, it connects through ConnectHelper and
     * toggles after the result, or hands a fixed command to connectBleAndSend when Bluetooth is
     * down and the car reports offline. With the engine already on, it toggles directly.
     */
    private void onEngineStartConfirmed(DialogInterface dialogInterface) {
        if (!engineOn)
            if (CarOperator.getInstance().isBleConnected()) {
                ConnectHelper.getInstance().connect(getActivity(), s -> onEngineStartResult(s));
            } else {
                // carNowInfo can be null before the first status arrives, and then the
                // ConnectHelper branch is taken.
                if (carNowInfo != null && !carNowInfo.isIsOnline()) {
                    connectBleAndSend("240108000000000000000024");
                } else
                    ConnectHelper.getInstance().connect(getActivity(), s -> onEngineStartResult(s));

            }
        else {
            engineToggleListener.onClick(engineView);
        }
    }

    private void triggerEngineClick() {
        engineToggleListener.onClick(engineView);
    }

    /**
     * The toggle is posted on engineView 2000 ms after the connection callback; the string result
     * itself is not inspected.
     */
    private void onEngineStartResult(String s) {
        playFeedback();
        engineView.postDelayed(() -> triggerEngineClick(), 2000);
    }

    private void onTrunkClick(View view) {
        tailBoxListener.onClick(view);
    }

    private void onUnlockClick(View view) {
        unlockListener.onClick(view);
    }

    private void onLockClick(View view) {
        lockListener.onClick(view);
    }

    private void onFindClick(View view) {
        findCarListener.onClick(view);
    }

    private void onRunTimeClick(View view) {
        refreshListener.onClick(view);
    }

    private void onCloseSimulatorClick(View view) {
        setSimulate(false);
    }

    @Override
    protected void resetControlState() {

    }

    @Override
    protected void initView(View view) {
        carLightIcon = (ImageView) findView(R.id.iv_car_light);
        messageText = (TextView) findView(R.id.tv_msg);
        carDoorIcon = (ImageView) findView(R.id.iv_car_door);
        trunkLayout = (LinearLayout) findView(R.id.ll_ctrl_trunk);
        unlockLayout = (LinearLayout) findView(R.id.ll_ctrl_unlock);
        lockLayout = (LinearLayout) findView(R.id.ll_ctrl_lock);
        findLayout = (LinearLayout) findView(R.id.ll_ctrl_find);
        trunkIcon = (ImageView) findView(R.id.iv_ctrl_trunk);
        unlockIcon = (ImageView) findView(R.id.iv_ctrl_unlock);
        lockIcon = (ImageView) findView(R.id.iv_ctrl_lock);
        findIcon = (ImageView) findView(R.id.iv_ctrl_find);
        carNumberText = (TextView) findView(R.id.tv_car_number);
        engineButton = (ImageView) findView(R.id.iv_engine);
        engineAnimView = (ImageView) findView(R.id.iv_engine_anim);
        engineView = (EngineView2) findView(R.id.ev_engine);
        netStatusIcon = (ImageView) findView(R.id.iv_net_status);
        mileageText = (TextView) findView(R.id.tv_mileage);
        tempText = (TextView) findView(R.id.tv_temp);
        voltageText = (TextView) findView(R.id.tv_status_02);
        runTimeText = (TextView) findView(R.id.tv_run_time);
        tailBoxStateIcon = (ImageView) findView(R.id.iv_state_tail_box);
        unlockStateIcon = (ImageView) findView(R.id.iv_state_unlock);
        lockStateIcon = (ImageView) findView(R.id.iv_state_lock);
        findStateIcon = (ImageView) findView(R.id.iv_state_find);
        closeSimulatorText = (TextView) findView(R.id.tv_close_simulator);
        gpsStatusIcon = (ImageView) findView(R.id.iv_gps_status);
        enginePressView = (ImageView) findView(R.id.iv_engine_press);
    }

    /**
     * lightOn always drives the car light overlay, but the find icon and its state marker follow
     * it only when findOn is true, so a refresh with findOn false leaves the find indicators as
     * they were.
     */
    @Override
    protected void setRefreshState(boolean lightOn, boolean findOn) {
        if (!isAdded()) {
            return;
        }
        carLightIcon.setVisibility(lightOn ? View.VISIBLE : View.GONE);
        if (findOn) {
            findIcon.setSelected(lightOn);
            findStateIcon.setVisibility(lightOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * No control is disabled on this layout; only the attachment check runs.
     */
    @Override
    protected void setControlEnabled(boolean powerOn) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void setBleConnected(boolean visible) {
        if (!isAdded()) return;
        // pagerView belongs to the base class and may be null, hence the check.
        if (pagerView != null) {
            pagerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        if (!isAdded()) {
            return;
        }
        closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setBrandLogo(String notice) {
    }

    @Override
    protected void setPlateNo(String number) {
        if (!isAdded()) return;
        carNumberText.setText(number);
    }

    @Override
    protected void setAmbientTemp(String temp) {
        if (!isAdded()) return;
        // Html.fromHtml shows the label on one line and the value below it in the accent colour,
        // for example "0.0 ℃" from the placeholder.
        String str = "车内温度<br/><font color='#13CAF4'>" + temp + "</font>";
        tempText.setText(Html.fromHtml(str));
    }

    @Override
    protected void setEngineStartTime(String time) {
        if (!isAdded()) {
            return;
        }
        // Appending "" turns a null time into the text "null" before it reaches the format string.
        runTimeText.setText(getString(R.string.car_start_time, time + ""));
    }

    @Override
    protected void setMileage(String mile) {
        if (!isAdded()) return;
        String str = "今日里程<br/><font color='#13CAF4'>" + mile + "</font>";
        mileageText.setText(Html.fromHtml(str));
    }

    @Override
    protected void setLocateState(boolean gpsOn, boolean gsmOn, String signalLevel) {
        if (!isAdded()) return;
        // Without GSM the signal bars are forced to level 0.
        if (gsmOn) {
            try {
                // scale the signal value to a drawable level from 0 to 5
                int value = Integer.parseInt(signalLevel);
                // Adding 5 before dividing by 10 rounds to the nearest ten. For example, 23 gives
                // 28/10 = 2 and 25 gives 3, while 70 gives 7, which is capped to 5. An input of
                // -20 gives -15/10 = -1, which is raised to 0.
                int level = (value + 5) / 10;
                if (level > 5) {
                    level = 5;
                }
                if (level <= 0) {
                    level = 0;
                }
                netStatusIcon.getDrawable().setLevel(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            netStatusIcon.getDrawable().setLevel(0);
        }
        // GPS selection is updated in both branches, even when parsing failed.
        gpsStatusIcon.setSelected(gpsOn);
    }

    @Override
    protected void setTailboxState(boolean isOpen) {
        if (!isAdded()) return;
        logTag("尾箱:" + isOpen);
        tailBoxStateIcon.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        trunkIcon.setSelected(isOpen);
        // The trunk hint is stored before updateTailBoxHint runs, so the merged message includes
        // this change.
        tailBoxHint = isOpen ? getString(R.string.hint_tail_box_str) : "";
        updateTailBoxHint();
    }

    @Override
    protected void setVoltage(String volt) {
        if (!isAdded()) return;
        String str = "电瓶电压<br/><font color='#13CAF4'>" + volt + "</font>";
        voltageText.setText(Html.fromHtml(str));
    }

    @Override
    protected void setDoorState(boolean leftFrontOpen, boolean leftRearOpen, boolean rightFrontOpen, boolean rightRearOpen) {
        if (!isAdded()) return;
        // A single door overlay stands for all four doors and shows if any of them is open.
        carDoorIcon.setVisibility((leftFrontOpen || leftRearOpen || rightFrontOpen || rightRearOpen) ? View.VISIBLE : View.GONE);
        // Both side hints are cleared first, so closing doors removes their text on this same
        // call.
        rightDoorHint = "";
        leftDoorHint = "";
        if (leftFrontOpen | leftRearOpen) {
            leftDoorHint = getString(R.string.hint_left_door_str);
        }
        if (rightRearOpen | rightFrontOpen) {
            rightDoorHint = getString(R.string.hint_right_door_str);
        }
        updateTailBoxHint();
    }

    /**
     * Called from both the trunk and door setters, so each redraw merges the latest three hints;
     * the isEmpty guard also keeps substring from getting an end index of -1.
     */
    private void updateTailBoxHint() {
        String str = tailBoxHint + leftDoorHint + rightDoorHint;
        if (StringUtils.isEmpty(str)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            // drop the trailing separator of the last hint
            messageText.setText(str.substring(0, str.length() - 1));
        }
    }

    @Override
    protected void setEngineLockState(boolean start, boolean flag, String speed) {
        if (!isAdded()) return;
        // The widget and light always follow the pushed state, but the rotation is left alone
        // while the user holds the engine widget, so onHold keeps control of it.
        engineView.setEngineStatus(start);
        carLightIcon.setVisibility(start ? View.VISIBLE : View.GONE);
        if (!enginePressed)
            updateEngineAnimation(start);
    }

    /**
     * Switches between the running look (selected background, press overlay, rotation) and the
     * idle look. The RotateAnimation is loaded once and reused on later starts, and each view is
     * null-checked before use.
     */
    private void updateEngineAnimation(boolean start) {
        if (engineButton != null) {
            engineButton.setBackgroundResource(start ? R.drawable.car14_start_sel : R.drawable.car14_start_nor);
        }
        if (start) {
            if (enginePressView != null) {
                enginePressView.setVisibility(View.VISIBLE);
            }
            if (engineAnimView != null) {
                engineAnimView.setVisibility(View.VISIBLE);
            }
            if (engineRotateAnim == null) {
                engineRotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car14_engin);
            }
            if (engineAnimView != null) {
                engineAnimView.setAnimation(engineRotateAnim);
                engineAnimView.startAnimation(engineRotateAnim);
            }
        } else {
            if (engineAnimView != null) {
                engineAnimView.clearAnimation();
                // INVISIBLE keeps the animated view's space in the layout, while the press overlay
                // is removed with GONE.
                engineAnimView.setVisibility(View.INVISIBLE);
            }
            if (enginePressView != null) {
                enginePressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setFrontLamp(boolean alarmOn) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void initEvents() {
        trunkLayout.setOnClickListener(view -> onTrunkClick(view));
        unlockLayout.setOnClickListener(view -> onUnlockClick(view));
        lockLayout.setOnClickListener(view -> onLockClick(view));
        findLayout.setOnClickListener(view -> onFindClick(view));
        carNumberText.setOnClickListener(mainPageListener);
        runTimeText.setOnClickListener(view -> onRunTimeClick(view));
        // onStart toggles the engine through the base listener, onSend does nothing, and
        // onRequestStart only vibrates.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onStart() {
                engineToggleListener.onClick(engineView);
            }

            @Override
            public void onSend(boolean pressed, int flag) {

            }

            @Override
            public void onHold(boolean pressed) {
                // The flag is stored first so that a status push arriving during the hold does not
                // restart or stop the animation.
                Car14Fragment.this.enginePressed = pressed;
                if (pressed)
                    playFeedback();
                // With the engine running the animation is already shown, so a hold only vibrates.
                if (!engineOn)
                    updateEngineAnimation(pressed);
            }

            @Override
            public void onRequestStart() {
                    playFeedback();
            }
        });
        closeSimulatorText.setOnClickListener(view -> onCloseSimulatorClick(view));
        // This replaces the runTimeText listener set above, so taps call refreshListener directly.
        runTimeText.setOnClickListener(refreshListener);
    }

    @Override
    protected void setLockState(boolean isLocked) {
        if (!isAdded()) return;
        // Lock and unlock indicators are always set opposite, so exactly one of the two state
        // icons is visible.
        lockStateIcon.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        lockIcon.setSelected(isLocked);
        unlockStateIcon.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        unlockIcon.setSelected(!isLocked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car14_ctrl_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rotation and hides the overlays so the animation does not keep running after
        // destruction.
        updateEngineAnimation(false);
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

    @Override
    protected void showEmptyViewPlaceholder() {
        // Fills the screen with neutral values when no car data exists: trunk and doors closed,
        // locked, engine off, zero readings. Engine off also clears the animation unless a hold is
        // in progress.
        if (!isAdded()) return;
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setLockState(true);
        setEngineLockState(false, true, "0");
        setMileage("0.0 Km");
        setAmbientTemp("0.0 ℃");
        setVoltage("0.0 V");
    }

    // 按键震动反馈
    private void playFeedback() {
        // 50 ms vibration used on engine press, start request and connection result.
        VibrateUtils.vibrate(50);
    }
}
