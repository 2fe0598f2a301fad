/*
 * Simpler vehicle control screen with four doors, a lock indicator, start, lock, unlock, trunk and
 * find buttons, and text for voltage, temperature, mileage and plate. Views are looked up with
 * findView in initView. Taps go straight to listeners inherited from the base class, with no
 * handlers of its own. Several hooks are empty, and apart from setBleConnected the setters do not
 * check isAdded, so they assume the views are bound. Temperature, mileage and voltage values are
 * put into string resources instead of being shown raw.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;

public class Car38Fragment extends BaseCarFragment {
    private ImageView leftDoor1Icon;
    private ImageView leftDoor2Icon;
    private ImageView rightDoor2Icon;
    private ImageView rightDoor1Icon;
    private ImageView lockIcon;
    private ImageView lockButton;
    private ImageView unlockButton;
    private ImageView tailBoxButton;
    private ImageView findButton;
    private ImageView startButton;
    private ImageView carLightIcon;
    private TextView bleStatusText;
    private ImageView bleIcon;
    private View bleView;
    private TextView voltageText;
    private TextView tempText;
    private TextView mileageText;
    private TextView carNumberText;
    private String pageName = this.getClass().getSimpleName();

    @Override
    protected void resetControlState() {

    }

    @Override
    protected void initView(View view) {
        leftDoor1Icon = (ImageView) findView(R.id.iv_car38_door_left1);
        leftDoor2Icon = (ImageView) findView(R.id.iv_car38_door_left2);
        rightDoor2Icon = (ImageView) findView(R.id.iv_car38_door_right2);
        rightDoor1Icon = (ImageView) findView(R.id.iv_car38_door_right1);
        lockIcon = (ImageView) findView(R.id.car38_iv_lock_icon);
        lockButton = (ImageView) findView(R.id.iv_car38_lock);
        unlockButton = (ImageView) findView(R.id.iv_car38_unlock);
        tailBoxButton = (ImageView) findView(R.id.iv_car38_tailbox);
        findButton = (ImageView) findView(R.id.iv_car38_find);
        startButton = (ImageView) findView(R.id.iv_car38_start);
        carLightIcon = (ImageView) findView(R.id.iv_car_light);
        bleStatusText = (TextView) findView(R.id.tv_ble_status);
        bleIcon = (ImageView) findView(R.id.iv_ble_icon);
        voltageText = (TextView) findView(R.id.tv_voltage_text);
        tempText = (TextView) findView(R.id.tv_temp_text);
        mileageText = (TextView) findView(R.id.tv_mileage);
        carNumberText = (TextView) findView(R.id.tv_car_number);
    }

    /**
     * 更新车灯和寻车状态
     *
     * @param lightState
     * @param updateFindState
     */
    @Override
    protected void setRefreshState(boolean lightState, boolean updateFindState) {
        // updateFindState is ignored, and the find button's selection is never changed by light
        // updates.
        carLightIcon.setVisibility(lightState ? View.VISIBLE : View.GONE);
    }

    /**
     * 遥控器开关状态改变
     *
     * @param open
     */
    @Override
    protected void setFrontLamp(boolean open) {

    }

    /**
     * 更新蓝牙按钮图标
     *
     * @param open
     */
    @Override
    protected void setBleConnected(boolean open) {
        if (!isAdded()) return;
        // bleView is only changed when it is not null, so this call does nothing until the field
        // is set.
        if (bleView != null) {
            bleView.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新车的图标
     *
     * @param url
     */
    @Override
    protected void setBrandLogo(String url) {

    }

    /**
     * 更新车牌号
     *
     * @param plateNo
     */
    @Override
    protected void setPlateNo(String plateNo) {
        carNumberText.setText(plateNo);
    }

    /**
     * 更新温度
     *
     * @param temp 温度
     */
    @Override
    protected void setAmbientTemp(String temp) {
        // The value is placed into the car_temp format string. Appending "" turns a null
        // temperature into the text "null" instead of throwing.
        tempText.setText(getString(R.string.car_temp, temp + ""));
    }

    /**
     * 重置状态
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        // The placeholder leaves the lock and locate displays as they were. Temperature and
        // voltage are passed as bare numbers for their format strings, while mileage is passed
        // with "Km" already attached.
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setEngineLockState(false, true, "0");
        setMileage("0.0Km");
        setAmbientTemp("0.0");
        setVoltage("0.0");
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
        leftDoor1Icon.setSelected(firstLeftOpen);
        rightDoor1Icon.setSelected(firstRightOpen);
        leftDoor2Icon.setSelected(secondLeftOpen);
        rightDoor2Icon.setSelected(secondRight);
    }

    /**
     * 更新引擎状态
     *
     * @param running  引擎是否运行
     */
    @Override
    protected void setEngineLockState(boolean running, boolean poweredOn, String duration) {
        // poweredOn and duration are not read. The car light is shown only while the engine runs,
        // which overrides the last value set by setRefreshState.
        startButton.setSelected(running);
        carLightIcon.setVisibility(running ? View.VISIBLE : View.GONE);
        logTag("引擎:" + running);
    }

    /**
     * 控制倒计时
     *
     * @param show
     */
    @Override
    protected void setControlEnabled(boolean show) {

    }

    @Override
    protected void initEvents() {
        // The start button toggles through the shared base listener directly. Unlike the other
        // screen, it does no engine-state check here before toggling.
        startButton.setOnClickListener(engineToggleListener);
        lockButton.setOnClickListener(lockListener);
        unlockButton.setOnClickListener(unlockListener);
        tailBoxButton.setOnClickListener(shortcutListener);
        findButton.setOnClickListener(findCarListener);
        // The plate text itself opens the main page, since this screen has no separate plate
        // container.
        carNumberText.setOnClickListener(mainPageListener);
    }

    /**
     * 更新锁车状态
     *
     * @param locked
     */
    @Override
    protected void setLockState(boolean locked) {
        // Only the lock indicator reflects the state. The lock and unlock buttons keep their own
        // selected state.
        lockIcon.setSelected(locked);
    }

    /**
     * 更新里程
     *
     * @param mileage
     */
    @Override
    protected void setMileage(String mileage) {
        // Mileage goes into the car_millage format string. The placeholder passes "0.0Km", so any
        // unit in the format string would be added on top of that.
        mileageText.setText(getString(R.string.car_millage, mileage + ""));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car38_ctrl_fragment;
    }

    /**
     * 根据模拟器状态更新布局
     *
     * @param visible
     */
    @Override
    protected void onSimulateChanged(boolean visible) {

    }

    /**
     * 更新引擎计时
     *
     * @param time
     */
    @Override
    protected void setEngineStartTime(String time) {

    }

    /**
     * 更新GPS和网络状态
     *
     * @param gpsOn  GPS开关
     * @param netOn  网络开关
     */
    @Override
    protected void setLocateState(boolean gpsOn, boolean netOn, String signal) {

    }

    /**
     * 更新车尾箱状态
     *
     * @param open 尾箱状态
     */
    @Override
    protected void setTailboxState(boolean open) {
        // Only the trunk button shows the state, and each change is logged with its value.
        tailBoxButton.setSelected(open);
        logTag("尾箱:" + open);
    }

    /**
     * 更新电压
     *
     * @param voltage 电压
     */
    @Override
    protected void setVoltage(String voltage) {
        // Voltage goes into the car_voltage format string, so callers pass the bare number, as the
        // placeholder does with "0.0".
        voltageText.setText(getString(R.string.car_voltage, voltage + ""));
    }
}
