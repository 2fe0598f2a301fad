/*
 * Drives one car's control-and-status screen by turning state pushed from BaseCarFragment into
 * view selection, visibility and text, and turning taps into car commands. initView binds every
 * view from car9_ctrl_fragment, creates a CarControlHelper and opens the control tab. initEvents
 * then attaches the base class's listeners and local handlers to those views. Window, rear-door
 * and air commands go through the helper. Window and rear-door taps first require current car info
 * that reports the car online. The state setters return early once the fragment is detached, and
 * the air and window buttons are re-read from AppPrefs on every resume and every change of current
 * car.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.CarControlHelper;
import com.umeng.analytics.MobclickAgent;

public class Car9Fragment extends BaseCarFragment {
    ImageView findButton;
    ImageView engineButton;
    TextView voltageText;
    TextView tempText;
    TextView mileageText;
    TextView closeSimulatorText;

    TextView runTimeText;
    TextView countdownText;
    ImageView netStatusIcon;
    TextView gpsStatusText;
    RadioGroup ctrlRadioGroup;
    RadioButton ctrlRadioButton;
    RadioButton stateRadioButton;
    private TextView ctrlLineText;
    private TextView stateLineText;
    private View stateLayout;
    private View ctrlLayout;
    LinearLayout bleLayout;
    ImageView bleStateIcon;
    TextView netStateText;
    TextView bleStateText;


    ImageView carIcon;
    ImageView engineTimeIcon;
    ImageView airIcon;
    private TextView engineStatusText;
    private TextView doorStatusText;
    private TextView lockStatusText;
    private ImageView middleLeftIcon2;
    private ImageView middleLeftIcon1;
    private ImageView middleRightIcon1;
    private ImageView middleRightIcon2;
    ImageView gpsStatusIcon;
    private ImageView engineStateIcon;
    private ImageView windowOpenIcon;
    private ImageView windowCloseIcon;
    private ImageView leftDoorIcon;
    private ImageView rightDoorIcon;

    private CarControlHelper carController;
    private LinearLayout plateNoLayout;

    TextView carNumberText;
    ImageView lightIcon;
    ImageView remoteOpenIcon;
    ImageView doorLeft1Icon;
    ImageView doorLeft2Icon;
    ImageView doorRight2Icon;
    ImageView doorRight1Icon;
    ImageView tailLightIcon;
    ImageView lockButton;
    ImageView unlockButton;
    ImageView tailBoxButton;


    /**
     * Page name sent to MobclickAgent in both onResume and onPause, so the start and end events of
     * this screen pair up under the same key.
     */
    private String pageName = "Car9Fragment";

    @Override
    protected int getLayoutId() {
        return R.layout.car9_ctrl_fragment;
    }

    @Override
    protected void resetControlState() {

    }

    /**
     * Binds each view field by id. initEvents and the setters dereference these fields, so this
     * must run before them. It also creates the helper that the window, door and air handlers rely
     * on.
     */
    @Override
    protected void initView(View v) {
        plateNoLayout = v.findViewById(R.id.ll_plate_no);
        carNumberText = v.findViewById(R.id.tv_car_number);
        lightIcon = v.findViewById(R.id.iv_car_light);
        remoteOpenIcon = v.findViewById(R.id.iv_car9_remote_open);
        doorLeft1Icon = v.findViewById(R.id.iv_car9_door_left1);
        doorLeft2Icon = v.findViewById(R.id.iv_car9_door_left2);
        doorRight2Icon = v.findViewById(R.id.iv_car9_door_right2);
        doorRight1Icon = v.findViewById(R.id.iv_car9_door_right1);
        tailLightIcon = v.findViewById(R.id.iv_car_tail_light);
        lockButton = v.findViewById(R.id.iv_btn_lock);
        unlockButton = v.findViewById(R.id.iv_btn_unlock);
        tailBoxButton = v.findViewById(R.id.iv_btn_tail_box);
        findButton = v.findViewById(R.id.iv_btn_find);
        netStatusIcon = v.findViewById(R.id.iv_net_status);
        // Starts the network icon's drawable at level 0; later network changes are shown through
        // the icon's selected state, not its level.
        netStatusIcon.getDrawable().setLevel(0);
        gpsStatusText = v.findViewById(R.id.tv_gps_status);
        mileageText = v.findViewById(R.id.tv_mileage);
        voltageText = v.findViewById(R.id.tv_voltage);
        tempText = v.findViewById(R.id.tv_temp);
        runTimeText = v.findViewById(R.id.tv_run_time);
        engineButton = v.findViewById(R.id.iv_btn_engine);
        closeSimulatorText = v.findViewById(R.id.tv_close_simulator);
        countdownText = v.findViewById(R.id.tv_countdown);
        ctrlRadioGroup = v.findViewById(R.id.rg_btn);
        ctrlRadioButton = v.findViewById(R.id.rb_ctrl);
        stateRadioButton = v.findViewById(R.id.rb_state);
        ctrlLineText = v.findViewById(R.id.tv_line_ctrl);
        stateLineText = v.findViewById(R.id.tv_line_state);
        stateLayout = v.findViewById(R.id.rl_state);
        ctrlLayout = v.findViewById(R.id.ll_ctrl);
        bleLayout = v.findViewById(R.id.ll_ble);
        bleStateIcon = v.findViewById(R.id.iv_ble_state);
        netStateText = v.findViewById(R.id.tv_net_state);
        bleStateText = v.findViewById(R.id.tv_ble_state);
        carIcon = v.findViewById(R.id.iv_car_icon);
        engineTimeIcon = v.findViewById(R.id.iv_engine_time);
        airIcon = v.findViewById(R.id.iv_air);
        engineStatusText = v.findViewById(R.id.tv_m_engine);
        doorStatusText = v.findViewById(R.id.tv_m_door);
        middleLeftIcon2 = v.findViewById(R.id.iv_m_l2);
        middleLeftIcon1 = v.findViewById(R.id.iv_m_l1);
        middleRightIcon1 = v.findViewById(R.id.car9_mr1);
        middleRightIcon2 = v.findViewById(R.id.car9_mr2);
        lockStatusText = v.findViewById(R.id.tv_m_lock);
        gpsStatusIcon = v.findViewById(R.id.iv_gps_status);
        engineStateIcon = v.findViewById(R.id.iv_engine_state);
        windowOpenIcon = v.findViewById(R.id.iv_window_open);
        windowCloseIcon = v.findViewById(R.id.iv_window_close);
        leftDoorIcon = v.findViewById(R.id.iv_cdoor_l);
        rightDoorIcon = v.findViewById(R.id.iv_cdoor_r);

        // The helper gets this fragment. onAirStatus checks it for null, so air events that arrive
        // before initView are dropped.
        carController = new CarControlHelper(this);
        // Opens on the control tab, matching what the radio group listener would produce for the
        // control button.
        updateTabState(true);
    }

    /**
     * Resets every indicator to a neutral reading: tail box shut, all four doors shut, locked,
     * engine off, zero mileage, temperature and voltage, GPS and network off. The setters also
     * check isAdded themselves, so the outer check only skips the whole batch at once.
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        if (isAdded()) {
            setTailboxState(false);
            setDoorState(false, false, false, false);
            setLockState(true);
            setEngineLockState(false, true, "0");
            setMileage("0.0 Km");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");
            setLocateState(false, false, "");
        }
    }

    @Override
    protected void onAirStatus(AirStatusEvent e) {
        if (carController != null) carController.updateAirStatus(e);
    }

    /**
     * Listeners that are not declared here are inherited from the base class. Window, door,
     * simulator, tab and air taps go to the private handlers below.
     */
    @Override
    protected void initEvents() {
        bleLayout.setOnClickListener(bleListener);
        lockButton.setOnClickListener(lockListener);
        unlockButton.setOnClickListener(unlockListener);
        tailBoxButton.setOnClickListener(tailBoxListener);
        findButton.setOnClickListener(findCarListener);
        plateNoLayout.setOnClickListener(mainPageListener);
        windowOpenIcon.setOnClickListener(this::onWindowOpenClick);
        windowCloseIcon.setOnClickListener(this::onWindowCloseClick);
        leftDoorIcon.setOnClickListener(this::onLeftDoorClick);
        rightDoorIcon.setOnClickListener(this::onRightDoorClick);
        engineButton.setOnClickListener(engineToggleListener);
        closeSimulatorText.setOnClickListener(this::onCloseSimulatorClick);
        engineTimeIcon.setOnClickListener(refreshListener);
        ctrlRadioGroup.setOnCheckedChangeListener(this::onCtrlTabChecked);
        airIcon.setOnClickListener(this::onAirClick);
    }

    /**
     * Swaps the two tabs. true selects the control underline, shows the control layout and the
     * iv_l and iv_r views, and hides the state layout. false does the reverse, for example after
     * rb_state is checked.
     */
    private void updateTabState(boolean isCarControl) {
        ctrlLineText.setSelected(isCarControl);
        stateLineText.setSelected(!isCarControl);
        stateLayout.setVisibility(isCarControl ? View.GONE : View.VISIBLE);
        ctrlLayout.setVisibility(isCarControl ? View.VISIBLE : View.GONE);
        findView(R.id.iv_l).setVisibility(isCarControl ? View.VISIBLE : View.GONE);
        findView(R.id.iv_r).setVisibility(isCarControl ? View.VISIBLE : View.GONE);
    }

    /**
     * Opening passes false to controlWindow and closing passes true. With no car info, or a car
     * reported offline, no command is sent and the offline dialog is shown instead.
     */
    private void onWindowOpenClick(View v) {
        if (carNowInfo != null && carNowInfo.isIsOnline()) {
            carController.controlWindow(false);
        } else {
            showOfflineDialog();
        }
    }

    private void onWindowCloseClick(View v) {
        if (carNowInfo != null && carNowInfo.isIsOnline()) {
            carController.controlWindow(true);
        } else {
            showOfflineDialog();
        }
    }

    /**
     * Toggles the door: it requests the opposite of the last reported left rear door state. A
     * reported true gives controlLeftRearDoor(false), for example. The right door handler below
     * follows the same pattern.
     */
    private void onLeftDoorClick(View v) {
        if (carNowInfo != null && carNowInfo.isIsOnline()) {
            carController.controlLeftRearDoor(!carNowInfo.isIsLeftRearDoor());
        } else {
            showOfflineDialog();
        }
    }

    private void onRightDoorClick(View v) {
        if (carNowInfo != null && carNowInfo.isIsOnline()) {
            carController.controlRightRearDoor(!carNowInfo.isIsRightRearDoor());
        } else {
            showOfflineDialog();
        }
    }

    private void onCloseSimulatorClick(View v) {
        setSimulate(false);
    }

    /**
     * The control tab is active only when the checked id is the control button's; any other id,
     * such as the state button, shows the state tab.
     */
    private void onCtrlTabChecked(RadioGroup group, int checkedId) {
        updateTabState(checkedId == ctrlRadioButton.getId());
    }

    private void onAirClick(View v) {
        carController.showAirControl(v);
    }

    /**
     * The text that ends simulation is visible only while simulation is on; tapping it calls
     * setSimulate(false).
     */
    @Override
    protected void onSimulateChanged(boolean visible) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setEngineStartTime(String str) {
        if (isAdded()) {
            // Appends the unit directly to the given value, so "12" is shown as "12min".
            runTimeText.setText(str + "min");
        }
    }

    /**
     * The str argument does not reach any view. GPS and network text both reuse the gps_on and
     * gps_off strings, and each icon shows its state through setSelected.
     */
    @Override
    protected void setLocateState(boolean gpsOn, boolean netOn, String str) {
        if (isAdded()) {
            gpsStatusText.setText(gpsOn ? R.string.gps_on : R.string.gps_off);
            netStateText.setText(netOn ? R.string.gps_on : R.string.gps_off);
            gpsStatusIcon.setSelected(gpsOn);
            netStatusIcon.setSelected(netOn);
        }
    }

    @Override
    protected void setBleConnected(boolean on) {
        // The text reuses the GPS on and off strings, while the icon swaps between the ble_sel and
        // ble_nor drawables.
        if (isAdded()) {
            bleStateText.setText(on ? R.string.gps_on : R.string.gps_off);
            bleStateIcon.setImageResource(on ? R.drawable.ble_sel : R.drawable.ble_nor);
        }
    }

    @Override
    protected void setTailboxState(boolean open) {
        // The tail box button and the remote-open car image share the same selected state, and
        // each change is logged.
        if (isAdded()) {
            tailBoxButton.setSelected(open);
            remoteOpenIcon.setSelected(open);
            logTag("尾箱:" + open);
        }
    }

    // Shows the air and window buttons according to the current car's settings
    private void refreshCarStatus() {
        // Reads both flags on every call, so a change saved elsewhere shows up here on the next
        // resume or car change. The window open and close buttons always share one visibility.
        boolean airEnabled = AppPrefs.getInstance().isAirEnabled();
        int airVisibility = airEnabled ? View.VISIBLE : View.GONE;
        int windowVisibility = AppPrefs.getInstance().isWindowEnabled() ? View.VISIBLE : View.GONE;
        airIcon.setVisibility(airVisibility);
        windowOpenIcon.setVisibility(windowVisibility);
        windowCloseIcon.setVisibility(windowVisibility);
    }

    @Override
    protected void setVoltage(String str) {
        if (isAdded()) {
            voltageText.setText(str);
        }
    }

    @Override
    protected void setPlateNo(String str) {
        if (isAdded()) {
            carNumberText.setText(str);
        }
    }

    @Override
    protected void setMileage(String str) {
        if (isAdded()) {
            mileageText.setText(str);
        }
    }

    @Override
    protected void setAmbientTemp(String str) {
        if (isAdded()) {
            tempText.setText(str);
        }
    }

    @Override
    protected void setEngineLockState(boolean started, boolean flag, String str) {
        // Only started reaches the views: the engine button, status text, engine icon and both
        // light icons follow it, while flag and str are not used here.
        if (isAdded()) {
            engineButton.setSelected(started);
            engineStatusText.setText(started ? "发动机：已启动" : "发动机：未启动");
            engineStateIcon.setVisibility(started ? View.VISIBLE : View.GONE);
            lightIcon.setVisibility(started ? View.VISIBLE : View.GONE);
            tailLightIcon.setVisibility(started ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setDoorState(boolean left1Open, boolean left2Open, boolean right1Open, boolean right2Open) {
        // The status text reads open if any one door is open. For example, only right2Open true
        // gives 车门：开 with only middleRightIcon2 visible and the other three middle icons gone.
        if (isAdded()) {
            doorLeft1Icon.setSelected(left1Open);
            doorRight1Icon.setSelected(right1Open);
            doorLeft2Icon.setSelected(left2Open);
            doorRight2Icon.setSelected(right2Open);
            String doorState = (left1Open || left2Open || right1Open || right2Open) ? "车门：开" : "车门：关";
            doorStatusText.setText(doorState);
            middleLeftIcon1.setVisibility(left1Open ? View.VISIBLE : View.GONE);
            middleLeftIcon2.setVisibility(left2Open ? View.VISIBLE : View.GONE);
            middleRightIcon1.setVisibility(right1Open ? View.VISIBLE : View.GONE);
            middleRightIcon2.setVisibility(right2Open ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setRefreshState(boolean on, boolean updateFindButton) {
        // Writes the same two light icons as setEngineLockState, so whichever call runs last
        // decides their visibility. The find button changes only when updateFindButton is true.
        if (isAdded()) {
            lightIcon.setVisibility(on ? View.VISIBLE : View.GONE);
            tailLightIcon.setVisibility(on ? View.VISIBLE : View.GONE);
            if (updateFindButton) {
                findButton.setSelected(on);
            }
        }
    }

    @Override
    protected void setControlEnabled(boolean on) {
        if (isAdded()) {
        }
    }

    @Override
    protected void setFrontLamp(boolean on) {
        if (isAdded()) {
        }
    }

    @Override
    protected void setLockState(boolean locked) {
        // Lock and unlock buttons are always set to opposite selected states, so exactly one
        // appears active.
        if (isAdded()) {
            lockButton.setSelected(locked);
            unlockButton.setSelected(!locked);
            lockStatusText.setText(locked ? "中控锁：上锁" : "中控锁：解锁");
        }
    }

    @Override
    protected void setBrandLogo(String carLogo) {
        if (isAdded()) {
            // Loads the brand logo into the car icon through GlideUtil, passing 4 as its third
            // argument.
            GlideUtil.loadPic(carLogo, carIcon, 4);
        }
    }

    /**
     * Lets the base class handle the new car first, then re-reads the air and window flags for it.
     */
    @Override
    public void onCurrentCarChange(ChangeCurrentCarEvent e) {
        super.onCurrentCarChange(e);
        refreshCarStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume, using the same name.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page analytics and refreshes the air and window buttons each time the screen
        // returns to the foreground.
        MobclickAgent.onPageStart(pageName);
        refreshCarStatus();
    }
}
