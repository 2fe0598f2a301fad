/*
 * Shows a car-control screen whose views ButterKnife binds in initView. Each overridden setter
 * mirrors a piece of car state, mostly by selecting views or setting text. Most buttons go
 * straight to listeners inherited from BaseCarFragment. The engine button runs its own flow: a
 * fixed command string is checked, then the code either asks for confirmation in a dialog or, when
 * starting without Bluetooth, goes through startEngineWithCheck. That path can request a Bluetooth
 * command, or verify the user and send the command 2000 ms later. engineAnimating keeps the
 * rotating engine image in step with the engine state across repeated calls.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.Action51;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.view.widget.AirFunctionDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 车辆控制Fragment
 */
public class Car25Fragment extends BaseCarFragment {

    @BindView(R.id.tv_car_number)
    TextView tv_car_number;
    @BindView(R.id.btn_trunk)
    TextView btn_trunk;
    @BindView(R.id.btn_lock)
    TextView btn_lock;
    @BindView(R.id.tv_door_l1)
    TextView tv_door_l1;
    @BindView(R.id.tv_door_l2)
    TextView tv_door_l2;
    @BindView(R.id.tv_door_r1)
    TextView tv_door_r1;
    @BindView(R.id.tv_door_r2)
    TextView tv_door_r2;
    @BindView(R.id.lock_status)
    TextView lock_status;
    @BindView(R.id.tv_temp)
    TextView tv_temp;
    @BindView(R.id.tv_dy)
    TextView tv_dy;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_speed)
    TextView tv_speed;
    @BindView(R.id.tv_mileage)
    TextView tv_mileage;
    @BindView(R.id.btn_find)
    TextView btn_find;
    @BindView(R.id.btn_ble)
    TextView btn_ble;
    @BindView(R.id.tv_net)
    TextView tv_net;
    @BindView(R.id.tv_gps)
    TextView tv_gps;
    @BindView(R.id.btn_unlock)
    TextView btn_unlock;
    @BindView(R.id.btn_engine)
    TextView btn_engine;
    @BindView(R.id.iv_net_status)
    ImageView iv_net_status;
    @BindView(R.id.iv_gps_status)
    ImageView iv_gps_status;
    @BindView(R.id.tv_trunk)
    TextView tv_trunk;
    @BindView(R.id.tv_close_simulator)
    TextView tv_close_simulator;
    @BindView(R.id.tv_light)
    TextView tv_light;
    @BindView(R.id.iv_engine_anim)
    ImageView iv_engine_anim;
    /**
     * Created on the first tap of the air button and reused after that.
     */
    private AirFunctionDialog airController;

    private String pageName = "Car25Fragment";

    @Override
    protected int getLayoutId() {
        return R.layout.car25_ctrl_fragment;
    }

    @Override
    protected void setPlateNo(String carNumber) {
        if(isAdded()){
            // Shows the string as given, so the empty placeholder puts the car_number resource
            // text here.
            tv_car_number.setText(carNumber);
        }
    }

    @Override
    protected void setBleConnected(boolean connected) {
        if(isAdded()) {
            btn_ble.setSelected(connected);
        }
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        if ( isAdded()){
            tv_close_simulator.setVisibility(visible ?View.VISIBLE:View.GONE);
        }
    }


    @Override
    protected void setControlEnabled(boolean visible) {
        isAdded();
    }

    @Override
    protected void setLockState(boolean locked) {
        if(isAdded()){
            btn_lock.setSelected(locked);
            btn_unlock.setSelected(!locked);
            lock_status.setSelected(locked);
        }
    }

    @Override
    protected void onExtraState(boolean on) {
        isAdded();
    }

    @Override
    protected void setRefreshState(boolean find, boolean s) {
        if(isAdded()){
            // The find button is selected only when both flags are true, while the light label
            // follows find alone.
            btn_find.setSelected(find & s);
            tv_light.setVisibility(find ? View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        if(isAdded()) {
            setPlateNo(getString(R.string.car_number));
            setTailboxState(false);
            setDoorState(false, false, false, false);
            setLockState(true);
            setEngineLockState(false, true, "0");
            setMileage("0.0 Km");
            setMileageInfo("0.0 Km", "0.0 Km", "0.0 Km");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");
            setFrontLamp(false);
            onExtraState(false);
            setControlEnabled(true);
            setLocateState(false, false, "0");
        }
    }

    @Override
    protected void initEvents() {
        // Most taps go straight to the inherited listeners; the engine button and close-simulator
        // text use local handlers.
        tv_car_number.setOnClickListener(mainPageListener);
        tv_close_simulator.setOnClickListener(this::onCloseSimulatorClick);
        tv_start_time.setOnClickListener(refreshListener);
        btn_lock.setOnClickListener(lockListener);
        btn_unlock.setOnClickListener(unlockListener);
        btn_trunk.setOnClickListener(shortcutListener);
        btn_find.setOnClickListener(findCarListener);
        btn_ble.setOnClickListener(bleListener);
        btn_engine.setOnClickListener(this::onEngineButtonClick);

    }

    @Override
    protected void setMileage(String mileage) {
    }

    @Override
    protected void setMileageInfo(String m1, String m2, String m3) {
        // Only the third value is shown, with Km appended. An empty or null value leaves the
        // previous text in place.
        if (!StringUtils.isEmpty(m3)){
            tv_mileage.setText( m3+"Km");
        }
    }

    @Override
    protected void setEngineLockState(boolean open, boolean isAcc, String speed) {
        if(isAdded()) {
            btn_engine.setSelected(open);
            // The speed string is inserted as given; for example, "0" shows 车速:0km/h.
            tv_speed.setText("车速:"+speed+"km/h");
            updateEngineAnim(open);
        }
    }
    /**
     * Tracks whether the rotation is running, so repeated calls with the same state neither
     * restart nor clear it.
     */
    boolean engineAnimating = false;

    private void updateEngineAnim(boolean on){
        if (on && !engineAnimating){
            engineAnimating = true;
            iv_engine_anim.setVisibility(View.VISIBLE);
            // Loaded fresh on each start. Fill-after keeps the final transform, and the linear
            // interpolator keeps the rotation at a constant rate.
            Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_center_rotate);
            operatingAnim.setFillAfter(true);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            iv_engine_anim.startAnimation(operatingAnim);
        }else if (!on && engineAnimating){
            engineAnimating = false;
            iv_engine_anim.clearAnimation();
            // INVISIBLE rather than GONE, so the image keeps its layout space.
            iv_engine_anim.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void setVoltage(String voltage) {
        if (isAdded()) {
            tv_dy.setText(voltage);
        }
    }

    @Override
    protected void setFrontLamp(boolean on) {
        if ( isAdded()) {
            tv_light.setVisibility(on ? View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void setLocateState(boolean isLocate, boolean isOnline, String signal) {
        if(isAdded()) {
            tv_gps.setText(isLocate ? "GPS在线":"GPS离线");
            tv_net.setText(isOnline ? "网络在线":"网络离线");
            iv_net_status.setSelected(isOnline);
            iv_gps_status.setSelected(isLocate);
            tv_gps.setSelected( isLocate );
            tv_net.setSelected(isOnline);
        }
    }

    @Override
    protected void setAmbientTemp(String temperature) {
        if(isAdded()){
            tv_temp.setText(temperature);
        }
    }

    @Override
    protected void setDoorState(boolean l1, boolean l2, boolean r1, boolean r2) {
        if (isAdded()) {
            tv_door_l1.setSelected(l1);
            tv_door_l2.setSelected(l2);
            tv_door_r1.setSelected(r1);
            tv_door_r2.setSelected(r2);
        }
    }

    @Override
    protected void setTailboxState(boolean open) {
        if (isAdded()) {
            btn_trunk.setSelected(open);
            tv_trunk.setVisibility(open ? View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void setEngineStartTime(String time) {
        if ( isAdded()) {
            // For example, a time of 10 shows 启动时间, then a line break, then 10MIN.
            tv_start_time.setText("启动时间\n"+time+"MIN");
        }
    }

    @Override
    protected void initView(View v) {
        // Binding must come first, since every setter and initEvents use the bound fields.
        ButterKnife.bind(this,v);
        this.setBleConnected(false);
    }

    @Override
    protected void setBrandLogo(String tip) {

    }

    private void onCloseSimulatorClick(View v) {
        setSimulate(false);
    }

    private void onStartConfirmClick(View v, DialogInterface dialog, int id) {
        // Sends through the inherited confirmSendListener with the tapped view as the source, then
        // closes the dialog.
        confirmSendListener.onClick(v);
        dialog.dismiss();
    }

    private void onStopConfirmClick(View v, DialogInterface dialog, int which) {
        // With Bluetooth connected, the stop is sent directly. Otherwise it goes through
        // startEngineWithCheck, which also sends at once while engineOn is true.
        if (CarOperator.getInstance().isBleConnected()) {
            confirmSendListener.onClick(v);
            dialog.dismiss();
        }else {
            startEngineWithCheck(dialog);
        }
    }

    private void startEngineWithCheck(DialogInterface dialog) {
        // The dialog argument may be null and is not used here. With the engine on, the command is
        // sent immediately. With the engine off, a car reported offline and no Bluetooth link
        // leads to a Bluetooth command request. In every other case, including a null carNowInfo,
        // the user is verified first.
        if (engineOn)
            confirmSendListener.onClick(btn_engine);
        else{
            if (!CarOperator.getInstance().isBleConnected() && carNowInfo!=null && !carNowInfo.isIsOnline()) {
                requestBleAction(Action51.BLECmd, "240108000000000000000024", null);
            }else {
                ConnectHelper.getInstance().verify(getActivity(), this::onEngineVerified);
            }
        }
    }

    private void onEngineVerified(String msg) {
        // Posted on btn_engine so that the command is sent on the UI thread 2000 ms after
        // verification succeeds.
        syncEngineStartTime();
        btn_engine.postDelayed(this::clickEngineButton, 2000);
    }

    private void clickEngineButton() {
        confirmSendListener.onClick(btn_engine);
    }

    private void onEngineButtonClick(View v) {
        // One of two fixed strings is picked by engineOn and passed to checkControlEnable; a
        // result of -1 stops the flow.
        String str = "240108000000000000000024";
        if (engineOn){
            str = "240208000000000000000024";
        }
        int i = checkControlEnable(str);
        if (i == -1){
            return;
        }
        // Starting without Bluetooth skips the confirmation dialog and goes straight to the
        // checked start path.
        if (!engineOn && !CarOperator.getInstance().isBleConnected()){
            startEngineWithCheck(null);
            return;
        }
        // Not cancelable, so back or an outside touch cannot close it; only its two buttons do.
        AlertDialog.Builder tip = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(engineOn ?  R.string.hint_confirm_stop : R.string.hint_confirm_start)
                .setCancelable(false);
        if (engineOn){
            // Stopping uses the Bluetooth-aware handler, while starting, in the else branch,
            // always sends directly on confirm.
            tip.setPositiveButton(R.string.confirm, (dialogInterface, i1) -> onStopConfirmClick(v, dialogInterface, i1))
            .setNegativeButton(R.string.cancel, (dialogInterface, i1) -> dialogInterface.dismiss())
            .create()
            .show();
        }else {
            tip.setPositiveButton(R.string.confirm, (dialogInterface, i1) -> onStartConfirmClick(v, dialogInterface, i1))
                    .setNegativeButton(R.string.cancel, (dialogInterface, i1) -> dialogInterface.dismiss())
                    .create()
                    .show();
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

    @OnClick(R.id.tv_air)
    public void openAir(View view){
        // Built lazily on the first tap and kept for later taps.
        if ( airController == null){
            airController = new AirFunctionDialog(this);
        }
        airController.show(view);
    }


    @Override
    public void setNetworkOnline(boolean connected) {
        isAdded();
    }

    @Override
    protected void resetControlState() {

    }

}
