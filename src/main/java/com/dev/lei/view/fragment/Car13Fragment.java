/*
 * Shows one car's remote-control screen: lock, engine, door and trunk status, link icons, readings
 * and command buttons, split between a control tab and an info tab. The base fragment calls
 * getLayoutId, initView and initEvents, and then pushes car state through the overridden set
 * methods, which only restyle views. Button clicks go either to listener fields the base class
 * supplies or to a CarControlHandler built at the end of initView. The air, side-door and window
 * buttons are shown or hidden from AppPrefs flags on each resume and each change of current car.
 * Page start and end are reported to MobclickAgent from onResume and onPause.
 */
package com.dev.lei.view.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.StateViewCar13;
import com.dev.lei.view.widget.CarControlHandler;
import com.umeng.analytics.MobclickAgent;

public class Car13Fragment extends BaseCarFragment {


    private TextView carNumberText;//车名称
    private ImageView bleIcon,netIcon,bleSelIcon,netSelIcon;
    private StateViewCar13 mileageView,tempView,voltageView,timeView;
    private TextView lightText,unlockButton,lockButton,trunkButton,findButton,airButton,leftDoorButton,rightDoorButton,windowCloseButton,windowOpenButton;
    private RelativeLayout engineLayout,timeLayout;
    private TextView startText,startDescText;

    private ImageView lockIcon,engineIcon,
            carNorIcon,carSelIcon,leftFrontDoorIcon,leftRearDoorIcon,rightFrontDoorIcon,rightRearDoorIcon,trunkIcon;
    private TextView lockText,engineText,doorText,trunkText;

    /**
     * Created as the last step of initView, so it stays null until the views exist; onAirStatus
     * checks for that.
     */
    private CarControlHandler controller;
    private TextView closeSimulatorText;

    // 双 tab 切换：车辆控制 / 车辆信息
    private TextView ctrlTab, infoTab;
    private ImageView ctrlThumb, infoThumb;
    private LinearLayout ctrlButtonLayout, infoButtonLayout;
    private TextView speedText, speedUnitText;
    private android.widget.FrameLayout infoFrame, ctrlFrame;

    @Override
    protected int getLayoutId() {
        return R.layout.car13_ctrl_fragment;
    }
    /**
     * Name sent to MobclickAgent; onResume and onPause must pass the same string so the start and
     * end calls pair up.
     */
    private String pageName = "Car8Fragment";

    @Override
    protected void initView(View rootView) {
        closeSimulatorText = rootView.findViewById(R.id.tv_close_simulator);
        lockIcon     = rootView.findViewById(R.id.iv_lock);
        engineIcon   = rootView.findViewById(R.id.iv_engine);
        carNorIcon   = rootView.findViewById(R.id.iv_car_nor);
        carSelIcon   = rootView.findViewById(R.id.iv_car_sel);
        leftFrontDoorIcon  = rootView.findViewById(R.id.iv_l1);
        leftRearDoorIcon   = rootView.findViewById(R.id.iv_l2);
        rightFrontDoorIcon = rootView.findViewById(R.id.iv_r1);
        rightRearDoorIcon  = rootView.findViewById(R.id.iv_r2);
        trunkIcon    = rootView.findViewById(R.id.iv_trunk);
        lockText     = rootView.findViewById(R.id.tv_lock);
        engineText   = rootView.findViewById(R.id.tv_engine);
        doorText     = rootView.findViewById(R.id.tv_door);
        trunkText    = rootView.findViewById(R.id.tv_trunk);

        // 双 tab 切换
        ctrlTab         = rootView.findViewById(R.id.rb_ctrl);
        infoTab         = rootView.findViewById(R.id.rb_info);
        ctrlThumb       = rootView.findViewById(R.id.iv_thumb1);
        infoThumb       = rootView.findViewById(R.id.iv_thumb2);
        ctrlButtonLayout = rootView.findViewById(R.id.ll_btn_ctrl);
        infoButtonLayout = rootView.findViewById(R.id.ll_btn_info);
        speedText       = rootView.findViewById(R.id.tv_speed);
        speedUnitText   = rootView.findViewById(R.id.tv_speed_unit);
        infoFrame       = rootView.findViewById(R.id.fl_info);
        ctrlFrame       = rootView.findViewById(R.id.fl_ctrl);

        carNumberText = rootView.findViewById(R.id.tv_car_number);
        bleIcon       = rootView.findViewById(R.id.iv_ble);
        netIcon       = rootView.findViewById(R.id.iv_net);
        bleSelIcon    = rootView.findViewById(R.id.iv_ble_sel);
        netSelIcon    = rootView.findViewById(R.id.iv_net_sel);
        mileageView   = rootView.findViewById(R.id.sv_mileage);
        tempView      = rootView.findViewById(R.id.sv_temp);
        voltageView   = rootView.findViewById(R.id.sv_voltage);
        timeView      = rootView.findViewById(R.id.sv_time);
        lightText     = rootView.findViewById(R.id.tv_light);
        unlockButton  = rootView.findViewById(R.id.btn_unlock);
        lockButton    = rootView.findViewById(R.id.btn_lock);
        trunkButton   = rootView.findViewById(R.id.btn_trunk);
        findButton    = rootView.findViewById(R.id.btn_find);
        airButton     = rootView.findViewById(R.id.btn_air);
        leftDoorButton   = rootView.findViewById(R.id.btn_cdoor_l);
        rightDoorButton  = rootView.findViewById(R.id.btn_cdoor_r);
        windowCloseButton = rootView.findViewById(R.id.btn_window_close);
        windowOpenButton  = rootView.findViewById(R.id.btn_window_open);
        engineLayout  = rootView.findViewById(R.id.rl_engine);
        startText     = rootView.findViewById(R.id.tv_start);
        startDescText = rootView.findViewById(R.id.tv_start_desc);
        timeLayout    = rootView.findViewById(R.id.rl_time);

        // 默认选中车辆控制
        selectTab(true);

        // 速度渐变色
        applyGoldGradient(speedText);
        applyGoldGradient(speedUnitText);
        controller = new CarControlHandler(this);
    }

    /** 给 TextView 设金色垂直渐变 (#F0DCA3 → #C9A84B) */
    private void applyGoldGradient(android.widget.TextView v) {
        // The gradient runs from y=0 to the paint's current text size in pixels, so one line of
        // text spans both colours, and CLAMP holds the end colours beyond it; the shader is built
        // once, with the size the view has at this call.
        android.graphics.LinearGradient lg = new android.graphics.LinearGradient(
                0, 0, 0, v.getPaint().getTextSize(),
                android.graphics.Color.parseColor("#F0DCA3"),
                android.graphics.Color.parseColor("#C9A84B"),
                android.graphics.Shader.TileMode.CLAMP);
        // The shader goes on the view's own Paint, and invalidate forces a redraw so the gradient
        // shows without waiting for a text change.
        v.getPaint().setShader(lg);
        v.invalidate();
    }

    /** 选中 tab：ctrl=true 选中车辆控制，false 选中车辆信息 */
    private void selectTab(boolean ctrl) {
        ctrlTab.setSelected(ctrl);
        infoTab.setSelected(!ctrl);
        // 选中更大，未选中稍小
        ctrlTab.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ctrl ? 36 : 30);
        infoTab.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ctrl ? 30 : 36);
        // thumb 指示点
        ctrlThumb.setVisibility(ctrl ? View.VISIBLE : View.INVISIBLE);
        infoThumb.setVisibility(!ctrl ? View.VISIBLE : View.INVISIBLE);

        infoFrame.setVisibility(ctrl ? View.GONE : View.VISIBLE);
        ctrlFrame.setVisibility(ctrl ? View.VISIBLE : View.GONE);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initEvents() {
        // tab 切换
        ctrlButtonLayout.setOnClickListener(this::onCtrlTabClick);
        infoButtonLayout.setOnClickListener(this::onInfoTabClick);

        // Both BLE icons share one listener, since only one of them is visible at a time (see
        // setBleConnected).
        bleIcon.setOnClickListener(bleListener);
        bleSelIcon.setOnClickListener(bleListener);
        lockButton.setOnClickListener(lockListener);
        unlockButton.setOnClickListener(unlockListener);
        trunkButton.setOnClickListener(tailBoxListener);
        findButton.setOnClickListener(findCarListener);
        carNumberText.setOnClickListener(mainPageListener);
        engineLayout.setOnClickListener(engineToggleListener);
        timeLayout.setOnClickListener(refreshListener);

        //以下为车控界面非通用功能按钮
        //空调
        airButton.setOnClickListener(this::onAirClick);
        //左侧车门锁
        leftDoorButton.setOnClickListener(this::onLeftDoorClick);
        //右侧车门锁
        rightDoorButton.setOnClickListener(this::onRightDoorClick);
        //一键关窗
        windowCloseButton.setOnClickListener(this::onWindowCloseClick);
        //一键开窗
        windowOpenButton.setOnClickListener(this::onWindowOpenClick);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        // Runs on every resume so that a change to the AppPrefs feature flags shows up when the
        // user comes back to this page.
        refreshButtonVisibility();
    }

    private void onCtrlTabClick(View view) { selectTab(true); }
    private void onInfoTabClick(View view) { selectTab(false); }
    private void onAirClick(View view)     { controller.onAirClick(view); }
    private void onLeftDoorClick(View view) {
        // No command is sent when there is no current car or it reports offline; the offline
        // dialog is shown instead.
        if (carNowInfo == null || !carNowInfo.isIsOnline()) { showOfflineDialog(); return; }
        // Toggles from the last reported state: if carNowInfo says the left rear door flag is
        // true, the handler is asked for false, and the reverse.
        controller.setLeftRearDoor(!carNowInfo.isIsLeftRearDoor());
    }
    private void onRightDoorClick(View view) {
        if (carNowInfo == null || !carNowInfo.isIsOnline()) { showOfflineDialog(); return; }
        controller.setRightRearDoor(!carNowInfo.isIsRightRearDoor());
    }
    private void onWindowCloseClick(View view) {
        if (carNowInfo == null || !carNowInfo.isIsOnline()) { showOfflineDialog(); return; }
        // Both window buttons need the car online and differ only in the flag, true to close and
        // false to open.
        controller.setWindowsClosed(true);
    }
    private void onWindowOpenClick(View view) {
        if (carNowInfo == null || !carNowInfo.isIsOnline()) { showOfflineDialog(); return; }
        controller.setWindowsClosed(false);
    }

    private void refreshButtonVisibility() {
        // GONE, not INVISIBLE, so disabled features take no space; the two side-door buttons share
        // one flag, as do the two window buttons.
        airButton.setVisibility(AppPrefs.getInstance().isAirEnabled() ? View.VISIBLE : View.GONE);
        leftDoorButton.setVisibility(AppPrefs.getInstance().isSideDoorEnabled() ? View.VISIBLE : View.GONE);
        rightDoorButton.setVisibility(AppPrefs.getInstance().isSideDoorEnabled() ? View.VISIBLE : View.GONE);
        windowCloseButton.setVisibility(AppPrefs.getInstance().isWindowEnabled() ? View.VISIBLE : View.GONE);
        windowOpenButton.setVisibility(AppPrefs.getInstance().isWindowEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setBrandLogo(String info) {}
    @Override
    protected void onAirStatus(AirStatusEvent event) { if (controller != null) controller.onAirStatus(event); }
    @Override
    protected void setControlEnabled(boolean isAvailable) {
        isAdded();
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        // Every state setter checks isAdded first, so calls that come while the fragment is
        // detached leave the views untouched.
        if (!isAdded()) return;
        // Resets to closed trunk, all doors closed, locked and engine off with speed "0"; the
        // mileage and temperature setters are empty, and setVoltage fills its three readings from
        // carNowInfo, not from the string passed.
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setLockState(true);
        setEngineLockState(false, true, "0");
        setMileage("0.0 Km");
        setAmbientTemp("0.0 ℃");
        setVoltage("0.0 V");
    }

    @Override
    protected void setLockState(boolean isLocked) {
        if (!isAdded()) return;
        // Exactly one of lock and unlock is selected; the icon takes its selected image only when
        // unlocked.
        lockButton.setSelected(isLocked);
        unlockButton.setSelected(!isLocked);
        lockIcon.setImageResource(!isLocked ? R.drawable.car13_mlock_sel : R.drawable.car13_mlock_nor);
        lockText.setText(!isLocked ? "已开锁" : "已关锁");
    }

    @Override
    protected void setDoorState(boolean isLF, boolean isLB, boolean isRF, boolean isRB) {
        if (!isAdded()) return;
        // One open door is enough; for example (false, true, false, false) gives "车门未关", shows
        // only the left rear door icon and shows the highlighted car overlay.
        boolean anyOpen = isLF || isLB || isRB || isRF;
        doorText.setText(anyOpen ? "车门未关" : "车门已关");
        leftFrontDoorIcon.setVisibility(isLF ? View.VISIBLE : View.GONE);
        leftRearDoorIcon.setVisibility(isLB ? View.VISIBLE : View.GONE);
        rightFrontDoorIcon.setVisibility(isRF ? View.VISIBLE : View.GONE);
        rightRearDoorIcon.setVisibility(isRB ? View.VISIBLE : View.GONE);
        carSelIcon.setVisibility(anyOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setTailboxState(boolean isUnlocked) {
        if (!isAdded()) return;
        trunkButton.setSelected(isUnlocked);
        // Logs the trunk state through the base class's logTag before updating the views.
        logTag("尾箱:" + isUnlocked);
        trunkIcon.setImageResource(isUnlocked ? R.drawable.car13_trunk_sel : R.drawable.car13_trunk_nor);
        trunkText.setText(isUnlocked ? "尾箱已开" : "尾箱已关");
    }

    @Override
    protected void resetControlState() {}
    @Override
    protected void setRefreshState(boolean isTurnLight, boolean isShow) {
        // With isShow false the call changes nothing and the light keeps its last selected state.
        if (!isAdded() || !isShow) return;
        lightText.setSelected(isTurnLight);
    }
    @Override
    protected void setLocateState(boolean isLocate, boolean isOnline, String wifiSignal) {
        if (!isAdded()) return;
        // Only isOnline is used, choosing which of the two network icons is visible; the locate
        // flag and wifiSignal do not change anything here.
        netIcon.setVisibility(isOnline ? View.GONE : View.VISIBLE);
        netSelIcon.setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setEngineLockState(boolean isEngine, boolean isStart, String speed) {
        if (!isAdded()) return;
        // While the engine runs, the button takes the "off" background because its click now means
        // stop, and its labels switch to match.
        engineLayout.setBackgroundResource(isEngine ? R.drawable.car13_engin_off_selector : R.drawable.car13_engin_on_selector);

        speedText.setVisibility(isEngine ? View.VISIBLE : View.GONE);
        speedUnitText.setVisibility(isEngine ? View.VISIBLE : View.GONE);
        // The speed text is only rewritten while running; when off it is just hidden, so an old
        // value stays in the view.
        if (isEngine) speedText.setText(speed);
        startText.setText(isEngine ? "点击熄火" : "点击启动");
        startDescText.setText(isEngine ? "需要满足熄火条件才能远程熄火" : "启动车辆以预热预冷");
        engineIcon.setImageResource(isEngine ? R.drawable.car13_enigne_sel : R.drawable.car13_enigne_nor);
        engineText.setText(isEngine ? "已启动" : "已熄火");
    }
    @Override
    protected void setBleConnected(boolean isConnected) {
        if (!isAdded()) return;
        // Same pattern as the network icons: the plain icon when disconnected, the highlighted one
        // when connected.
        bleIcon.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        bleSelIcon.setVisibility(isConnected ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setPlateNo(String carNumber) {
        if (!isAdded()) return;
        carNumberText.setText(carNumber);
    }
    @Override
    protected void setMileage(String mileage) {}

    @Override
    protected void setAmbientTemp(String temperature) {}
    @Override
    protected void setEngineStartTime(String time) {
        if (!isAdded()) return;
        // Writes the start time into the readings widget inside the time layout, whose click is
        // wired to refreshListener.
        timeView.setValue(time);
    }

    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) return;
        // The voltage argument is not read; voltage, mileage and temperature all come from
        // carNowInfo, so this one call refreshes all three readings.
        if (carNowInfo != null) {
            voltageView.setValue(carNowInfo.getVoltage());
            mileageView.setValue(carNowInfo.getMileage());
            tempView.setValue(carNowInfo.getAmbientT());
        } else {
            // With no current car the three readings are cleared to empty strings.
            voltageView.setValue("");
            mileageView.setValue("");
            tempView.setValue("");
        }
    }

    @Override
    protected void setFrontLamp(boolean isVisible) {
        if (!isAdded()) return;
        lightText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSimulateChanged(boolean isVisibility) {
        if (!isAdded()) return;
        // Shows the close-simulator label only while the base class reports simulation mode on.
        closeSimulatorText.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started, using the same pageName.
        MobclickAgent.onPageEnd(pageName);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCurrentCarChange(ChangeCurrentCarEvent event) {
        // The base class handles the car switch first, and then the feature buttons are shown or
        // hidden again from the AppPrefs flags.
        super.onCurrentCarChange(event);
        refreshButtonVisibility();
    }
}
