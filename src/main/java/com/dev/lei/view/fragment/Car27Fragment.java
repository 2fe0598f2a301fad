/*
 * Renders one vehicle's control screen and wires its buttons to shared command listeners and
 * helpers inherited from BaseCarFragment. The base class pushes status into the many protected
 * setters, which update icons and text only while the fragment is attached. Start and stop go
 * through confirmation dialogs, then either the BLE or network path, depending on CarOperator's
 * mode and the last status snapshot. A fresh status snapshot is fetched by loadCarState on start
 * and whenever the network reports as online, and it feeds the GPS and signal indicators.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.Action51;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.HelpPopup;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class Car27Fragment extends BaseCarFragment {
    private ImageView light1Icon, messageIcon, light2Icon, engineIcon;
    private TextView titleText, netText, gpsText;
    private ImageView bleIcon, gpsStatusIcon, netStatusIcon, lockIcon, stopButton, startButton, lockButton, unlockButton, trunkButton, authButton, helpButton, findButton;
    private ImageView rearDoor1Icon, rearDoor2Icon, leftDoor2Icon, leftDoor1Icon, tailBoxIcon;
    private TextView temperatureText, voltageText, mileageText, runTimeText;
    private TextView closeSimulatorText;
    /**
     * Page name passed to the analytics page-start and page-end calls in onResume and onPause, so
     * both calls must use the same value.
     */
    private String pageName = "Car27Fragment";
    private Car19BannerView cbvView;
    private HelpPopup helpPopup;
    private Animation engineAnimation;
    /**
     * Keeps repeated engine-on status updates from restarting the rotation; it is set when the
     * animation starts and cleared when it is removed.
     */
    private boolean engineAnimating = false;
    /**
     * True between onStart and onStop; onNetworkRestored reads it so the network toast only
     * appears while the screen is started.
     */
    private boolean started = false;

    @Subscribe
    public void showMsgNotice(ShowMsgCircleEvent event) {
        messageIcon.setImageResource(event.isShow() ? R.drawable.icon_msg_red : R.drawable.icon_msg);
    }

    @Override
    public void setNetworkOnline(boolean visible) {
        super.setNetworkOnline(visible);
        // The isAdded check keeps the posted callback from touching views of a detached fragment.
        if (!visible && isAdded()) {
            handler.post(this::onNetworkRestored);
        }
        if (visible) {
            loadCarState();
        }
    }

    private void loadCarState() {
        // The current car is re-read from preferences on every call, so a car switch elsewhere is
        // picked up on the next refresh.
        currentCar = AppPrefs.getInstance().getCurrentCar();
        if (currentCar == null) {
            return;
        }
        ApiClient.getInstance().getCarNowInfo(currentCar.getCarId(), false, new HttpCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> list, String msg) {
                try {
                    // Only the first element is used; an empty list throws here and is swallowed
                    // by the catch below, leaving the previous snapshot in place.
                    CarNowInfoBean bean = list.get(0);
                    carNowInfo = bean;
                    // Stores the snapshot before updating indicators, since startCar and
                    // isCarOnline read carNowInfo later.
                    setLocateState(carNowInfo.isIsLocate(), carNowInfo.isIsOnline(), carNowInfo.getSignal());
                } catch (Exception ex) {
                    // Empty or malformed responses are ignored
                }
            }

            @Override
            public void onError(int code, String msg, Throwable throwable) {

            }
        });
    }

    @Override
    protected void resetControlState() {

    }

    private boolean isCarOnline() {
        // True only when a snapshot exists and reports the car online; a null snapshot counts as
        // offline.
        return carNowInfo != null && carNowInfo.isIsOnline();
    }

    private void showHelpPopup(View view) {
        // The popup is created lazily once and reused; the isShowing check prevents stacking a
        // second show on repeated taps.
        if (helpPopup == null) {
            helpPopup = new HelpPopup();
        }
        if (!helpPopup.isShowing()) {
            helpPopup.show(view);
        }
    }

    private void onStartConfirmed(View view, DialogInterface dialog, int which) {
        dialog.dismiss();
        // In BLE mode the command is sent directly; otherwise startCar runs, and because the
        // engine is on when this is reached from the stop dialog, it also sends through
        // confirmSendListener, using startButton as the view.
        if (CarOperator.getInstance().isBleMode()) {
            confirmSendListener.onClick(view);
        } else {
            startCar();
        }
    }

    private void onRunTimeClick(View view) {
        refreshListener.onClick(view);
    }

    private void onAuthClick(View view) {
        // Drops rapid repeat taps before any checks, so a double tap cannot open the authorization
        // screen twice.
        if (ClickControl.isFastClick()) {
            return;
        }
        if (currentCar == null) {
            ToastUtils.showShort(R.string.hint_empty_car);
            return;
        }
        // Only cars not marked as authorized-to-this-user may open the authorization list;
        // otherwise a no-permission toast is shown.
        if (currentCar != null && !currentCar.isAuthorizeCar()) {
            AuthorListActivity.start(new AuthorData<>(2, currentCar));
        } else {
            ToastUtils.showShort(R.string.hint_no_permission);
        }
    }

    private void onStartClick(View view) {
        // A result of -1 from the base class check aborts the tap before any dialog or command.
        if (checkControlEnable("240108000000000000000024") == -1) {
            return;
        }
        // Start does nothing while the engine is already on; in BLE mode the user confirms first,
        // in network mode startCar runs without a dialog.
        if (!engineOn) {
            if (CarOperator.getInstance().isBleMode()) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.alert)
                        .setMessage(R.string.hint_confirm_start)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, (dialog1, which) -> onStartDialogConfirm(view, dialog1, which))
                        .setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss())
                        .create();
                dialog.show();
            } else {
                startCar();
            }
        }
    }

    private void onStopClick(View view) {
        if (checkControlEnable("240208000000000000000024") == -1) {
            return;
        }
        // Stop only acts while the engine is on; confirmation routes through onStartConfirmed.
        if (engineOn) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.alert)
                    .setMessage(engineOn ? R.string.hint_confirm_stop : R.string.hint_confirm_start)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, (dialog1, which) -> onStartConfirmed(view, dialog1, which))
                    .setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss())
                    .create();
            dialog.show();
        }
    }

    private void onCloseSimulatorClick(View view) {
        setSimulate(false);
    }

    private void onTrunkClick(View view) {
        shortcutListener.onClick(view);
    }

    private void onFindClick(View view) {
        findCarListener.onClick(view);
    }

    private void onLockClick(View view) {
        lockListener.onClick(lockButton);
        // Posts two handler messages, 10 ms and 400 ms after the lock command.
        handler.sendEmptyMessageDelayed(12, 10L);
        handler.sendEmptyMessageDelayed(13, 400L);
    }

    private void onUnlockClick(View view) {
        unlockListener.onClick(unlockButton);
        // Unlock posts the same pair of messages twice, at 10/400 ms and again at 800/1200 ms.
        handler.sendEmptyMessageDelayed(12, 10L);
        handler.sendEmptyMessageDelayed(13, 400L);
        handler.sendEmptyMessageDelayed(12, 800L);
        handler.sendEmptyMessageDelayed(13, 1200L);
    }

    private void onStartDialogConfirm(View view, DialogInterface dialog, int which) {
        confirmSendListener.onClick(view);
        dialog.dismiss();
    }

    private void startCar() {
        // With the engine running the command goes straight out and no connection check is made.
        if (engineOn) {
            confirmSendListener.onClick(startButton);
            return;
        }
        // The connection check runs in BLE mode, when no snapshot exists yet, or when the car
        // reports online; only a known-offline car in network mode falls through to the BLE action
        // request below.
        if (CarOperator.getInstance().isBleMode() || carNowInfo == null || carNowInfo.isIsOnline()) {
            ConnectHelper.getInstance().check(getActivity(), (state) -> onCheckPassed(state));
            return;
        }
        requestBleAction(Action51.BLECmd, "240108000000000000000024", null);
    }

    private void onCheckPassed(String state) {
        // Syncs the run-time before sending, then waits 500 ms before firing the start command
        // through the button.
        syncEngineStartTime();
        startButton.postDelayed(() -> clickStartButton(), 500L);
    }

    private void clickStartButton() {
        confirmSendListener.onClick(startButton);
    }

    private void onNetworkRestored() {
        // Despite its name, this runs when setNetworkOnline reports the network as not visible: it
        // reloads state and, if the screen is started, shows the network-unavailable toast.
        loadCarState();
        if (started) {
            ToastUtils.showLong("手机网络连接不可用");
        }
    }

    private void logMark(String str) {

    }

    @Override
    protected void initView(View view) {
        logMark("Car19Time10");
        cbvView = (Car19BannerView) findView(R.id.cbv_view);
        mileageText = (TextView) findView(R.id.tv_mileage);
        temperatureText = (TextView) findView(R.id.tv_temp);
        voltageText = (TextView) findView(R.id.tv_voltage);
        runTimeText = (TextView) findView(R.id.tv_run_time);
        gpsStatusIcon = (ImageView) findView(R.id.iv_gps_status);
        netStatusIcon = (ImageView) findView(R.id.iv_net_status);
        gpsText = (TextView) findView(R.id.tv_gps);
        netText = (TextView) findView(R.id.tv_net);
        authButton = (ImageView) findView(R.id.btn_auth);
        helpButton = (ImageView) findView(R.id.btn_help);
        findButton = (ImageView) findView(R.id.btn_find);
        startButton = (ImageView) findView(R.id.btn_start);
        stopButton = (ImageView) findView(R.id.btn_stop);
        lockButton = (ImageView) findView(R.id.btn_lock);
        unlockButton = (ImageView) findView(R.id.btn_unlock);
        trunkButton = (ImageView) findView(R.id.btn_trunk);
        bleIcon = (ImageView) findView(R.id.iv_ble);
        messageIcon = (ImageView) findView(R.id.iv_message);
        titleText = (TextView) findView(R.id.tv_title);
        engineIcon = (ImageView) findView(R.id.iv_engine);
        light1Icon = (ImageView) findView(R.id.iv_car_light1);
        light2Icon = (ImageView) findView(R.id.iv_car_light2);
        rearDoor2Icon = (ImageView) findView(R.id.iv_car_door_r2);
        rearDoor1Icon = (ImageView) findView(R.id.iv_car_door_r1);
        leftDoor2Icon = (ImageView) findView(R.id.iv_car_door_l2);
        leftDoor1Icon = (ImageView) findView(R.id.iv_car_door_l1);
        tailBoxIcon = (ImageView) findView(R.id.iv_tail_box_icon);
        lockIcon = (ImageView) findView(R.id.iv_lock);
        closeSimulatorText = (TextView) findView(R.id.tv_close_simulator);
        // Adverts are loaded before the click listener is attached, and setBleConnected(false)
        // makes the BLE icon start unselected.
        cbvView.loadAdverts();
        setBleConnected(false);
        cbvView.setOnBannerClickListener((position, banner) -> {
            String redirectUrl = banner.getRedirectUrl();
            // Banners without a redirect URL are ignored, so only linked banners open the web
            // page.
            if (!StringUtils.isEmpty(redirectUrl)) {
                HtmlActivity2.start(banner.getTitle(), redirectUrl);
            }
        });
        messageIcon.setOnClickListener(view1 -> MessageNewActivity.start());
        helpButton.setOnClickListener(view1 -> showHelpPopup(view1));
        // Tapping the run-time row triggers the base refresh listener.
        findView(R.id.ll_run_time).setOnClickListener(view1 -> onRunTimeClick(view1));
        authButton.setOnClickListener(view1 -> onAuthClick(view1));
    }

    @Override
    protected void setRefreshState(boolean lightState, boolean findState) {
        if (isAdded()) {
            // Both light icons follow lightState; the find button's selection changes only when
            // findState is true, otherwise it keeps its last state.
            light1Icon.setVisibility(lightState ? View.VISIBLE : View.GONE);
            light2Icon.setVisibility(lightState ? View.VISIBLE : View.GONE);
            if (findState) {
                findButton.setSelected(lightState);
            }
        }
    }

    @Override
    protected void setControlEnabled(boolean state) {
        if (isAdded()) { }
    }

    @Override
    protected void setBleConnected(boolean state) {
        if (isAdded()) {
            bleIcon.setSelected(state);
        }
    }

    @Override
    protected void setBrandLogo(String hint) {
    }

    @Override
    protected void setPlateNo(String title) {
        if (isAdded()) {
            titleText.setText(title);
        }
    }

    @Override
    protected void setAmbientTemp(String temp) {
        if (isAdded()) {
            // Strips the unit before display, so "0.0 ℃" shows as "0.0 " with the space kept;
            // setMileage and setVoltage strip "Km" and "V" the same way.
            temperatureText.setText(temp.replace("℃", ""));
        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        if (isAdded()) {
            logMark("Car19Timedefault0");
            // The snapshot is cleared first so status reads during the reset treat the car as
            // unknown, then every indicator is set to its default.
            carNowInfo = null;
            setPlateNo(getString(R.string.car_number));
            setTailboxState(false);
            setDoorState(false, false, false, false);
            // Called after setDoorState so the lock icon ends up hidden, because
            // setLockState(true) sets it to GONE.
            setLockState(true);
            setEngineLockState(false, true, "0");
            setMileage("0.0 Km");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");
            setFrontLamp(false);
            setOptionState(false);
            onExtraState(true);
            setLocateState(false, false, "0");
        }
    }

    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if (isAdded()) {
            // Arguments map to icons in order: leftFront to rearDoor1Icon, leftRear to
            // rearDoor2Icon, rightFront to leftDoor1Icon, rightRear to leftDoor2Icon.
            rearDoor1Icon.setSelected(leftFront);
            rearDoor2Icon.setSelected(leftRear);
            leftDoor1Icon.setSelected(rightFront);
            leftDoor2Icon.setSelected(rightRear);
            // Any open door hides the lock icon; closing all doors does not show it again, only
            // setLockState does.
            if (leftRear || leftFront || rightRear || rightFront) {
                lockIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setEngineLockState(boolean engineOn, boolean statusKnown, String engineCode) {
        if (isAdded()) {
            startButton.setSelected(engineOn);
            stopButton.setSelected(!engineOn);
            engineIcon.setVisibility(engineOn ? View.VISIBLE : View.GONE);
            // Drives the rotation alongside the icon visibility, so the spin starts and stops with
            // the engine state.
            updateEngineAnimation(engineOn);
        }
    }

    @Override
    protected void setFrontLamp(boolean lightShow) {
        if (isAdded()) {
            light1Icon.setVisibility(lightShow ? View.VISIBLE : View.GONE);
            light2Icon.setVisibility(lightShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        trunkButton.setOnClickListener(view -> onTrunkClick(view));
        findButton.setOnClickListener(view -> onFindClick(view));
        titleText.setOnClickListener(mainPageListener);
        lockButton.setOnClickListener(view -> onLockClick(view));
        unlockButton.setOnClickListener(view -> onUnlockClick(view));
        startButton.setOnClickListener(view -> onStartClick(view));
        stopButton.setOnClickListener(view -> onStopClick(view));
        closeSimulatorText.setOnClickListener(view -> onCloseSimulatorClick(view));
        bleIcon.setOnClickListener(bleListener);
        // The ping runs on a worker thread because it blocks; the toast is posted through a view
        // so it runs on the main thread, 1800 ms later.
        new Thread(() -> {
            if (!NetworkUtils.isAvailableByPing()) {
                lockButton.postDelayed(() -> ToastUtils.showLong("手机网络连接不可用"), 1800L);
            }
        }).start();
        logMark("Car19Time2");
    }

    @Override
    protected void setLockState(boolean locked) {
        if (isAdded()) {
            lockButton.setSelected(locked);
            unlockButton.setSelected(!locked);
            // The lock icon is visible only when unlocked, and it is hidden when locked.
            lockIcon.setVisibility(locked ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void setMileage(String sumMile) {
        if (isAdded()) {
            mileageText.setText(sumMile.replace("Km", ""));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car27_ctrl_fragment;
    }

    @Override
    protected void setOptionState(boolean b) {

    }

    @Override
    protected void onExtraState(boolean b) {
        isAdded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cbvView != null) {
            cbvView.release();
        }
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
        logMark("Car19Time3");
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // netAvailable comes from the base class; when it is false only the toast is shown and no
        // status request is made.
        if (!netAvailable) {
            ToastUtils.showLong("手机网络连接不可用");
        } else {
            loadCarState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onSimulateChanged(boolean isSimulate) {
        if (isAdded()) {
            // The close-simulator link is shown only in simulation mode; tapping it calls
            // setSimulate(false).
            closeSimulatorText.setVisibility(isSimulate ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setEngineStartTime(String time) {
        if (isAdded()) {
            runTimeText.setText(time);
        }
    }

    private void updateEngineAnimation(boolean engineOn) {
        if (engineOn) {
            if (!engineAnimating) {
                // Type 1 is Animation.RELATIVE_TO_SELF, so the pivot is the icon's centre at 0.5,
                // 0.5; one 0 to 359 degree turn takes 2000 ms with linear speed and repeats
                // forever.
                engineAnimation = new RotateAnimation(0.0f, (float)(0 + 359), 1, 0.5f, 1, 0.5f);
                engineAnimation.setDuration(2000);
                engineAnimation.setFillAfter(true);
                engineAnimation.setRepeatMode(RotateAnimation.RESTART);
                engineAnimation.setInterpolator(new LinearInterpolator());
                engineAnimation.setRepeatCount(RotateAnimation.INFINITE);
                engineIcon.startAnimation(engineAnimation);
                engineAnimating = true;
            }
        } else if (engineAnimating && engineAnimation != null) {
            engineIcon.clearAnimation();
            engineAnimating = false;
        }
    }

    @Override
    protected void setLocateState(boolean locate, boolean online, String signal) {
        if (isAdded()) {
            netText.setText(online ? R.string.online : R.string.offline_status);
            // GPS shows online only when the car is both located and online.
            gpsText.setText(locate && online ? R.string.online : R.string.offline_status);

            if (online) {
                try {
                    // Signal strength is mapped to a drawable level from 1 to 5
                    int level = Integer.parseInt(signal);
                    // Maps signal to a drawable level 1 to 5 by rounding to tens: "37" gives
                    // (37+5)/10 = 4, "60" gives 6 capped to 5, and "0" gives 0 raised to 1.
                    level = (level + 5) / 10;
                    if (level > 5) {
                        level = 5;
                    }
                    if (level <= 0) {
                        level = 1;
                    }
                    netStatusIcon.getDrawable().setLevel(level);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Level 0 is reserved for offline, since the online branch never sets a level
                // below 1.
                netStatusIcon.getDrawable().setLevel(0);
            }
            gpsStatusIcon.setSelected(locate);
        }
    }

    @Override
    protected void setTailboxState(boolean open) {
        if (isAdded()) {
            // The trunk button and the tail-box icon share one selected state, so both always show
            // the same open or closed state.
            trunkButton.setSelected(open);
            tailBoxIcon.setSelected(open);
        }
    }

    @Override
    protected void setVoltage(String voltage) {
        if (isAdded()) {
            voltageText.setText(voltage.replace("V", ""));
        }
    }
}
