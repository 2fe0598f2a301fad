/*
 * Shows the status of one vehicle on a single screen and sends control commands for it. Base-class
 * hooks are overridden to push status into bound views, each setter returning early while the
 * fragment is not added. Taps go either to listeners inherited from the base class or to private
 * handlers. Window and rear-door handlers check that the current car is online and then call a
 * CarControlHelper. Air, window and central-door buttons are shown or hidden from AppPrefs flags
 * on every resume and after the current car changes. Page start and end are reported to Umeng
 * using a fixed page name.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.CarControlHelper;
import com.umeng.analytics.MobclickAgent;

public class Car32Fragment extends BaseCarFragment {
    TextView carNumberText;
    ImageView carLightIcon;
    ImageView remoteOpenIcon;
    ImageView leftDoor1Icon;
    ImageView leftDoor2Icon;
    ImageView rightDoor2Icon;
    ImageView rightDoor1Icon;
    ImageView lockButton;
    ImageView unlockButton;
    ImageView tailBoxButton;
    ImageView findButton;
    ImageView engineStateIcon;
    ImageView tailLightIcon;
    ImageView netStatusIcon;
    TextView gpsStatusText;
    TextView mileageText;
    TextView voltageText;
    TextView tempText;
    TextView runTimeText;
    ImageView engineButton;
    TextView closeSimulatorText;
    TextView countdownText;
    LinearLayout bleLayout;
    ImageView bleStateIcon;
    TextView netStateText;
    TextView bleStateText;
    ImageView carIcon;
    ImageView engineTimeIcon;
    ImageView airIcon;
    ImageView gpsStatusIcon;
    private ImageView windowOpenIcon;
    private ImageView windowCloseIcon;
    private ImageView leftCentralDoorIcon;
    private ImageView rightCentralDoorIcon;
    ImageView engineOffButton;
    private LinearLayout plateNoLayout;
    /**
     * Created at the end of initView, so it stays null until the views are bound; onAirStatus
     * checks for null for that reason.
     */
    private CarControlHelper carControlPresenter;
    private String pageName = "Car32Fragment";

    @Override
    protected void resetControlState() {

    }

    @Override
    protected void initView(View view) {
        // 初始化控件
        plateNoLayout = (LinearLayout) view.findViewById(R.id.ll_plate_no);
        carNumberText = (TextView) view.findViewById(R.id.tv_car_number);
        carLightIcon = (ImageView) view.findViewById(R.id.iv_car_light);
        remoteOpenIcon = (ImageView) view.findViewById(R.id.iv_car9_remote_open);
        leftDoor1Icon = (ImageView) view.findViewById(R.id.iv_car9_door_left1);
        leftDoor2Icon = (ImageView) view.findViewById(R.id.iv_car9_door_left2);
        rightDoor2Icon = (ImageView) view.findViewById(R.id.iv_car9_door_right2);
        rightDoor1Icon = (ImageView) view.findViewById(R.id.iv_car9_door_right1);
        lockButton = (ImageView) view.findViewById(R.id.iv_btn_lock);
        unlockButton = (ImageView) view.findViewById(R.id.iv_btn_unlock);
        tailBoxButton = (ImageView) view.findViewById(R.id.iv_btn_tail_box);
        findButton = (ImageView) view.findViewById(R.id.iv_btn_find);
        engineStateIcon = (ImageView) view.findViewById(R.id.iv_engine_state);
        tailLightIcon = (ImageView) view.findViewById(R.id.iv_car_tail_light);
        netStatusIcon = (ImageView) view.findViewById(R.id.iv_net_status);
        // Puts the network icon's drawable at level 0 before any status arrives. This needs the
        // layout to give the icon a drawable, because getDrawable() would otherwise return null
        // and this call would throw.
        netStatusIcon.getDrawable().setLevel(0);
        gpsStatusText = (TextView) view.findViewById(R.id.tv_gps_status);
        mileageText = (TextView) view.findViewById(R.id.tv_mileage);
        voltageText = (TextView) view.findViewById(R.id.tv_voltage);
        tempText = (TextView) view.findViewById(R.id.tv_temp);
        runTimeText = (TextView) view.findViewById(R.id.tv_run_time);
        engineButton = (ImageView) view.findViewById(R.id.iv_btn_engine);
        closeSimulatorText = (TextView) view.findViewById(R.id.tv_close_simulator);
        countdownText = (TextView) view.findViewById(R.id.tv_countdown);
        bleLayout = (LinearLayout) view.findViewById(R.id.ll_ble);
        bleStateIcon = (ImageView) view.findViewById(R.id.iv_ble_state);
        netStateText = (TextView) view.findViewById(R.id.tv_net_state);
        bleStateText = (TextView) view.findViewById(R.id.tv_ble_state);
        carIcon = (ImageView) view.findViewById(R.id.iv_car_icon);
        engineTimeIcon = (ImageView) view.findViewById(R.id.iv_engine_time);
        airIcon = (ImageView) view.findViewById(R.id.iv_air);
        gpsStatusIcon = (ImageView) view.findViewById(R.id.iv_gps_status);
        windowOpenIcon = (ImageView) view.findViewById(R.id.iv_window_open);
        windowCloseIcon = (ImageView) view.findViewById(R.id.iv_window_close);
        leftCentralDoorIcon = (ImageView) view.findViewById(R.id.iv_cdoor_l);
        rightCentralDoorIcon = (ImageView) view.findViewById(R.id.iv_cdoor_r);
        engineOffButton = (ImageView) view.findViewById(R.id.iv_btn_engine_off);
        carControlPresenter = new CarControlHelper(this);
    }


    /**
     * 更新车灯和寻车状态
     *
     * @param lightState
     * @param updateFindState
     */
    @Override
    protected void setRefreshState(boolean lightState, boolean updateFindState) {
        // Views are only touched while the fragment is attached. The same guard opens every status
        // setter below.
        if (!isAdded()) return;
        // carLightIcon is also written by setEngineLockState, so whichever of the two runs last
        // decides its visibility.
        carLightIcon.setVisibility(lightState ? View.VISIBLE : View.GONE);
        // The find button takes the light state only when asked. Calls that pass updateFindState
        // as false change the light icon but leave the button's selection as it was.
        if (updateFindState) findButton.setSelected(lightState);
    }

    /**
     * 遥控器开关状态改变
     *
     * @param open
     */
    @Override
    protected void setFrontLamp(boolean open) {
        if (!isAdded()) return;
    }

    /**
     * 更新蓝牙按钮图标
     *
     * @param open
     */
    @Override
    protected void setBleConnected(boolean open) {
        if (!isAdded()) return;
        bleStateText.setText(open ? R.string.gps_on : R.string.gps_off);
        bleStateIcon.setImageResource(open ? R.drawable.ble_sel : R.drawable.ble_nor);
    }

    /**
     * 更新车的图标
     *
     * @param url
     */
    @Override
    protected void setBrandLogo(String url) {
        if (!isAdded()) return;
        // Loads the brand image from the URL into carIcon through the app's Glide wrapper.
        GlideUtil.loadPic(url, carIcon, 4);
    }

    /**
     * 更新车牌号
     *
     * @param plateNo
     */
    @Override
    protected void setPlateNo(String plateNo) {
        if (!isAdded()) return;
        carNumberText.setText(plateNo);
    }

    /**
     * 更新温度
     *
     * @param temp 温度
     */
    @Override
    protected void setAmbientTemp(String temp) {
        if (!isAdded()) return;
        tempText.setText(temp);
    }

    /**
     * 重置状态
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        // Puts the screen into an idle state: trunk and doors closed, locked, engine off, zero
        // readings with units already in the text, and GPS and network off. Because the engine-off
        // call hides the car light, engine and tail-light icons, no car light stays on here.
        if (!isAdded()) return;
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setLockState(true);
        setEngineLockState(false, true, "0");
        setMileage("0.0 Km");
        setAmbientTemp("0.0 \u2103");
        setVoltage("0.0 V");
        setLocateState(false, false, "");
    }

    /**
     * 更新车门
     *
     * @param firstLeftOpen  左边第一个车门开关状态
     * @param secondLeftOpen 左边第二个车门开关状态
     * @param firstRightOpen 右边第一个车门开关状态
     * @param secondRight    右边第二个车门开关状态
     */
    @Override
    protected void setDoorState(boolean firstLeftOpen, boolean secondLeftOpen, boolean firstRightOpen, boolean secondRight) {
        if (!isAdded()) return;
        leftDoor1Icon.setSelected(firstLeftOpen);
        rightDoor1Icon.setSelected(firstRightOpen);
        leftDoor2Icon.setSelected(secondLeftOpen);
        rightDoor2Icon.setSelected(secondRight);
        // The central side-door buttons follow the second left and right doors. A door reported
        // open therefore also shows its toggle button as selected.
        leftCentralDoorIcon.setSelected(secondLeftOpen);
        rightCentralDoorIcon.setSelected(secondRight);
    }

    /**
     * 更新引擎状态
     *
     * @param running  引擎是否运行
     */
    @Override
    protected void setEngineLockState(boolean running, boolean poweredOn, String duration) {
        if (!isAdded()) return;
        // poweredOn and duration are not read. The start and stop buttons always hold opposite
        // selected states, and the light, engine and tail-light icons are shown only while running
        // is true.
        engineButton.setSelected(running);
        engineOffButton.setSelected(!running);
        carLightIcon.setVisibility(running ? View.VISIBLE : View.GONE);
        engineStateIcon.setVisibility(running ? View.VISIBLE : View.GONE);
        tailLightIcon.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    /**
     * 控制倒计时
     *
     * @param show
     */
    @Override
    protected void setControlEnabled(boolean show) {
        if (!isAdded()) return;
    }

    @Override
    protected void initEvents() {
        // Lock, unlock, trunk, find, Bluetooth, plate and refresh taps go to listeners inherited
        // from the base class. The rest are bound to the private handlers below.
        bleLayout.setOnClickListener(bleListener);
        lockButton.setOnClickListener(lockListener);
        unlockButton.setOnClickListener(unlockListener);
        tailBoxButton.setOnClickListener(shortcutListener);
        findButton.setOnClickListener(findCarListener);
        plateNoLayout.setOnClickListener(mainPageListener);
        windowOpenIcon.setOnClickListener(this::onWindowOpenClick);
        windowCloseIcon.setOnClickListener(this::onWindowCloseClick);
        leftCentralDoorIcon.setOnClickListener(this::onLeftRearDoorClick);
        rightCentralDoorIcon.setOnClickListener(this::onRightRearDoorClick);
        engineButton.setOnClickListener(this::onEngineStartClick);
        engineOffButton.setOnClickListener(this::onEngineOffClick);
        closeSimulatorText.setOnClickListener(this::onCloseSimulatorClick);
        engineTimeIcon.setOnClickListener(refreshListener);
        airIcon.setOnClickListener(this::onAirClick);
    }

    /**
     * 一键开窗
     *
     * @param ignored
     */
    private void onWindowOpenClick(View ignored) {
        // A null carNowInfo is treated like an offline car, so the offline dialog shows and no
        // command is sent.
        if (carNowInfo != null && carNowInfo.isIsOnline()) {
            // Opening passes false to controlWindows, while the close handler passes true.
            carControlPresenter.controlWindows(false);
        } else showOfflineDialog();
    }

    /**
     * 一键关窗
     *
     * @param ignored
     */
    private void onWindowCloseClick(View ignored) {
        if (carNowInfo != null && carNowInfo.isIsOnline()) {
            carControlPresenter.controlWindows(true);
        } else showOfflineDialog();
    }

    /**
     * 更新锁车状态
     *
     * @param locked
     */
    @Override
    protected void setLockState(boolean locked) {
        if (!isAdded()) return;
        lockButton.setSelected(locked);
        unlockButton.setSelected(!locked);
    }

    private void onLeftRearDoorClick(View ignored) {
        if (carNowInfo != null && carNowInfo.isIsOnline()) {
            // Toggles the door: the command carries the opposite of the last reported state. For
            // example, when isIsLeftRearDoor() is true the helper receives false.
            carControlPresenter.controlLeftRearDoor(!carNowInfo.isIsLeftRearDoor());
        } else showOfflineDialog();
    }

    private void onRightRearDoorClick(View ignored) {
        if (carNowInfo != null && carNowInfo.isIsOnline()) {
            carControlPresenter.controlRightRearDoor(!carNowInfo.isIsRightRearDoor());
        } else showOfflineDialog();
    }

    //发动机启动
    private void onEngineStartClick(View ignored) {
        // Both engine buttons share engineToggleListener, so each handler first checks engineOn. A
        // tap that would toggle the wrong way shows a toast instead. For example, tapping start
        // while engineOn is true only shows "车辆已启动".
        if (engineOn) {
            ToastUtils.showShort("车辆已启动");
        } else engineToggleListener.onClick(ignored);
    }

    //发动机熄火
    private void onEngineOffClick(View ignored) {
        if (engineOn) {
            engineToggleListener.onClick(ignored);
        } else ToastUtils.showShort("车辆已熄火");
    }

    //关闭模拟器
    private void onCloseSimulatorClick(View ignored) {
        setSimulate(false);
    }

    private void onAirClick(View ignored) {
        // The tapped view goes to the helper along with the request to open the air-control UI.
        carControlPresenter.showAirControl(ignored);
    }

    // 按车辆配置显示空调、车窗和侧门按钮
    private void refreshControlVisibility() {
        // Each tap on one of these buttons is sent as is, so the buttons must be hidden here
        // whenever the stored settings turn a feature off. This method does not check isAdded and
        // relies on the views already being bound.
        boolean airEnabled = AppPrefs.getInstance().isAirEnabled();
        int centralDoorVisibility = View.VISIBLE;
        int airVisibility = airEnabled ? View.VISIBLE : View.GONE;
        int windowVisibility;
        if (AppPrefs.getInstance().isWindowEnabled()) {
            windowVisibility = View.VISIBLE;
        } else {
            windowVisibility = View.GONE;
        }
        if (!AppPrefs.getInstance().isCentralDoorEnabled()) {
            centralDoorVisibility = View.GONE;
        }
        airIcon.setVisibility(airVisibility);
        windowOpenIcon.setVisibility(windowVisibility);
        windowCloseIcon.setVisibility(windowVisibility);
        leftCentralDoorIcon.setVisibility(centralDoorVisibility);
        rightCentralDoorIcon.setVisibility(centralDoorVisibility);
    }

    /**
     * 更新里程
     *
     * @param mileage
     */
    @Override
    protected void setMileage(String mileage) {
        if (!isAdded()) return;
        mileageText.setText(mileage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car32_ctrl_fragment;
    }

    @Override
    public void onCurrentCarChange(ChangeCurrentCarEvent event) {
        // The base class handles the car switch first, and only then are the buttons shown or
        // hidden from the stored flags.
        super.onCurrentCarChange(event);
        refreshControlVisibility();
    }

    //用于监听空调显示
    @Override
    protected void onAirStatus(AirStatusEvent event) {
        if (carControlPresenter != null) {
            // Air status is handed to the helper. An event that arrives before initView has
            // created the helper is dropped.
            carControlPresenter.onAirStatusChanged(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page that onResume started, using the same pageName so the two calls pair
        // up.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        // Visibility is refreshed again on every resume, so flag changes made while another screen
        // was open appear on return.
        refreshControlVisibility();
    }

    /**
     * 根据模拟器状态更新布局
     *
     * @param visible
     */
    @Override
    protected void onSimulateChanged(boolean visible) {
        if (!isAdded()) return;
        closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新引擎计时
     *
     * @param time
     */
    @Override
    protected void setEngineStartTime(String time) {
        if (!isAdded()) return;
        // The time text gets a fixed suffix, so "12" becomes "12min".
        runTimeText.setText(time + "min");
    }

    /**
     * 更新GPS和网络状态
     *
     * @param gpsOn  GPS开关
     * @param netOn  网络开关
     */
    @Override
    protected void setLocateState(boolean gpsOn, boolean netOn, String signal) {
        // The signal argument is not shown anywhere on this screen.
        if (!isAdded()) return;
        gpsStatusText.setText(gpsOn ? R.string.gps_on : R.string.gps_off);
        netStateText.setText(netOn ? R.string.net_on : R.string.net_off);
        gpsStatusIcon.setSelected(gpsOn);
        // Only the selected state changes here. The drawable level set in initView stays at 0.
        netStatusIcon.setSelected(netOn);
    }

    /**
     * 更新车尾箱状态
     *
     * @param open 尾箱状态
     */
    @Override
    protected void setTailboxState(boolean open) {
        if (!isAdded()) return;
        tailBoxButton.setSelected(open);
        // The remote-open icon mirrors the trunk button, so both show the same open state.
        remoteOpenIcon.setSelected(open);
        logTag("尾箱:" + open);
    }

    /**
     * 更新电压
     *
     * @param voltage 电压
     */
    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) return;
        voltageText.setText(voltage);
    }
}
