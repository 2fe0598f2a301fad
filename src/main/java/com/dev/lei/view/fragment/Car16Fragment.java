/*
 * Drives one car-control screen on top of BaseCarFragment. initView binds the layout's widgets,
 * initEvents connects them to listeners inherited from the base class, and the overridden setters
 * are then called with vehicle state to update those widgets. Most setters do nothing unless
 * isAdded() is true. The door and tail box setters store hint strings in shared fields, and both
 * call refreshDoorHints, so either one redraws both message lines from the latest values of all
 * three fields. showEmptyViewPlaceholder pushes fixed closed, locked and zero values through the
 * same setters.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

public class Car16Fragment extends BaseCarFragment {

    /**
     * onResume and onPause pass this same value to MobclickAgent, so each page start is paired
     * with a page end under one name.
     */
    private String pageName = "Car8Fragment";

    private ImageView pageBgImage;
    private TextView msg1Text;
    private TextView msg2Text;

    private ImageView tailBoxButton;
    private ImageView findButton;
    private ImageView lockButton;
    private ImageView unlockButton;

    private ImageView gpsStatusImage;
    private ImageView netStatusImage;
    private ImageView lcStateImage;
    private TextView gpsText;
    private TextView netText;

    private TextView lcText;
    private TextView tempText;
    private TextView dyText;

    private ImageView tempStateImage;
    private ImageView dyStateImage;

    /**
     * Once its setter has run, each of these holds either a resource string or an empty string,
     * and refreshDoorHints reads them together.
     */
    private String leftDoorText;
    private String rightDoorText;
    private String tailBoxText;

    private LinearLayout engineTimeLayout;
    private TextView engineTimeText;

    private ImageView carLightImage;
    TextView carNumberText;
    EngineView2 engineView;
    TextView closeSimulatorText;

    @Override
    protected int getLayoutId() {
        return R.layout.car16_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        pageBgImage = view.findViewById(R.id.iv_page_bg);

        engineTimeLayout = view.findViewById(R.id.ll_engine_time);

        msg1Text = view.findViewById(R.id.tv_msg1);
        msg2Text = view.findViewById(R.id.tv_msg2);

        tailBoxButton = view.findViewById(R.id.iv_btn_tail_box);
        findButton = view.findViewById(R.id.iv_btn_find);
        lockButton = view.findViewById(R.id.iv_btn_lock);
        unlockButton = view.findViewById(R.id.iv_btn_unlock);

        gpsStatusImage = view.findViewById(R.id.iv_gps_status);
        netStatusImage = view.findViewById(R.id.iv_net_status);
        lcStateImage = view.findViewById(R.id.iv_lc_state);
        lcStateImage = view.findViewById(R.id.iv_lc_state);
        tempStateImage = view.findViewById(R.id.iv_temp_state);
        dyStateImage = view.findViewById(R.id.iv_dy_state);

        gpsText = view.findViewById(R.id.tv_gps);
        netText = view.findViewById(R.id.tv_net);

        lcText = view.findViewById(R.id.tv_lc);
        tempText = view.findViewById(R.id.tv_temp);
        dyText = view.findViewById(R.id.tv_dy);

        this.engineTimeText = view.findViewById(R.id.tv_engine_time);
        this.carLightImage = view.findViewById(R.id.iv_car_light);
        this.carNumberText = view.findViewById(R.id.tv_car_number);
        this.engineView = view.findViewById(R.id.ev_engine2);
        this.closeSimulatorText = view.findViewById(R.id.tv_close_simulator);
    }

    @Override
    protected void initEvents() {
        // These listeners come from BaseCarFragment; this screen only decides which widget
        // triggers each one.
        carNumberText.setOnClickListener(mainPageListener);
        tailBoxButton.setOnClickListener(tailBoxListener);
        findButton.setOnClickListener(findCarListener);
        lockButton.setOnClickListener(lockListener);
        unlockButton.setOnClickListener(unlockListener);
        engineTimeLayout.setOnClickListener(refreshListener);
        // onRequestStart asks the base class to sync the start time, and onStart forwards to
        // engineToggleListener with engineView as the clicked view; onHold and onSend do nothing
        // on this screen.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onRequestStart() {
                syncEngineStartTime();
            }

            @Override
            public void onHold(boolean engineStatus) {

            }

            @Override
            public void onSend(boolean isShowCountDowmTime, int second) {
            }

            @Override
            public void onStart() {
                engineToggleListener.onClick(engineView);
            }

        });
        closeSimulatorText.setOnClickListener(this::closeSimulator);
    }

    private void closeSimulator(View v) {
        // Simulation is switched off through the base class; onSimulateChanged is what shows or
        // hides this text.
        setSimulate(false);
    }

    @Override
    protected void resetControlState() {
    }

    @Override
    protected void setBrandLogo(String message) {

    }

    @Override
    protected void setControlEnabled(boolean powerOn) {
        // Apart from the attach guard, nothing here reacts to the power state.
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void setLockState(boolean locked) {
        if (!isAdded()) {
            return;
        }

        // The two buttons are always selected opposite to each other, so exactly one of them
        // appears active.
        lockButton.setSelected(locked);
        unlockButton.setSelected(!locked);
    }

    @Override
    protected void setTailboxState(boolean open) {
        if (!isAdded()) {
            return;
        }
        //關注尾箱狀態
        logTag("尾箱:" + open);
        tailBoxButton.setSelected(open);
        // The hint is kept only while the tail box is open; the empty string lets refreshDoorHints
        // hide the line when no hint remains.
        tailBoxText = open ? getString(R.string.hint_tail_box_str) : "";
        refreshDoorHints();
    }

    @Override
    protected void setDoorState(boolean leftDoor1, boolean leftDoor2, boolean rightDoor1, boolean rightDoor2) {
        if (!isAdded()) {
            return;
        }

        // Only the right doors change the background: if either is open the open-door image is
        // shown, and left doors never affect it.
        pageBgImage.setImageResource(rightDoor1 || rightDoor2 ?
                R.drawable.car16_car_right_door :
                R.drawable.car16_car_bg);

        // Both texts are cleared before the checks, so a door that has closed since the last call
        // loses its old hint.
        rightDoorText = "";
        leftDoorText = "";
        // The non-short-circuit | on booleans gives the same result as ||, because both operands
        // are plain values.
        if (leftDoor1 | leftDoor2) {
            //左門由開
            leftDoorText = getString(R.string.hint_left_door_str);
        }

        if (rightDoor2 | rightDoor1) {
            //右門由開
            rightDoorText = getString(R.string.hint_right_door_str);
        }

        refreshDoorHints();
    }

    private void refreshDoorHints() {
        // the last character of each hint is dropped before display
        String str1 = tailBoxText + rightDoorText;
        // StringUtils.isEmpty is true for null or zero length, and GONE removes the line from the
        // layout instead of leaving a blank gap.
        if (StringUtils.isEmpty(str1)) {
            msg1Text.setVisibility(View.GONE);
        } else {
            msg1Text.setVisibility(View.VISIBLE);
            // When the tail box and right door hints are both set, they are joined first and only
            // the final character of the joined string, which belongs to the right door hint, is
            // dropped; the tail box hint keeps all of its characters.
            msg1Text.setText(str1.substring(0, str1.length() - 1));
        }

        // The second line carries only the left door hint, which also has its last character
        // removed.
        String str2 = leftDoorText;
        if (StringUtils.isEmpty(str2)) {
            msg2Text.setVisibility(View.GONE);
        } else {
            msg2Text.setVisibility(View.VISIBLE);
            msg2Text.setText(str2.substring(0, str2.length() - 1));
        }
    }

    @Override
    protected void setEngineLockState(boolean engineOn, boolean startReady, String temperature) {
        if (!isAdded()) {
            return;
        }

        // Only engineOn is used; startReady and temperature are ignored on this screen.
        engineView.setEngineStatus(engineOn);
    }

    @Override
    protected void setEngineStartTime(String engineTime) {
        if (!isAdded()) {
            return;
        }

        // The unit is appended directly, so an input of "15" is shown as "15min".
        engineTimeText.setText(engineTime + "min");
    }

    @Override
    protected void setMileage(String mileage) {
        if (!isAdded()) {
            return;
        }
        lcText.setText(mileage);
    }

    @Override
    protected void setAmbientTemp(String temperature) {
        if (!isAdded()) {
            return;
        }
        tempText.setText(temperature);
    }

    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) {
            return;
        }

        dyText.setText(voltage);
    }

    @Override
    protected void setRefreshState(boolean stateOn, boolean available) {
        if (!isAdded()) {
            return;
        }
        // When available is false, the light image keeps whatever visibility it last had.
        if (available) {
            // setFrontLamp also toggles this image, so whichever of the two runs last decides what
            // is shown; INVISIBLE keeps its layout space.
            carLightImage.setVisibility(stateOn ? View.VISIBLE : View.INVISIBLE);

        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        if (!isAdded()) {
            return;
        }
        // Each setter called here repeats the attach check, and the door and tail box calls clear
        // all hint text so both message lines are hidden.
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setLockState(true);
        setEngineLockState(false, true, "0");
        setMileage("0.0 Km");
        setAmbientTemp("0.0 ℃");
        setVoltage("0.0 V");
    }

    @Override
    protected void setPlateNo(String carNumber) {
        if (isAdded()) {
            carNumberText.setText(carNumber);
        }
    }

    @Override
    protected void setBleConnected(boolean connected) {
        // pagerView is a base-class field and is checked for null before use.
        if (isAdded() && pagerView != null) {
            pagerView.setVisibility(connected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setLocateState(boolean gpsOn, boolean netOn, String netState) {
        if (!isAdded()) {
            return;
        }

        gpsStatusImage.setSelected(gpsOn);
        netStatusImage.setSelected(netOn);
        // netState is not used here; the label is chosen only from netOn.
        netText.setText(netOn ? R.string.online : R.string.offline_status);
    }

    @Override
    protected void setFrontLamp(boolean carLightOn) {
        if (isAdded()) {
            carLightImage.setVisibility(carLightOn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // engineView stays null if initView never ran, so release is only called on a widget that
        // was actually bound.
        if (engineView != null) {
            engineView.release();
        }
    }
}
