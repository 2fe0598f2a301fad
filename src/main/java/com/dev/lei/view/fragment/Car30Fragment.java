/*
 * A car dashboard screen that fills in the base fragment's state callbacks by writing door, lock,
 * trunk, engine, light, voltage, mileage, temperature and connectivity state into its views and
 * into a CarBoard30 control board. The view lookups happen in initView and the listener wiring in
 * initEvents. Taps on the board, the engine view, the banner, the arrow and the other buttons go
 * to listeners inherited from BaseCarFragment or to the air-control helper. Nearly every callback
 * returns early when the fragment is not added, so updates that arrive after detach are dropped.
 * EventBus events and preferences re-read in onResume decide whether the air button and
 * temperature row are shown.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.ShowTempEvent;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ShowAirFunctionEvent;
import com.dev.lei.operate.NumberParser;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.CarDataManager;
import com.dev.lei.view.ui.TimeStartActivity;
import com.dev.lei.view.widget.AirControlHelper;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.CarBoard30;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public class Car30Fragment extends BaseCarFragment {

    private Car19BannerView bannerView;
    private ImageView arrow;
    private CarBoard30 controlBoard;

    private TextView runTime;
    private TextView rightRearDoor;
    private TextView rightFrontDoor;
    private TextView trunk;

    private TextView light1;
    private TextView light2;
    private TextView leftRearDoor;
    private TextView leftFrontDoor;

    private TextView lockLabel;

    private TextView doorStatus;
    private TextView engineStatus;
    private TextView trunkStatus;
    private TextView lockStatus;
    private TextView countdown;
    private TextView voltage;
    private TextView temperature;
    private TextView mileage;
    private CarNumberView carNumber;
    private TextView startTime;
    private TextView bluetooth;
    private TextView gps;
    private TextView network;
    private TextView closeSimulator;
    private LinearLayout tempLayout;

    /**
     * Page name passed to the analytics calls, so the onPageStart in onResume and the onPageEnd in
     * onPause are recorded for the same page.
     */
    private String pageName = "Car30Fragment";

    /**
     * Sets the arrow's image, selected flag and looping animation from the expand state. For
     * example, true gives arrow_down, selected, and the up animation repeating forever. Any
     * running animation is cleared first so a previous infinite loop does not stay attached.
     */
    private void rotateArrow(boolean state) {
        arrow.setImageResource(state ? R.drawable.arrow_down : R.drawable.arrow_up);
        arrow.setSelected(state);
        arrow.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), state ? R.anim.anim_gift_up : R.anim.anim_gift_down);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        arrow.startAnimation(animation);
    }

    @Override
    protected void resetControlState() {
    }

    @Override
    protected void onExtraState(boolean visible) {
        if (!isAdded()) {
            return;
        }

    }

    @Override
    protected void setMileageInfo(String p1, String p2, String p3) {

    }

    /**
     * Releases the banner, then releases the air helper and nulls it, so a later initEvents call
     * would build a fresh AirControlHelper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.release();
        }
        if (airPresenter != null) {
            airPresenter.release();
            airPresenter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * The air-button and temperature-row flags can change while the page is paused, so both are
     * re-read here. The row defaults to hidden when the preference is unset, and INVISIBLE keeps
     * its space in the layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        showAirFunctionEvent(new ShowAirFunctionEvent(CarDataManager.getInstance().isShowAirFunction()));
        boolean showTemp = SPUtils.getInstance().getBoolean("key_show_temp", false);
        tempLayout.setVisibility(showTemp ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the close-simulator button only while simulation is active. The button's click turns
     * simulation off again.
     */
    @Override
    protected void onSimulateChanged(boolean visible) {
        if (!isAdded()) {
            return;
        }
        closeSimulator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setOptionState(boolean visible) {
        if (!isAdded()) {
            return;
        }

    }

    @Override
    protected void setControlEnabled(boolean visible) {
        if (!isAdded()) {
        }
    }

    @Override
    protected void setEngineStartTime(String time) {
        if (!isAdded()) {
            return;
        }
        runTime.setText(getString(R.string.car_start_time, time + ""));
    }

    @Override
    protected void setBleConnected(boolean connected) {
        if (!isAdded()) {
            return;
        }
        bluetooth.setSelected(connected);
        bluetooth.setText(connected ? R.string.bt_on : R.string.bt_off);
    }

    /**
     * The value argument is not used. The plate comes from the base class's currentCar, so the
     * placeholder string passed by showEmptyViewPlaceholder does not reach the view.
     */
    @Override
    protected void setPlateNo(String value) {
        if (!isAdded()) {
            return;
        }
        carNumber.setValueForCar(currentCar);
    }

    /**
     * Reads the ambient reading from carNowInfo rather than the argument, and writes nothing while
     * offline. Example: "25.7" parses to 25.7, minus 9 is 16.7, the *10/10 step leaves it at 16.7,
     * and the int cast truncates it to "16".
     */
    @Override
    protected void setAmbientTemp(String value) {
        if (!isAdded()) {
            return;
        }
        if (isOnline()) {
            double aDouble = NumberParser.toDouble(carNowInfo.getAmbientT());
            aDouble = aDouble - 9;
            aDouble = aDouble * 10 / 10;
            String temp = (int) aDouble + "";
            temperature.setText(temp);
        }
    }

    /**
     * Resets every indicator to a neutral state: closed doors and trunk, locked, engine off, zero
     * readings, lights off, no GPS or network. setDoorState runs before setLockState(true), so the
     * lock label ends hidden.
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        if (!isAdded()) {
            return;
        }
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
        setOptionState(false);
        onExtraState(true);
        setLocateState(false, false, "0");
    }

    @Override
    protected void setBrandLogo(String value) {

    }

    @Override
    protected void setLocateState(boolean gps, boolean net, String quality) {
        if (!isAdded()) {
            return;
        }
        this.gps.setText(gps ? R.string.gps_on : R.string.gps_off);
        this.network.setText(net ? R.string.net_on : R.string.net_off);
        this.gps.setSelected(gps);
        this.network.setSelected(net);
    }

    /**
     * Only acts when engine is true; otherwise the lights keep whatever visibility they had.
     */
    @Override
    protected void setRefreshState(boolean on, boolean engine) {
        if (!isAdded() || !engine) {
            return;
        }
        light1.setVisibility(on ? View.VISIBLE : View.GONE);
        light2.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setTailboxState(boolean open) {
        if (!isAdded()) {
            return;
        }
        trunkStatus.setText(open ? "尾箱已开启" : "尾箱已关闭");
        trunkStatus.setSelected(open);
        controlBoard.setTrunk(open);
        trunk.setSelected(open);
    }

    /**
     * Each door view reflects its own flag. If any door is open, the lock label is hidden and the
     * door status is selected. When all doors are closed, the lock label is left as setLockState
     * last set it.
     */
    @Override
    protected void setDoorState(boolean lf, boolean lb, boolean rf, boolean rb) {
        if (!isAdded()) {
            return;
        }
        leftFrontDoor.setSelected(lf);
        leftRearDoor.setSelected(lb);
        rightFrontDoor.setSelected(rf);
        rightRearDoor.setSelected(rb);

        if (lb || lf || rb || rf) {
            lockLabel.setVisibility(View.GONE);
            doorStatus.setText("车门已开");
            doorStatus.setSelected(true);
        } else {
            doorStatus.setSelected(false);
            doorStatus.setText("车门已关");
        }
    }

    /**
     * The acc and speed arguments are not read. The on flag drives the board, the status text and
     * the engine view together.
     */
    @Override
    protected void setEngineLockState(boolean on, boolean acc, String speed) {
        if (!isAdded()) {
            return;
        }
        controlBoard.setEngine(on);
        engineStatus.setText(on ? "车辆已启动" : "车辆未启动");
        engineStatus.setSelected(on);
        controlBoard.getEngineView().setEngineStatus(on);
    }

    /**
     * A running engine in carNowInfo forces both lights visible whatever engineOn says. Only when
     * it is not running does the argument decide.
     */
    @Override
    protected void setFrontLamp(boolean engineOn) {
        if (!isAdded()) {
            return;
        }
        if (carNowInfo != null && carNowInfo.isIsEngine()) {
            light1.setVisibility(View.VISIBLE);
            light2.setVisibility(View.VISIBLE);
            return;
        }
        light1.setVisibility(engineOn ? View.VISIBLE : View.GONE);
        light2.setVisibility(engineOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up every view before anything else may touch them. initEvents and all state callbacks
     * dereference these fields.
     */
    @Override
    protected void initView(View paramView) {
        bannerView = (Car19BannerView) findView(R.id.cbv_view);
        arrow = (ImageView) findView(R.id.iv_arrow);
        controlBoard = (CarBoard30) findView(R.id.car_ctrl_board);
        runTime = (TextView) findView(R.id.tv_run_time);
        rightRearDoor = (TextView) findView(R.id.tv_door_r2);
        rightFrontDoor = (TextView) findView(R.id.tv_door_r1);
        trunk = (TextView) findView(R.id.tv_trunk);
        light1 = (TextView) findView(R.id.tv_light1);
        light2 = (TextView) findView(R.id.tv_light2);
        leftRearDoor = (TextView) findView(R.id.tv_door_l2);
        leftFrontDoor = (TextView) findView(R.id.tv_door_l1);
        lockLabel = (TextView) findView(R.id.lock_status);
        doorStatus = (TextView) findView(R.id.tv_door_status);
        engineStatus = (TextView) findView(R.id.tv_engine_status);
        trunkStatus = (TextView) findView(R.id.tv_trunk_status);
        lockStatus = (TextView) findView(R.id.tv_lock_status);
        countdown = (TextView) findView(R.id.tv_countdown);
        voltage = (TextView) findView(R.id.tv_dy);
        temperature = (TextView) findView(R.id.tv_temp);
        mileage = (TextView) findView(R.id.tv_lc);
        carNumber = (CarNumberView) findView(R.id.car_number);
        startTime = (TextView) findView(R.id.tv_start_time);
        bluetooth = (TextView) findView(R.id.tv_ble);
        gps = (TextView) findView(R.id.tv_gps);
        network = (TextView) findView(R.id.tv_net);
        closeSimulator = (TextView) findView(R.id.tv_close_simulator);
        tempLayout = (LinearLayout) findView(R.id.ll_temp);

        // Adverts load here and the arrow starts unselected, matching the collapsed board before
        // any click.
        bannerView.loadAdverts();
        arrow.setSelected(false);
        carNumber.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car30_ctrl_fragment;
    }

    /**
     * Empty input leaves the old text. Otherwise only the "V" is stripped, so "12.6 V" becomes
     * "12.6 " with its space kept.
     */
    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) {
            return;
        }
        if (StringUtils.isEmpty(voltage)) {
            return;
        }
        voltage = voltage.replace("V", "");
        this.voltage.setText(voltage);
    }

    // ---------------------------------- binds ---------------------------------- //

    private AirControlHelper airPresenter;
    /**
     * Online only when a car info snapshot exists and it reports online; a null snapshot counts as
     * offline.
     */
    private boolean isOnline() {
        return carNowInfo != null && carNowInfo.isIsOnline();
    }

    private void onAirClick(View view) {
        airPresenter.show(view);
    }

    /**
     * Rapid repeat taps are ignored. Adverts without a redirect URL do nothing; the others open
     * the URL in a browser intent.
     */
    private void onBannerClick(int position, AdvertBean bean) {
        if (ClickControl.isFastClick()) {
            return;
        }
        if (!StringUtils.isEmpty(bean.getRedirectUrl())) {
            ActivityUtils.startActivity(IntentUtils.getExplorerIntent(bean.getRedirectUrl()));
        }
    }

    /**
     * The arrow's selected flag holds the current expand state. The click flips the board's expand
     * switch and the arrow to the opposite state.
     */
    private void onArrowClick(View view) {
        boolean state = view.isSelected();
        controlBoard.getExpandSwitch().setState(!state);
        rotateArrow(!state);
    }

    /**
     * Scheduled start opens only for a real car outside simulation, using the car from
     * CarDataManager.
     */
    private void onStartTimeClick(View view) {
        if (!isCarMissing() && !simulating) {
            TimeStartActivity.start(CarDataManager.getInstance().getCurrentCar());
        }
    }

    private void onCloseSimulatorClick(View view) {
        setSimulate(false);
    }

    /**
     * Status events before initEvents, or after onDestroy nulled the helper, are dropped.
     */
    @Override
    protected void onAirStatus(AirStatusEvent event) {
        if (airPresenter != null) {
            airPresenter.onAirStatus(event);
        }
    }

    /**
     * The helper is created only when absent, so repeated calls keep one instance. The refresh,
     * main-page, bluetooth, engine, control, shortcut and confirm listeners all come from the base
     * class.
     */
    @Override
    protected void initEvents() {
        runTime.setOnClickListener(refreshListener);
        if (airPresenter == null) {
            airPresenter = new AirControlHelper(this);
        }
        findView(R.id.tv_air).setOnClickListener(air -> this.onAirClick(air));
        bannerView.setOnBannerClickListener((position, bean) -> this.onBannerClick(position, bean));
        controlBoard.getExpandSwitch().setOnStateChangeListener(state -> rotateArrow(state));
        arrow.setOnClickListener(arrow -> this.onArrowClick(arrow));
        carNumber.setOnClickListener(mainPageListener);
        bluetooth.setOnClickListener(bleListener);
        // A fast control click goes to the engine toggle listener and any other to the general
        // control listener. The guide click opens a fixed guide page in the browser.
        controlBoard.setOnControlEventListener(new CarBoard30.OnControlEventListener() {
            @Override
            public void onControlClick(boolean fast, View view) {
                (fast ? engineToggleListener : carControlListener).onClick(view);
            }

            @Override
            public void onGuideClick(View view) {
                ActivityUtils.startActivity(IntentUtils.getExplorerIntent("https://guide.example/s/car30"));
            }

            @Override
            public void onExtraControlClick(View view) {
                shortcutListener.onClick(view);
            }
        });
        // The engine view reports its countdown through onSend, which shows or hides the countdown
        // text with the remaining number. A start request syncs the start time only while online.
        // The final start passes the board to the confirm-send listener.
        controlBoard.getEngineView().setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onSend(boolean visible, int countdown) {
                Car30Fragment.this.countdown.setVisibility(visible ? View.VISIBLE : View.GONE);
                Car30Fragment.this.countdown.setText(countdown + "");
            }

            @Override
            public void onHold(boolean visible) {
            }

            @Override
            public void onRequestStart() {
                if (carNowInfo != null && carNowInfo.isIsOnline()) {
                    syncEngineStartTime();
                }
            }

            @Override
            public void onStart() {
                confirmSendListener.onClick(controlBoard);
            }
        });
        startTime.setOnClickListener(view -> this.onStartTimeClick(view));
        closeSimulator.setOnClickListener(view -> this.onCloseSimulatorClick(view));
    }

    /**
     * Locked hides the lock label and deselects the lock status; unlocked shows the label and
     * selects it. The board mirrors the lock state.
     */
    @Override
    protected void setLockState(boolean on) {
        if (!isAdded()) {
            return;
        }
        lockLabel.setVisibility(on ? View.GONE : View.VISIBLE);
        lockStatus.setText(on ? "车辆已上锁" : "车辆已开锁");
        lockStatus.setSelected(!on);
        controlBoard.setLock(on);
    }

    /**
     * Has no isAdded guard. Empty or null values are passed to the view unchanged, and "0.0 Km"
     * becomes "0.0 ".
     */
    @Override
    protected void setMileage(String value) {
        if (!StringUtils.isEmpty(value)) {
            value = value.replace("Km", "");
        }
        mileage.setText(value);
    }

    /**
     * Also called directly from onResume. The air button is looked up by id each time rather than
     * held in a field.
     */
    @Subscribe
    public void showAirFunctionEvent(ShowAirFunctionEvent event) {
        findView(R.id.tv_air).setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE, as onResume does, so hiding the row does not shift the
     * layout.
     */
    @Subscribe
    public void showTempEvent(ShowTempEvent event){
        tempLayout.setVisibility(event.isShow() ? View.VISIBLE : View.INVISIBLE);
    }
}
