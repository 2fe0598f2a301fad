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
    private TextView voltageText;
    private TextView tempText;
    private TextView mileageText;
    private TextView carNumberText;
    private String pageName = this.getClass().getSimpleName();

    @Override
    void onClearState() {

    }

    @Override
    protected void bindViews(View view) {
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
    protected void updateLightAndFind(boolean lightState, boolean updateFindState) {
        carLightIcon.setVisibility(lightState ? View.VISIBLE : View.GONE);
    }

    /**
     * 遥控器开关状态改变
     *
     * @param open
     */
    @Override
    protected void onRemoteStateChanged(boolean open) {

    }

    /**
     * 更新蓝牙按钮图标
     *
     * @param open
     */
    @Override
    void updateBleState(boolean open) {
        if (!isAdded()) return;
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
    protected void updateCarIcon(String url) {

    }

    /**
     * 更新车牌号
     *
     * @param plateNo
     */
    @Override
    protected void updatePlateNo(String plateNo) {
        carNumberText.setText(plateNo);
    }

    /**
     * 更新温度
     *
     * @param temp 温度
     */
    @Override
    protected void updateTemp(String temp) {
        tempText.setText(getString(R.string.car_temp, temp + ""));
    }

    /**
     * 重置状态
     */
    @Override
    protected void resetState() {
        updateTrunkState(false);
        updateDoorStates(false, false, false, false);
        updateEngineState(false, true, "0");
        updateMileage("0.0Km");
        updateTemp("0.0");
        updateVoltage("0.0");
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
    protected void updateDoorStates(boolean firstLeftOpen, boolean secondLeftOpen, boolean firstRightOpen, boolean secondRight) {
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
    protected void updateEngineState(boolean running, boolean poweredOn, String duration) {
        startButton.setSelected(running);
        carLightIcon.setVisibility(running ? View.VISIBLE : View.GONE);
        log("引擎:" + running);
    }

    /**
     * 控制倒计时
     *
     * @param show
     */
    @Override
    protected void updateCountdown(boolean show) {

    }

    @Override
    protected void bindListeners() {
        startButton.setOnClickListener(startListener);
        lockButton.setOnClickListener(lockListener);
        unlockButton.setOnClickListener(unlockListener);
        tailBoxButton.setOnClickListener(tailBoxListener);
        findButton.setOnClickListener(findListener);
        carNumberText.setOnClickListener(plateListener);
    }

    /**
     * 更新锁车状态
     *
     * @param locked
     */
    @Override
    protected void updateLockState(boolean locked) {
        lockIcon.setSelected(locked);
    }

    /**
     * 更新里程
     *
     * @param mileage
     */
    @Override
    protected void updateMileage(String mileage) {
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
    void updateSimulatorVisibility(boolean visible) {

    }

    /**
     * 更新引擎计时
     *
     * @param time
     */
    @Override
    protected void updateRunTime(String time) {

    }

    /**
     * 更新GPS和网络状态
     *
     * @param gpsOn  GPS开关
     * @param netOn  网络开关
     */
    @Override
    protected void updateGpsAndNetState(boolean gpsOn, boolean netOn, String signal) {

    }

    /**
     * 更新车尾箱状态
     *
     * @param open 尾箱状态
     */
    @Override
    protected void updateTrunkState(boolean open) {
        tailBoxButton.setSelected(open);
        log("尾箱:" + open);
    }

    /**
     * 更新电压
     *
     * @param voltage 电压
     */
    @Override
    protected void updateVoltage(String voltage) {
        voltageText.setText(getString(R.string.car_voltage, voltage + ""));
    }
}
