/*
 * Builds the per-car settings screen. It shows or hides each settings row from the session's
 * function codes for the current car, wires each row to a screen or dialog, and fills the switch
 * and text rows once the car's settings arrive. The car (carInfo) and the loaded settings
 * (carSetInfo) are inherited from BaseCarSetActivity, which also supplies most of the actions the
 * rows call. initView must run before initListener and onCarSetInfoLoaded, since both use the
 * labels it binds. Other screens open it through launch.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.Label51;

public class CarSetActivity extends BaseCarSetActivity {
    /**
     * Row widgets bound in initView. The auth, gps and phoneCtrl rows react through their inner
     * switch; the other rows react to plain clicks.
     */
    private Label51 authLabel, gpsLabel, pushSwitchLabel, engineTimeLabel, timeStartLabel, phoneCtrlLabel, shakeLabel, transferCarLabel, carInfoLabel, carDelLabel;
    private Label51 bleBoundLabel, keyActiveLabel, alarmLabel, paramLabel, setFunLabel, xxwzLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_set;
    }

    @Override
    protected void initView() {
        // A missing car gives an empty plate, so the title is the car_set text followed by a bare
        // "-".
        String plate = carInfo == null ? "" : carInfo.getPlateNo();
        setTitle2(getString(R.string.car_set) + "-" + plate);
        authLabel = (Label51) findView(R.id.label_auth);
        gpsLabel = (Label51) findView(R.id.label_gps);
        pushSwitchLabel = (Label51) findView(R.id.label_push_switch);
        engineTimeLabel = (Label51) findView(R.id.label_engine_time);
        timeStartLabel = (Label51) findView(R.id.label_time_start);
        transferCarLabel = (Label51) findView(R.id.label_transfer_car);
        shakeLabel = (Label51) findView(R.id.label_shake);
        carInfoLabel = (Label51) findView(R.id.label_car_info);
        carDelLabel = (Label51) findView(R.id.label_car_del);
        bleBoundLabel = (Label51) findView(R.id.lb_ble_bound);
        keyActiveLabel = (Label51) findView(R.id.lb_key_active);
        alarmLabel = (Label51) findView(R.id.lb_alarm);
        paramLabel = (Label51) findView(R.id.lb_param);
        setFunLabel = (Label51) findView(R.id.lb_set_fun);
        xxwzLabel = (Label51) findView(R.id.l_xxwz);
        phoneCtrlLabel = (Label51) findView(R.id.label_phone_ctrl);

        // Each row is visible only when the session grants the matching function code for this
        // car. A row tied to two codes shows if either one is present.
        shakeLabel.setVisibility(UserSession.getInstance().hasFunction(carInfo, "14") ? View.VISIBLE : View.GONE);
        bleBoundLabel.setVisibility(UserSession.getInstance().hasFunction(carInfo, "903") ? View.VISIBLE : View.GONE);
        alarmLabel.setVisibility(UserSession.getInstance().hasFunction(carInfo, "46") ||UserSession.getInstance().hasFunction(carInfo, "45") ? View.VISIBLE : View.GONE);
        keyActiveLabel.setVisibility(UserSession.getInstance().hasFunction(carInfo, "58") || UserSession.getInstance().hasFunction(carInfo, "902") ? View.VISIBLE : View.GONE);
        // The parameter row needs any one of the six codes checked in hasRestrictedFunction.
        paramLabel.setVisibility(hasRestrictedFunction() ? View.VISIBLE : View.GONE);

        // A Bluetooth bean whose control box id equals 13 shows the xxwz row even without function
        // code 1001. With no Bluetooth bean, the id is not read.
        boolean isH818xxwz = carInfo.getBluetooth() != null && carInfo.getBluetooth().getControlBoxId() == 13;
        boolean isXxwz = UserSession.getInstance().hasFunction(carInfo, "1001")||isH818xxwz;
        xxwzLabel.setVisibility(isXxwz ? View.VISIBLE : View.GONE);
        // This row gets its click handler here rather than in initListener.
        xxwzLabel.setOnClickListener(this::onXxwzClick);

    }

    @Override
    protected void initListener() {
        bleBoundLabel.setOnClickListener(this::onBluetoothClick);
        keyActiveLabel.setOnClickListener(this::onKeyActiveClick);
        paramLabel.setOnClickListener(this::onParamClick);
        alarmLabel.setOnClickListener(this::onAlarmClick);
        transferCarLabel.setOnClickListener(this::changeOwner);
        pushSwitchLabel.setOnClickListener(this::onPushSwitchClick);
        engineTimeLabel.setOnClickListener(this::onEngineTimeClick);
        timeStartLabel.setOnClickListener(this::openTimeStart);
        carInfoLabel.setOnClickListener(this::onCarInfoClick);
        carDelLabel.setOnClickListener(this::onCarDelClick);
        // Switch rows listen for checked changes on the inner switch, which are handled by the
        // inherited setSwitchState, setAutoSwitch and setBoolSetting.
        authLabel.getSwitch().setOnCheckedChangeListener(this::setSwitchState);
        gpsLabel.getSwitch().setOnCheckedChangeListener(this::setAutoSwitch);
        phoneCtrlLabel.getSwitch().setOnCheckedChangeListener(this::setBoolSetting);
        shakeLabel.setOnClickListener(this::onShakeClick);
        setFunLabel.setOnClickListener(this::onFunctionSetClick);
    }

    /**
     * Copies the loaded settings into the rows: the GPS, phone control and authorization switches,
     * plus the vibrate type and ignition texts. Values are read from the carSetInfo field, not
     * from the info argument.
     */
    @Override
    @SuppressLint("SetTextI18n")
    void onCarSetInfoLoaded(CarSetInfo info) {
        gpsLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.isGpsSwitch());
        CharSequence[] zdlx = getResources().getTextArray(R.array.array_zdlx);
        // getGpsVibrateType is used as an index into array_zdlx, so it must lie between 0 and the
        // array length minus one. Type 0 shows the first entry.
        shakeLabel.setDesc("" + zdlx[carSetInfo.getGpsVibrateType()]);
        engineTimeLabel.setDesc(carSetInfo.getIgnitionValue());
        // Only the exact string "1" turns a switch on, and any other value, such as "0", leaves it
        // off. The value must not be null, since equals is called on it.
        phoneCtrlLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.getPhoneControl().equals("1"));
        authLabel.getSwitch().setCheckedImmediatelyNoEvent(carSetInfo.getIsAuthorizeBackend().equals("1"));

    }


    /**
     * Returns true as soon as one of the six codes is granted, because the || chain stops at the
     * first match.
     */
    private boolean hasRestrictedFunction() {
        return UserSession.getInstance().hasFunction(carInfo, "28")
                || UserSession.getInstance().hasFunction(carInfo, "902")
                || UserSession.getInstance().hasFunction(carInfo, "15")
                || UserSession.getInstance().hasFunction(carInfo, "31")
                || UserSession.getInstance().hasFunction(carInfo, "32")
                || UserSession.getInstance().hasFunction(carInfo, "36");
    }

    /**
     * Does nothing when the car has no Bluetooth bean. Otherwise it opens that bean's settings
     * together with the car id.
     */
    private void onBluetoothClick(View view) {
        BluetoothBean b = carInfo.getBluetooth();
        if (b != null) BTGySetActivity.start(b, carInfo.getCarId());
    }

    private void onKeyActiveClick(View view) {
         ActivityKeyActive.start(carInfo);
    }

    private void onParamClick(View view) {
        openHostAW();
    }

    private void onAlarmClick(View view) {
        openSafeAlarm();
    }

    private void onPushSwitchClick(View view) {
        openMessage();
    }

    private void onEngineTimeClick(View view) {
        openEngineTime();
    }

    private void onCarInfoClick(View view) {
        editCarInfo();
    }

    private void onCarDelClick(View view) {
        showDeleteCarDialog();
    }

    private void onShakeClick(View view) {
        showSetInfoDialog();
    }

    private void onXxwzClick(View view) {
        HostXXWZActivity.start(carInfo);
    }

    private void onFunctionSetClick(View view) {
        CarFunctionSetActivity.start(carInfo);
    }

    /**
     * Starts this screen from the top activity, with the car stored under "key_intent" as a
     * Serializable extra.
     */
    public static void launch(CarInfoBean car) {
        Intent i = new Intent(ActivityUtils.getTopActivity(), CarSetActivity.class);
        i.putExtra("key_intent", car);
        ActivityUtils.startActivity(i);
    }
}
