/*
 * Base fragment for a vehicle remote-control screen. It gathers car state from server status
 * pushed over EventBus, from Bluetooth LiveData streams and from a local simulator, and hands each
 * value to abstract setters that subclasses draw. Lock, unlock, find and engine listeners call
 * checkControlEnable to pick a route (simulator, HTTP API or Bluetooth command) or to stop with a
 * dialog. The main-looper Handler built in loadData carries timed lamp-refresh messages and
 * delayed follow-ups, so loadData has to run before any path that posts to it. The fields
 * currentCar, carNowInfo, bleConnected, engineOn, tailboxOpen and simulating are shared by the
 * decision chain and the state updates, and onDestroy releases the EventBus and network-callback
 * registrations.
 */
package com.dev.lei.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.R;
import com.dev.lei.app.AppStorage;
import com.dev.lei.app.LiveDataHolder;
import com.dev.lei.ble.ZLEvent;
import com.dev.lei.mode.bean.Action51;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.SimulateMode;
import com.dev.lei.mode.bean.TireStateEvent;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.CarUtils;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.operate.MusicPrefs;
import com.dev.lei.operate.VehicleStatusReporter;
import com.dev.lei.update.UpdateChecker;
import com.dev.lei.util.TTS;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.AccountDeleteHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.CarBleState;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.widget.InputDialog;
import com.rennefen.zllib.ble.BleAuthType;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBLEParam;
import com.rennefen.zllib.ble.ZLBleData;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleState;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import navigation.AppManager;

public abstract class BaseCarFragment extends BaseFragment {
    /**
     * Command ids passed to onCommandSuccess, onCommandFailed, speakCommandResult and
     * onCommandResult; CMD_ENGINE_START_DONE is the one that makes onCommandSuccess re-read the
     * stored engine start time.
     */
    public static final int CMD_LOCK = 1;
    public static final int CMD_UNLOCK = 2;
    public static final int CMD_TAILBOX = 3;
    public static final int CMD_FIND_CAR = 4;
    public static final int CMD_START_ENGINE = 5;
    public static final int CMD_ENGINE_START_DONE = 6;
    public static final int CMD_STOP_ENGINE = 7;

    /**
     * Starts true and is then set by the network callback; showControlConfirm reads it to decide
     * whether to add the network-error hint.
     */
    protected boolean netAvailable = true;

    public static final int NO_OP_CODE = 9999;

    /**
     * Handler message codes: A and B call setRefreshState with lightOn true and false and isFind
     * false, while C and D do the same with isFind true.
     */
    public static final int MSG_REFRESH_A = 8;
    public static final int MSG_REFRESH_B = 9;
    public static final int MSG_REFRESH_C = 10;

    public static final int MSG_REFRESH_D = 11;
    /**
     * Handler codes that reach onExtraState, with true for engine and false for tailbox.
     */
    public static final int MSG_ENGINE_STATE = 12;
    public static final int MSG_TAIL_STATE = 13;
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DONE = 2;

    /**
     * Latest engine state from server status, Bluetooth state or the simulator; the engine
     * listeners read it to choose between the stop and start paths and hex codes.
     */
    protected boolean engineOn = false;
    /**
     * Latest tailbox state; speakCommandResult reads it to pick the tailbox prompt.
     */
    protected boolean tailboxOpen = false;
    protected ViewPager viewPager;
    protected View pagerView;
    protected ImageView carImage;
    private InputDialog renewDialog;
    /**
     * Last server status; null until the first update, and isCarOnline treats null as offline.
     */
    public CarNowInfoBean carNowInfo;
    /**
     * Selected car; reloaded from UserSession in onStart and onResume and replaced by
     * ChangeCurrentCarEvent; null means no car, and most checks then block control.
     */
    public CarInfoBean currentCar;

    /**
     * Created in loadData; anything that posts to it before then meets a null field.
     */
    protected Handler handler;
    /**
     * Set only from Bluetooth state events whose MAC matches the session MAC; while true, server
     * status no longer overwrites the lock, door and tailbox views.
     */
    boolean bleConnected;
    /**
     * While true, checkControlEnable returns 0 before any other check, so every control goes to
     * the simulator.
     */
    protected boolean simulating;
    /**
     * Created by setSimulate(true) and driven through the listeners' case 0.
     */
    private VehicleStatusReporter simulator;

    /**
     * Abstract view setters: this class decides what to show and subclasses draw it.
     */
    protected abstract void setBleConnected(boolean isConn);

    protected abstract void setEngineLockState(boolean engine, boolean lock, String speed);

    protected abstract void setRefreshState(boolean lightOn, boolean isFind);

    protected abstract void setControlEnabled(boolean enabled);

    protected abstract void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear);

    protected abstract void setLockState(boolean isLock);

    protected abstract void setTailboxState(boolean isTailboxOpen);

    protected abstract void setFrontLamp(boolean isFrontLamp);

    protected abstract void setLocateState(boolean isLocate, boolean isOnline, String signal);

    protected abstract void setPlateNo(String plateNo);

    protected abstract void setBrandLogo(String brandLogo);

    protected abstract void setAmbientTemp(String temp);

    protected abstract void setVoltage(String voltage);

    /**
     * Optional hook with an empty default; updateCarNowInfo and applyCarState call it.
     */
    protected void setEnduranceMileage(String mileage) {
    }

    protected abstract void setEngineStartTime(String time);

    protected abstract void resetControlState();

    protected abstract void showEmptyViewPlaceholder();

    @SuppressLint({"HandlerLeak", "InvalidWakeLockTag"})
    @Override
    protected void loadData() {
        // The handler is built right after this call, before showEmptyViewPlaceholder and the
        // later steps, because postLocateCheck and checkNetworkDelayed post to it.
        UpdateChecker.checkUpdate(false, true);
        // Bound to the main looper, so refresh messages and posted lambdas run on the UI thread
        // even when they were posted from the network thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_REFRESH_A:
                        setRefreshState(true, false);
                        break;
                    case MSG_REFRESH_B:
                        setRefreshState(false, false);
                        break;
                    case MSG_REFRESH_C:
                        setRefreshState(true, true);
                        break;
                    case MSG_REFRESH_D:
                        setRefreshState(false, true);
                        break;
                    case MSG_ENGINE_STATE:
                        onExtraState(true);
                        break;
                    case MSG_TAIL_STATE:
                        onExtraState(false);
                        break;
                }
            }
        };

        showEmptyViewPlaceholder();
        MusicPrefs.getInstance();

        TTS.getInstance().init();
        // Shows the stored engine start time, or 10 when the key has never been written.
        setEngineStartTime(SPUtils.getInstance().getInt("key_engine_start_time", 10) + "");
        registerNetwork();

        postLocateCheck();
        // The network query runs on a plain worker thread, and checkNetworkDelayed posts its
        // result back through the handler.
        new Thread(this::checkNetworkDelayed).start();
    }

    /**
     * Hook for MSG_ENGINE_STATE and MSG_TAIL_STATE; empty by default.
     */
    protected void onExtraState(boolean isEngine) {
    }

    private void postLocateCheck() {
        // Runs the service-expiry check 500 ms later on the main thread.
        handler.postDelayed(this::showCarOutService, 500);
    }

    @Override
    protected void initListeners() {
        // Observers are bound to the fragment's lifecycle, so LiveData stops calling them once the
        // fragment is destroyed.
        ZLBleEvent.INSTANCE.getBleState().observe(this, this::onBleStateChanged);
        ZLBleEvent.INSTANCE.getBleData().observe(this, this::onBleData);

        // Per-car Bluetooth state (lock, doors, engine) goes straight into applyCarBleState.
        ZLEvent.instance.getBleState().observe(this, this::onCarBleState);

        // Status text from the Bluetooth command layer goes to the onCommandMessage hook.
        LiveDataHolder.INSTANCE.getStatusLiveData().observe(this, this::onBleCommandMessage);
    }

    /**
     * Only closes the loading dialog that showLoading(true) opened before an HTTP command; status
     * and message are not shown here.
     */
    public void onCommandFailed(int commandCode, String message, int cmd) {
        dismissDialog();
    }

    private void onBleData(ZLBleData data) {
    }

    /**
     * Events for other devices are ignored: only a state whose MAC equals the session's MAC
     * changes bleConnected and the icon.
     */
    private void onBleStateChanged(ZLBleState zlBleState) {
        String mac = UserSession.getInstance().getMacAddress();
        if (zlBleState.getMac().equals(mac)) {
            bleConnected = zlBleState.getConn();
            setBleConnected(bleConnected);
        }
    }

    private void onCarBleState(CarBleState carBleState) {
        applyCarBleState(carBleState);
    }

    private void onBleCommandMessage(String s) {
        onCommandMessage(s);
    }

    /**
     * ConnectivityManager calls these methods off the main thread, so onNetworkAvailable hands the
     * UI work to the handler.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            onNetworkAvailable(true);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            onNetworkAvailable(false);
        }
    };

    /**
     * Runs on the worker thread started in loadData; the measured value is applied on the main
     * thread 300 ms later.
     */
    private void checkNetworkDelayed() {
        boolean available = NetworkUtils.isAvailable();
        handler.postDelayed(() -> applyNetworkState(available), 300);
    }

    /**
     * Besides the online view, refreshes the Bluetooth parameters kept in the session.
     */
    private void applyNetworkState(boolean available) {
        setNetworkOnline(available);
        UserSession.getInstance().updateBleParams();
    }

    /**
     * The flag is written at once on the callback thread, while the view change is posted to the
     * main thread.
     */
    protected void onNetworkAvailable(boolean available) {
        netAvailable = available;
        handler.post(() -> onNetStateChange(available));
    }

    /**
     * Losing the network without a Bluetooth link marks the cached status offline and renders it
     * again, so the screen shows the car offline; with Bluetooth connected the cached status is
     * left alone.
     */
    private void onNetStateChange(boolean isOnline) {
        LogUtils.e("onNetStateChange:" + isOnline);
        if (!isOnline && !bleConnected && carNowInfo != null) {
            carNowInfo.setIsOnline(false);
            updateCarNowInfo(carNowInfo);
        }
        setNetworkOnline(isOnline);
    }

    /**
     * Registered once from loadData on the application context and removed in onDestroy.
     */
    private void registerNetwork() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(networkCallback);
    }

    /**
     * Skipped when the fragment has no activity; an exception from unregistering, for example for
     * a callback that was never registered, is only printed.
     */
    private void unregisterNetwork() {
        final Activity act = getActivity();
        if (act == null) return;
        try {
            ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no car it returns true, so callers are not blocked; the no-permission dialog shows only
     * when showDialog is true.
     */
    public boolean checkLocationPermission(boolean showDialog) {
        if (currentCar != null) {
            boolean hasLocatePerm = currentCar.hasPermissionLocation();
            if (!hasLocatePerm && showDialog) {
                DialogHelper.getInstance().showNoLocatePermission();
            }
            return hasLocatePerm;
        }
        return true;
    }

    public void onCommandResult(int type) {
    }

    /**
     * Order: close the loading dialog, notify onCommandResult, refresh the start-time view only
     * for CMD_ENGINE_START_DONE, then speak the prompt for the command.
     */
    public void onCommandSuccess(int commandCode) {
        dismissDialog();
        handleCommandResult(0, commandCode);
        if (commandCode == CMD_ENGINE_START_DONE) {
            setEngineStartTime("" + SPUtils.getInstance().getInt("key_engine_start_time", 10));
        }
        speakCommandResult(commandCode);
    }

    /**
     * Returns true when there is no activity; otherwise CarUtils decides, with src naming the
     * caller.
     */
    public boolean showCarServiceDialog(boolean isCheckService, String src) {
        final FragmentActivity act = getActivity();
        if (act != null) {
            return CarUtils.checkService(isCheckService, currentCar, act, src);
        }
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    /**
     * Stores the pager and its view for subclasses; nothing here reads them.
     */
    public void bindPager(ViewPager viewPager, View pagerView) {
        this.viewPager = viewPager;
        this.pagerView = pagerView;
    }

    public void setNetworkOnline(boolean online) {
    }

    /**
     * The status is stored before the isAdded check, so a later render or applyCarBleState can
     * still use it.
     */
    public void updateCarNowInfo(CarNowInfoBean carNowInfoBean) {
        this.carNowInfo = carNowInfoBean;
        if (!this.isAdded()) {
            return;
        }

        // With no car the placeholder is shown and the offline flag is cleared, so no stale
        // offline state stays stored.
        if (this.currentCar == null) {
            this.showEmptyViewPlaceholder();
            this.logControlFlow("showDefaultView.....1");
            SPUtils.getInstance().put(AppConstants.KEY_BLE_OFFLINE, false);
            return;
        }
        this.logControlFlow("showNetStatus_5:" + System.currentTimeMillis());

        // Offline is stored only for cars with a GPS device whose status says not online;
        // Bluetooth-only cars always store false.
        boolean bleOffline = currentCar.getGps() != null && !this.carNowInfo.isIsOnline();
        SPUtils.getInstance().put(AppConstants.KEY_BLE_OFFLINE, bleOffline);

        // Cached so applyCarBleState can pass the last known speed with Bluetooth lock and engine
        // updates.
        speed = this.carNowInfo.getSpeed();
        if (this.carNowInfo == null) {
            return;
        }
        // The air-condition event text is the status string followed by the condition string, and
        // it is built only when the status is non-empty.
        if (!StringUtils.isEmpty(this.carNowInfo.getAirConditionStatus())) {
            onAirStatus(new AirStatusEvent(this.carNowInfo.getAirConditionStatus() + this.carNowInfo.getAirCondition(), false));
        }

        // Empty values show the no_data text; others get a unit suffix, so voltage "12.6" becomes
        // "12.6V" and an empty voltage becomes no_data.
        setAmbientTemp(StringUtils.isEmpty(this.carNowInfo.getAmbientT()) ? this.getString(R.string.no_data) : this.carNowInfo.getAmbientT() + "℃");
        setVoltage(StringUtils.isEmpty(this.carNowInfo.getVoltage()) ? this.getString(R.string.no_data) : this.carNowInfo.getVoltage() + "V");
        setMileage(StringUtils.isEmpty(this.carNowInfo.getMileage()) ? this.getString(R.string.no_data) : this.carNowInfo.getMileage() + "Km");
        // Mileage numbers default to "0" instead of no_data because this hook takes raw values.
        setMileageInfo(StringUtils.isEmpty(this.carNowInfo.getMileage()) ? "0" : this.carNowInfo.getMileage(), StringUtils.isEmpty(this.carNowInfo.getTotalMileage()) ? "0" : this.carNowInfo.getTotalMileage(), StringUtils.isEmpty(this.carNowInfo.getCanMileage()) ? "0" : this.carNowInfo.getCanMileage());
        setEnduranceMileage(StringUtils.isEmpty(this.carNowInfo.getEnduranceMileage()) ? "0" : this.carNowInfo.getEnduranceMileage());

        // Without a Bluetooth link, server status drives lock, doors, tailbox, lamp and engine;
        // with a link those come from applyCarBleState, and the server only adds speed while the
        // engine runs.
        if (!this.bleConnected) {
            // Speed is shown only while the engine runs; otherwise "0" is passed.
            setEngineLockState(this.carNowInfo.isIsEngine(), this.carNowInfo.isIsLock(), this.carNowInfo.isIsEngine() ? this.carNowInfo.getSpeed() : "0");
            setTailboxState(this.carNowInfo.isIsTailbox());
            tailboxOpen = this.carNowInfo.isIsTailbox();
            setLockState(this.carNowInfo.isIsLock());
            engineOn = this.carNowInfo.isIsEngine();
            setDoorState(this.carNowInfo.isIsLeftFrontDoor(), this.carNowInfo.isIsLeftRearDoor(), this.carNowInfo.isIsRightFrontDoor(), this.carNowInfo.isIsRightRearDoor());
            setFrontLamp(this.carNowInfo.isIsFrontLamp());
        } else if (this.carNowInfo.isIsEngine()) {
            onSpeedUpdate(this.carNowInfo.getSpeed());
        }
        // Oil level and locate state are applied whatever the Bluetooth state.
        setOilNum(this.carNowInfo.getOilNum());
        setLocateState(this.carNowInfo.isIsLocate(), this.carNowInfo.isIsOnline(), this.carNowInfo.getSignal());
        this.logControlFlow("showNetStatus_6:" + System.currentTimeMillis());
    }

    /**
     * Simpler gate with no simulation or Bluetooth route: the first failing check shows its dialog
     * and returns -1, and 1 means the network route may be used.
     */
    public int checkControlEnableSimple() {
        if (isCarMissing()) {
            showSimulateHint();
            return -1;
        } else if (!currentCar.hasPermissionCtrl()) {
            DialogHelper.getInstance().showNoControlPermission();
            return -1;
        } else if (!hasGpsDevice()) {
            DialogHelper.getInstance().showGpsUnbindDialog(getActivity(), currentCar.getPlateNo());
            return -1;
        } else if (isServiceExpired()) {
            showCarServiceDialog(true, "checkControlEnable");
            return -1;
        } else if (!isCarOnline()) {
            showOfflineDialog();
            return -1;
        }
        return 1;
    }

    // Returns 0 in simulation, 1 to send over the network, 2 to send over Bluetooth, -1 when blocked.
    public int checkControlEnable(String commandCode) {
        // Branch order matters: the first matching condition wins, and later branches rely on the
        // earlier ones having failed.
        logControlFlow("checkControlEnable");
        // Simulation wins over everything, including having no car.
        if (simulating) {
            return 0;
        } else if (this.isCarMissing()) {
            showSimulateHint();
            return -1;
        } else if (!hasBluetoothDevice() && !hasGpsDevice()) {
            DialogHelper.getInstance().showGpsBindDialog(getActivity());
            return -1;
        } else if (!currentCar.hasPermissionCtrl()) {
            DialogHelper.getInstance().showNoControlPermission();
            return -1;
        } else if (!currentCar.canUse()) {
            // The message tells the user the device's service is paused and to contact the dealer.
            DialogHelper.getInstance().showMessage("设备已暂停服务请联系经销商");
            return -1;
        } else if (!hasBluetoothDevice() && hasGpsDevice() && !isCarOnline()) {
            showControlConfirm(commandCode);
            return -1;
        } else if (!hasBluetoothDevice() && hasGpsDevice() && isCarOnline() && isServiceExpired()) {
            showCarServiceDialog(true, "checkControlEnable");
            return -1;
        } else if (!hasBluetoothDevice() && hasGpsDevice() && isCarOnline() && !isServiceExpired()) {
            return 1;
        } else if (hasBluetoothDevice() && isServiceExpired() && UserSession.getInstance().hasFunction(null, "1000")) {
            showCarServiceDialog(true, "checkControlEnable");
            return -1;
        } else if (hasBluetoothDevice() && isBleConnected()) {
            return 2;
        } else if (hasBluetoothDevice() && !isBleConnected() && !hasGpsDevice()) {
            showBleHint();
            return -1;
        } else if (hasBluetoothDevice() && !isBleConnected() && hasGpsDevice() && isServiceExpired()) {
            showCarServiceDialog(true, "checkControlEnable");
            return -1;
        } else if (hasBluetoothDevice() && !isBleConnected() && hasGpsDevice() && !isServiceExpired() && isCarOnline()) {
            return 1;
        } else if (hasBluetoothDevice() && !isBleConnected() && hasGpsDevice() && !isServiceExpired() && !isCarOnline()) {
            showControlConfirm(commandCode);
        }
        // Every dialog branch ends here as -1, so callers do nothing more.
        return -1;
    }

    /**
     * Eight messages alternate C and D every 400 ms from 10 ms to 2800 ms, so the find lamp
     * flashes on and off four times; clicking again adds a second interleaved series instead of
     * restarting it.
     */
    private void scheduleFindRefresh() {
        handler.sendEmptyMessageDelayed(MSG_REFRESH_C, 10);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_D, 400);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_C, 800);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_D, 1200);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_C, 1600);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_D, 2000);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_C, 2400);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_D, 2800);
    }

    /**
     * Both device checks are false when there is no car.
     */
    protected boolean hasGpsDevice() {
        return currentCar != null && currentCar.getGps() != null;
    }

    protected boolean hasBluetoothDevice() {
        return currentCar != null && currentCar.getBluetooth() != null;
    }

    /**
     * Reads the controller's live link state, not the bleConnected field.
     */
    private boolean isBleConnected() {
        return BleCommandController.getInstance().isConnected();
    }

    /**
     * A null status counts as offline.
     */
    private boolean isCarOnline() {
        return carNowInfo != null && carNowInfo.isIsOnline();
    }

    /**
     * Appends ":00" to the stored expiry string before parsing; a string that does not parse gives
     * null and counts as not expired.
     */
    private boolean isServiceExpired() {
        if (currentCar != null) {
            Date expireDate = TimeUtils.string2Date(currentCar.getServiceExpireTime() + ":00");
            if (expireDate != null) {
                long diff = expireDate.getTime() - System.currentTimeMillis();
                // True only once the expiry time has passed: expiry one hour ago gives diff
                // -3,600,000 and true, expiry tomorrow gives a positive diff and false.
                if (diff < 30L * 24 * 60 * 60 * 1000 && diff < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isCarMissing() {
        return currentCar == null;
    }

    /**
     * After the start-time dialog is confirmed, only syncEngineStartTime runs; the string the
     * dialog returns is not passed on.
     */
    private void onRefreshClick(View v) {
        AccountDeleteHelper.getInstance().showStartTimeDialog(this.getActivity(), (String pw) -> syncEngineStartTime());
    }

    protected void setOptionState(boolean enabled) {
    }

    /**
     * Uses the session's current car rather than the currentCar field, and does nothing for cars
     * without GPS.
     */
    private void onGpsClick(View v) {
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car != null && car.getGps() != null) {
            locateCar(0, car.getCarId());
        }
    }

    // Sends the locate request; the first attempt flashes the lamps and repeats once.
    private void locateCar(int attempt, String carId) {
        // Errors are ignored, and only a successful reply starts the flash and the repeat.
        ApiClient.getInstance().locate(carId, new HttpCallback<Object>() {
            @Override
            public void onError(int statusCode, String message, Throwable throwable) {
            }

            @Override
            public void onSuccess(Object data, String message) {
                // Only the first attempt schedules follow-ups: the flash 1 s later and a second
                // locate 4 s later with attempt 1, which does not repeat, so one click sends at
                // most two requests.
                if (attempt == 0) {
                    handler.postDelayed(() -> scheduleFindRefresh(), 1000);
                    handler.postDelayed(() -> locateCar(1, carId), 4000);
                }
            }
        });
    }

    private void onMainPageClick(View v) {
        AppManager.getInstance().open(this.getContext(), "fromMainpage");
    }

    /**
     * Connected: a confirm dialog disconnects the session MAC. Not connected: checks car,
     * Bluetooth binding, scan permission, system Bluetooth and location services, then connects.
     */
    public void onBleClick(View v) {
        if (BleCommandController.getInstance().isConnected()) {
            DialogHelper.getInstance().showAlert(getString(R.string.hint_break_ble), getString(R.string.confirm), (dialog, which) -> {
                String mac = UserSession.getInstance().getMacAddress();
                ZLBLE.INSTANCE.disconnectDevice(mac, true);
            }, (dialog, which) -> {
            });
        } else {
            // This local currentCar comes from the session and hides the field for the rest of the
            // branch.
            CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
            BluetoothBean ble = UserSession.getInstance().getBluetooth();
            if (currentCar == null) {
                return;
            }

            if (ble == null) {
                DialogHelper.getInstance().showBleUnbindDialog(getActivity(), currentCar.getPlateNo());
                return;
            }

            // Permission is asked asynchronously; checkBleEnabled and checkOpenGPS each can show
            // their own prompt, and the connect happens only if all pass.
            ZLPermission.requestPermissionBLEScan(result -> {
                if (result && checkBleEnabled() && ZLPermission.checkOpenGPS()) {
                    String macAddress = ble.getMacAddress();
                    String terminal = ble.getTerminalNo();
                    // A binding without a MAC cannot connect, so a message is shown instead.
                    if (StringUtils.isEmpty(macAddress)) {
                        DialogHelper.getInstance().showMessage("缺少MAC地址，请联系客服");
                        return;
                    }
                    String password = ble.getPasskey();
                    ZLBLEParam param = new ZLBLEParam(terminal, macAddress, password, BleAuthType.NORMAL);
                    ZLBLE.INSTANCE.connectNow(param);
                    showLoadingDelayed();
                    // After 3 s, if the MAC is still not connected, the library's stored failure
                    // reason for it is shown.
                    handler.postDelayed(() -> showBleReasonForMac(macAddress), 3000);
                }
            });
        }
    }

    /**
     * When system Bluetooth is off it returns false and shows a dialog whose button asks the
     * library to turn it on.
     */
    private boolean checkBleEnabled() {
        boolean enable = ZLBLE.INSTANCE.isOpenSystemBle();
        if (!enable) {
            DialogHelper.getInstance().showMessageWithListener(getString(R.string.bluetooth_not_open), (dialog, which) -> ZLBLE.INSTANCE.openSystemBle());
        }
        return enable;
    }

    /**
     * Reached through requestBleAction after the Bluetooth permission is granted. It connects to
     * the session car's device and sends hex 3 s later only if the link is up by then; otherwise
     * the command is dropped without a message.
     */
    void connectBleAndSend(String hex) {
        boolean bleOn = ZLBLE.INSTANCE.isOpenSystemBle();
        // With system Bluetooth off it only asks to turn it on and sends nothing; the user has to
        // trigger the command again.
        if (!bleOn) {
            ZLBLE.INSTANCE.openSystemBle();
        } else {
            CarInfoBean car = UserSession.getInstance().getCurrentCar();
            if (car != null && car.getBluetooth() != null) {
                BluetoothBean ble = car.getBluetooth();
                String macAddress = ble.getMacAddress();
                String terminalNo = ble.getTerminalNo();
                ZLBLE.INSTANCE.connectNow(new ZLBLEParam(terminalNo, macAddress, ble.getPasskey(), BleAuthType.NORMAL));
                // One fixed 3 s wait, with no retry and no further check.
                handler.postDelayed(() -> {
                    if (BleCommandController.getInstance().isConnected()) {
                        BleCommandController.getInstance().sendCommand(hex, true);
                    }
                }, 3000);
            }
        }
    }

    private void showBleReasonForMac(String macAddr) {
        showBleReason(macAddr);
    }

    /**
     * Looks up the last failure reason for this MAC in the library's LiveData map and shows it
     * only when the device is not connected and the reason is non-empty.
     */
    private void showBleReason(String macAddr) {
        boolean isConn = ZLBLE.INSTANCE.isConn(macAddr);
        if (!isConn) {
            ConcurrentHashMap<String, String> reasonMap = ZLBleEvent.INSTANCE.getBleReason().getValue();
            if (reasonMap != null) {
                String hint = reasonMap.get(macAddr);
                if (!StringUtils.isEmpty(hint)) {
                    DialogHelper.getInstance().showMessage(hint);
                }
            }
        }
    }

    /**
     * Suppressed in simulation, where having no car is expected.
     */
    private void showSimulateHint() {
        if (simulating) {
            return;
        }
        DialogHelper.getInstance().showActivationNotice(this.getActivity());
    }

    protected void showEmptyView() {
        this.showEmptyViewPlaceholder();
        this.logControlFlow("showDefaultView.....3");
    }

    /**
     * The offline dialog has only a cancel button.
     */
    protected void showOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.hint_offline_desc);
        builder.setNegativeButton(this.getString(R.string.cancel), (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * Information-only dialog with a confirm button that does nothing more.
     */
    protected void showBleHint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage("\u8bf7\u70b9\u51fb\u9875\u9762\u4e0a\u84dd\u7259\u56fe\u6807\uff0c\u641c\u7d22\u5230\u84dd\u7259\uff0c\u8fde\u63a5\u540e\u518d\u63a7\u5236");
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
        }).show();
    }

    public void onCommandMessage(String message) {
    }

    /**
     * Dialog callback from showControlConfirm; the Bluetooth path goes through a permission
     * request first, and dialog and which are not used.
     */
    private void confirmBleCommand(String hex, DialogInterface dialog, int which) {
        if (currentCar.getBluetooth() != null) {
            requestBleAction(Action51.BLECmd, hex, null);
        } else {
            DialogHelper.getInstance().showBleUnbindDialog(this.getActivity(), this.currentCar.getPlateNo());
        }
    }

    private void logControlFlow(String message) {
        LogUtils.e(" 车控流程：" + message);
    }

    protected void setOilNum(String oilNum) {
    }

    /**
     * onSimulateChanged runs before the reporter is built; each true call creates a new reporter
     * whose updates go to applyCarState, and false stops the current one.
     */
    protected void setSimulate(boolean isSimulate) {
        this.simulating = isSimulate;
        this.onSimulateChanged(isSimulate);
        if (isSimulate) {
            this.simulator = new VehicleStatusReporter();
            this.simulator.setListener((isLock, isTailbox, isEngine, temp, mileage, voltage, speed) -> BaseCarFragment.this.applyCarState(isLock, isTailbox, isEngine, temp, mileage, voltage, speed));
        } else if (this.simulator != null) {
            // The stopped reporter stays in the field.
            this.simulator.stop();
        }
    }

    /**
     * Simulator updates take the same setters as real status, so the screen cannot tell them
     * apart.
     */
    private void applyCarState(boolean isLock, boolean isTailbox, boolean isEngine, String temp, String mileage, String voltage, String speed) {
        this.engineOn = isEngine;
        this.setLockState(isLock);
        this.setTailboxState(isTailbox);
        this.tailboxOpen = isTailbox;
        this.setEngineLockState(isEngine, isLock, speed);
        this.setAmbientTemp(temp + "℃");
        this.setVoltage(voltage + "V");
        this.setMileage(mileage + "km");
        this.setMileageInfo("0", "0", "0");
        // Doors follow the lock: a locked simulated car shows all four doors closed and an
        // unlocked one shows them all open.
        this.setDoorState(!isLock, !isLock, !isLock, !isLock);
        this.setEnduranceMileage("0");
    }

    protected void setMileageInfo(String currentMileage, String totalMileage, String remainingMileage) {
    }

    protected abstract void setMileage(String mileage);

    protected abstract void onSimulateChanged(boolean isSimulate);

    protected void onAirStatus(AirStatusEvent event) {
    }

    protected void onTireState(TireStateEvent event) {
    }

    /**
     * The state is stored before the isAdded check; a null state changes nothing on screen.
     */
    public void applyCarBleState(CarBleState carBleState) {
        this.carBleState = carBleState;
        if (!this.isAdded()) {
            return;
        }
        if (carBleState != null) {
            this.engineOn = carBleState.isEngine;
            this.logControlFlow(carBleState.toString());
            this.setLockState(carBleState.isLock);
            this.setFrontLamp(carBleState.isFrontLamp);
            // Speed is the value cached by the last updateCarNowInfo, because the Bluetooth state
            // here carries none.
            this.setEngineLockState(carBleState.isEngine, carBleState.isLock, this.speed);
            this.setTailboxState(carBleState.isTailbox);
            this.tailboxOpen = carBleState.isTailbox;
            this.setDoorState(carBleState.isLeftFrontDoor, carBleState.isLeftRearDoor, carBleState.isRightFrontDoor, carBleState.isRightRearDoor);
        }
    }

    /**
     * Asks for Bluetooth permission asynchronously; onBlePermission acts on the result, and views
     * is not used.
     */
    public void requestBleAction(Action51 action51, String hex, View views) {
        ZLPermission.requestPermissionBLE(result -> onBlePermission(action51, hex, result));
    }

    public void setBleIcon(ImageView imageView) {
        this.carImage = imageView;
    }

    /**
     * Speed shown with Bluetooth updates; "0" until server status arrives.
     */
    private String speed = "0";
    private CarBleState carBleState;
    /**
     * Listeners are kept as fields so subclasses can attach them to their own views.
     */
    protected View.OnClickListener refreshListener = this::onRefreshClick;
    /**
     * Lock flow: the route from checkControlEnable decides the send; -1 does nothing more because
     * the check already showed its dialog.
     */
    protected View.OnClickListener lockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same hex is what the offline confirm dialog would send over Bluetooth.
            int target = checkControlEnable("240408000000000000000024");
            switch (target) {
                case 0: {
                    MusicPrefs.getInstance().playLockSound();
                    postLockRefresh();
                    // Case 0 happens only while simulating, when setSimulate has built the
                    // reporter.
                    simulator.setLocked(true);
                }
                break;
                case 2: {
                    MusicPrefs.getInstance().playLockSound();
                    postLockRefresh();
                    BleCommandController.getInstance().sendCommand("240408000000000000000024", true);
                    speakCommandResult(CMD_LOCK);
                    handleCommandResult(1, CMD_LOCK);
                }
                break;
                case 1: {
                    MusicPrefs.getInstance().playLockSound();
                    postLockRefresh();
                    // The loading dialog stays until onCommandSuccess or onCommandFailed closes
                    // it; Bluetooth sends skip it and report at once with flag 1.
                    showLoading(true);
                    ApiClient.getInstance().lock(currentCar.getCarId(), new HttpCallback<Object>() {
                        @Override
                        public void onError(int statusCode, String message, Throwable throwable) {
                            onCommandFailed(statusCode, message, CMD_LOCK);
                        }

                        @Override
                        public void onSuccess(Object data, String message) {
                            onCommandSuccess(CMD_LOCK);
                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * Does nothing when permission is denied or location services are off; GPS starts AppManager
     * and BLECmd goes to connectBleAndSend.
     */
    private void onBlePermission(Action51 type, String hex, boolean result) {
        if (result && ZLPermission.checkOpenGPS()) {
            if (type == Action51.GPS) {
                AppManager.getInstance().start();
            } else if (type == Action51.BLECmd) {
                connectBleAndSend(hex);
            }
        }
    }

    /**
     * Locate with flash and one repeat, through onGpsClick.
     */
    protected View.OnClickListener gpsListener = this::onGpsClick;
    /**
     * Same routing as lock, with the unlock sound and the longer two-cycle refresh.
     */
    protected View.OnClickListener unlockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int target = checkControlEnable("240308000000000000000024");
            switch (target) {
                case 0: {
                    MusicPrefs.getInstance().playUnlockSound();
                    scheduleRefreshBurst();
                    simulator.setLocked(false);
                }
                break;
                case 2: {
                    MusicPrefs.getInstance().playUnlockSound();
                    scheduleRefreshBurst();
                    BleCommandController.getInstance().sendCommand("240308000000000000000024", true);
                    speakCommandResult(CMD_UNLOCK);
                    handleCommandResult(1, CMD_UNLOCK);
                }
                break;
                case 1: {
                    MusicPrefs.getInstance().playUnlockSound();
                    scheduleRefreshBurst();
                    showLoading(true);
                    ApiClient.getInstance().unlock(currentCar.getCarId(), new HttpCallback<Object>() {
                        @Override
                        public void onError(int statusCode, String message, Throwable throwable) {
                            onCommandFailed(statusCode, message, CMD_UNLOCK);
                        }

                        @Override
                        public void onSuccess(Object data, String message) {
                            onCommandSuccess(CMD_UNLOCK);
                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * One lamp on/off cycle: on at 10 ms, off at 400 ms.
     */
    private void postLockRefresh() {
        handler.sendEmptyMessageDelayed(MSG_REFRESH_A, 10);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_B, 400);
    }

    /**
     * Two on/off cycles over 1.2 s.
     */
    private void scheduleRefreshBurst() {
        handler.sendEmptyMessageDelayed(MSG_REFRESH_A, 10);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_B, 400);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_A, 800);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_B, 1200);
    }

    /**
     * The shortcut and tailbox listeners are separate classes given this fragment; they reach its
     * private helpers through the static access methods at the end.
     */
    protected View.OnClickListener shortcutListener = new BaseCarFragmentShortcutListener(this);
    // 尾箱开关
    protected View.OnClickListener tailBoxListener = new TailBoxClickListener(this);
    /**
     * Find car: lamp flash and find sound on every route; only the Bluetooth route speaks, because
     * CMD_FIND_CAR has no prompt in speakCommandResult and only the HTTP route shows loading.
     */
    protected View.OnClickListener findCarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int target = checkControlEnable("240608000000000000000024");
            switch (target) {
                case 0: {
                    scheduleFindRefresh();
                    MusicPrefs.getInstance().playFindSound();
                }
                break;
                case 2: {
                    BleCommandController.getInstance().sendCommand("240608000000000000000024", true);
                    speakCommandResult(CMD_FIND_CAR);
                    scheduleFindRefresh();
                    MusicPrefs.getInstance().playFindSound();
                    handleCommandResult(1, CMD_FIND_CAR);
                }
                break;
                case 1: {
                    scheduleFindRefresh();
                    MusicPrefs.getInstance().playFindSound();
                    showLoading(true);
                    ApiClient.getInstance().findCar(currentCar.getCarId(), new HttpCallback<Object>() {
                        @Override
                        public void onError(int statusCode, String message, Throwable throwable) {
                            onCommandFailed(statusCode, message, CMD_FIND_CAR);
                        }

                        @Override
                        public void onSuccess(Object data, String message) {
                            onCommandSuccess(CMD_FIND_CAR);
                        }
                    });
                }
                break;
            }
        }
    };

    /**
     * Only commandId reaches onCommandResult; flag is 1 for Bluetooth sends and 0 after HTTP
     * success.
     */
    private void handleCommandResult(int flag, int commandId) {
        onCommandResult(commandId);
    }

    /**
     * Each command has its own TTS id and text; commands not listed here, such as find car and
     * engine start done, speak nothing.
     */
    private void speakCommandResult(int commandId) {
        if (commandId == CMD_STOP_ENGINE) {
            TTS.getInstance().speak(300, getString(R.string.send_stop_engine));
            return;
        }
        if (commandId == CMD_START_ENGINE) {
            TTS.getInstance().speak(301, getString(R.string.send_start_engine));
            return;
        }
        if (commandId == CMD_LOCK) {
            TTS.getInstance().speak(302, getString(R.string.send_lock_engine));
            return;
        }
        if (commandId == CMD_UNLOCK) {
            TTS.getInstance().speak(303, getString(R.string.send_unlock_engine));
            return;
        }
        if (commandId == CMD_TAILBOX) {
            TTS tts = TTS.getInstance();
            // Read when the prompt is spoken: with the tailbox open, id 304 and the close text are
            // used, otherwise 305 and the open text.
            boolean open = tailboxOpen;
            tts.speak(open ? 304 : 305, getString(open ? R.string.send_close_tail_box : R.string.send_tail_box));
        }
    }

    /**
     * Clamps to 1..5 seconds: "8" gives 5, "3" gives 3, and "0", a negative value or an empty
     * string gives 1.
     */
    protected int parseEngineDelay(String duration) {
        int seconds = 0;
        if (!StringUtils.isEmpty(duration)) {
            seconds = AppUtil.toInt(duration);
        }
        // Values above 5 are capped, and zero or below is raised to 1.
        if (seconds > 5) {
            seconds =  5;
        }else if (seconds <= 0){
            seconds = 1;
        }
        return seconds;
    }

    protected View.OnClickListener mainPageListener = this::onMainPageClick;
    @SuppressLint("MissingPermission")
    public View.OnClickListener bleListener = this::onBleClick;
    private final boolean autoRefresh = true;
    /**
     * Running engine: confirm stop. Stopped engine: without a Bluetooth link and with status
     * offline it offers a Bluetooth start; with a link it confirms and sends; otherwise it
     * confirms, syncs the start time and sends 1 s later.
     */
    protected View.OnClickListener engineToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every branch ends in confirmSendListener, which runs checkControlEnable again before
            // sending.
            if (engineOn) {
                DialogHelper.getInstance().showAlertWithTitle(getString(R.string.hint_confirm_stop), "", (dialog, which) -> confirmStopSend(v, dialog, which), (dialog, which) -> dialog.dismiss());
            } else {
                // A null status skips the offline check and falls through to the plain confirm.
                if (!BleCommandController.getInstance().isConnected()) {
                    if (carNowInfo != null && !carNowInfo.isIsOnline()) {
                        showControlConfirm("240108000000000000000024");
                        return;
                    }
                }

                if (BleCommandController.getInstance().isConnected()) {
                    DialogHelper.getInstance().showAlertWithTitle(getString(R.string.hint_confirm_start), "", (dialog, which) -> confirmSend(v, dialog, which), (dialog, which) -> dialog.dismiss());
                } else {
                    DialogHelper.getInstance().showAlertWithTitle(getString(R.string.hint_confirm_start), "", (dialog, which) -> confirmSendDelayed(v, dialog, which), (dialog, which) -> dialog.dismiss());
                }
            }
        }

        private void confirmSendDelayed(View v, DialogInterface dialog, int which) {
            syncEngineStartTime();
            // The start command follows 1 s after the start-time request is issued, not after its
            // reply.
            handler.postDelayed(() -> BaseCarFragment.this.confirmSendListener.onClick(v), 1000);
        }

        private void confirmStopSend(View v, DialogInterface dialog, int which) {
            BaseCarFragment.this.confirmSendListener.onClick(v);
        }

        private void confirmSend(View v, DialogInterface dialog, int which) {
            BaseCarFragment.this.confirmSendListener.onClick(v);
        }
    };

    /**
     * Same routing as engineToggleListener, but it uses the message dialog and, for the network
     * start, the start-time dialog instead of a plain confirm.
     */
    protected View.OnClickListener carControlListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (engineOn) {
                DialogHelper.getInstance().showMessageWithListener(getString(R.string.hint_confirm_stop), (dialog, which) -> confirmStopSend(v, dialog, which));
            } else {
                if (!BleCommandController.getInstance().isConnected()) {
                    if (carNowInfo != null && !carNowInfo.isIsOnline()) {
                        showControlConfirm("240108000000000000000024");
                        return;
                    }
                }

                if (BleCommandController.getInstance().isConnected()) {
                    DialogHelper.getInstance().showMessageWithListener(getString(R.string.hint_confirm_start), (dialog, which) -> confirmStartSend(v, dialog, which));
                } else {
                    // The string from the start-time dialog reaches sendDelayedAfterSync, which
                    // does not use it.
                    AccountDeleteHelper.getInstance().showStartTimeDialog(BaseCarFragment.this.getActivity(), (String pw) -> sendDelayedAfterSync(v, pw));
                }
            }
        }

        // Syncs the start time, then sends through confirmSendListener 1 s later.
        private void sendDelayedAfterSync(View v, String password) {
            syncEngineStartTime();
            handler.postDelayed(() -> sendNow(v), 1000);
        }

        private void confirmStopSend(View v, DialogInterface dialog, int which) {
            BaseCarFragment.this.confirmSendListener.onClick(v);
        }

        private void confirmStartSend(View v, DialogInterface dialog, int which) {
            BaseCarFragment.this.confirmSendListener.onClick(v);
        }

        private void sendNow(View v) {
            BaseCarFragment.this.confirmSendListener.onClick(v);
        }
    };

    void onSpeedUpdate(String speed) {
    }

    /**
     * The hint comes before the network-error text, which is added only while netAvailable is
     * false; confirm sends engineHex through confirmBleCommand.
     */
    private void showControlConfirm(String engineHex) {
        String netHint = netAvailable ? "" : getString(R.string.hint_net_err);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(getString(R.string.hint_control_for_ble) + netHint);
        builder.setPositiveButton(getString(R.string.confirm),
                (dialog, which) -> confirmBleCommand(engineHex, dialog, which))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Sends the actual engine command; the hex is chosen by engineOn, and the route is checked
     * again here so earlier dialogs cannot skip any blocking rule.
     */
    protected View.OnClickListener confirmSendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Running engine sends the stop hex and a stopped engine sends the start hex; the same
            // choice feeds the offline Bluetooth fallback.
            String code = engineOn ? "240208000000000000000024" : "240108000000000000000024";
            int target = checkControlEnable(code);
            switch (target) {
                // Simulator route: toggles the simulated engine, and then either speaks stop or
                // resets the controls and plays the start sound, depending on engineOn.
                case 0: {
                    simulator.toggleEngine();
                    if (engineOn) {
                        speakCommandResult(CMD_STOP_ENGINE);
                    } else {
                        resetControlState();
                        MusicPrefs.getInstance().playStartSound();
                    }
                }
                break;
                case 1: {
                    if (engineOn) {
                        showLoading(true);
                        ApiClient.getInstance().stopEngine(currentCar.getCarId(), new HttpCallback<Object>() {
                            @Override
                            public void onError(int statusCode, String message, Throwable throwable) {
                                onCommandFailed(statusCode, message, CMD_STOP_ENGINE);
                            }

                            @Override
                            public void onSuccess(Object data, String message) {
                                onCommandSuccess(CMD_STOP_ENGINE);
                            }
                        });
                    } else {
                        resetControlState();
                        showLoading(true);
                        ApiClient.getInstance().startEngine(currentCar.getCarId(), new HttpCallback<Object>() {
                            @Override
                            public void onError(int statusCode, String message, Throwable throwable) {
                                onCommandFailed(statusCode, message, CMD_START_ENGINE);
                            }

                            @Override
                            public void onSuccess(Object data, String message) {
                                onCommandSuccess(CMD_START_ENGINE);
                            }
                        });

                        MusicPrefs.getInstance().playStartSound();
                    }
                }
                break;
                case 2: {
                    // A Bluetooth send reports at once instead of waiting for a reply.
                    BleCommandController.getInstance().sendCommand(code, true);
                    // engineOn still holds the state from before the command, so a running engine
                    // gets the stop prompt.
                    speakCommandResult(engineOn ? CMD_STOP_ENGINE : CMD_START_ENGINE);
                    if (!engineOn) {
                        resetControlState();
                        MusicPrefs.getInstance().playStartSound();
                    }
                    // Reports start when the engine was off and stop when it was on.
                    handleCommandResult(1, !engineOn ? CMD_START_ENGINE : CMD_STOP_ENGINE);
                }
                break;
            }
        }
    };

    /**
     * Throttles wake-up per car to once every 20 s: last success 15 s ago means nothing is sent,
     * 25 s ago means a request goes out.
     */
    private void wakeUpCar(String carId) {
        long lastWakeTime = UserSession.getInstance().getLongValue(carId);
        long now = System.currentTimeMillis();
        final long intervalMs = 20000L;
        long delta = now - lastWakeTime;
        // Only a successful reply stores the time, so a failed request can be retried on the next
        // call.
        if (delta > intervalMs) {
            ApiClient.getInstance().wakeUp(carId, new HttpCallback<Object>() {
                @Override
                public void onError(int statusCode, String message, Throwable throwable) {
                    LogUtils.e("wakeup：" + message + " code:" + statusCode);
                }

                @Override
                public void onSuccess(Object data, String message) {
                    // Stores now under the car id; the check above reads the same value.
                    UserSession.getInstance().putCurrentTime(carId);
                }
            });
        }
    }

    /**
     * Delivered by EventBus, registered in onCreate, when the user switches cars; it rebinds all
     * car-specific views.
     */
    @Subscribe
    public void onCurrentCarChange(ChangeCurrentCarEvent event) {
        // A null car in the event leads to the simulate hint and the no_car plate text.
        currentCar = event.getmCar();
        logControlFlow("onCurrentCarChange..." + (currentCar == null ? "null" : currentCar.getPlateNo()) + " isAdded:" + this.isAdded());
        String macAddress = "";
        if (currentCar != null) {
            if (currentCar.getGps() != null) {
                wakeUpCar(currentCar.getCarId());
            }
            // Posts to the handler, so loadData must have run first.
            postLocateCheck();
            setBrandLogo(currentCar.getBrandLogo() + "");
            showEmptyView();
            showEmptyViewPlaceholder();
            BluetoothBean ble = currentCar.getBluetooth();
            if (ble != null) {
                macAddress = ble.getMacAddress();
            }
        } else {
            showSimulateHint();
        }
        // The Bluetooth icon follows the new car's MAC; with no Bluetooth binding the MAC stays
        // empty.
        setBleConnected(ZLBLE.INSTANCE.isConn(macAddress));

        setPlateNo(currentCar == null ? getString(R.string.no_car) : currentCar.getPlateNo() + "");
    }

    /**
     * Any SimulateMode event turns simulation on; nothing here turns it off.
     */
    @Subscribe
    public void openSimulate(SimulateMode mode) {
        setSimulate(true);
    }

    /**
     * Shows the service dialog only when more than a minute has passed since the alert time stored
     * for this car, so repeated car switches do not stack dialogs.
     */
    private void showCarOutService() {
        if (currentCar != null) {
            long diff = System.currentTimeMillis() - AppStorage.INSTANCE.getServiceAlertTime(currentCar.getCarId());
            if (diff > 60000L) {
                showCarServiceDialog(true, "showCarOutService");
            }
        }
    }

    /**
     * Only one renew dialog at a time; it opens on the top activity and cannot be dismissed by
     * back or an outside tap.
     */
    protected void showRenewDialog(String plate, String status) {
        if (this.renewDialog != null && this.renewDialog.isShowing()) {
            return;
        }
        this.renewDialog = new InputDialog(ActivityUtils.getTopActivity(), R.string.title_notify, R.string.cancel, R.string.renew).setMessage(plate).setButtonListener(new InputDialog.OnDialogButtonListener() {
            @Override
            public void onCancel(InputDialog dialog) {
                dialog.dismiss();
                // Both buttons store the current time under the same key.
                SPUtils.getInstance().put("key_alert_service_past_due", System.currentTimeMillis());
            }

            @Override
            public void onConfirm(InputDialog dialog) {
                CarInfoBean car = UserSession.getInstance().getCurrentCar();
                if (car != null && car.getGps() != null) {
                    // Renewal opens only for a session car with a GPS device; the dialog closes
                    // either way.
                    CarRenewActivity.start2(car.getGps().getGpsId(), car.getCarId());
                }
                dialog.dismiss();
                SPUtils.getInstance().put("key_alert_service_past_due", System.currentTimeMillis());
            }
        });
        this.renewDialog.setCancelable(false);
        this.renewDialog.show();
    }

    /**
     * Server status from EventBus; skipped while the fragment is not added, so the value is not
     * stored then either.
     */
    @Subscribe
    public void onNetData(CarNowInfoBean data) {
        if (this.isAdded()) {
            this.updateCarNowInfo(data);
        }
    }

    /**
     * Only without a Bluetooth link: shows the stored start time and sends it to the server for
     * GPS cars, with success and error both ignored.
     */
    protected void syncEngineStartTime() {
        if (!BleCommandController.getInstance().isConnected()) {
            // Default is 20 when CarType.isCar9() or CarType.isCar32() is true, otherwise 10, used
            // when nothing is stored.
            int defVal = !CarType.isCar9() && !CarType.isCar32() ? 10 : 20;
            int time = SPUtils.getInstance().getInt("key_engine_start_time", defVal);
            this.setEngineStartTime(time + "");
            CarInfoBean car = UserSession.getInstance().getCurrentCar();
            if (car != null && car.getGps() != null) {
                ApiClient.getInstance().setCarBool(car.getCarId(), time + "", false, new HttpCallback<Object>() {
                    @Override
                    public void onError(int statusCode, String message, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(Object data, String message) {
                    }
                });
            }
        }
    }

    /**
     * In simulation currentCar is left as it is; otherwise it is reloaded from the session and a
     * GPS car gets a throttled wake-up.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!simulating) {
            currentCar = UserSession.getInstance().getCurrentCar();
            if (currentCar != null) {
                if (currentCar.getGps() != null) {
                    wakeUpCar(currentCar.getCarId());
                }
            } else {
                showEmptyViewPlaceholder();
                logControlFlow("showDefaultView.....7");
            }
        }
        // The no-car plate text here is a literal string, while onCurrentCarChange uses the no_car
        // resource.
        setPlateNo(currentCar == null ? "暂无车辆" : currentCar.getPlateNo());
        // Asks the command controller to send its post-connection commands each time the fragment
        // starts.
        BleCommandController.getInstance().sendAfterConnectCmd();
    }

    /**
     * Reloads currentCar from the session on every resume, even in simulation, and refreshes
     * plate, logo and Bluetooth icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentCar = UserSession.getInstance().getCurrentCar();
        setPlateNo(currentCar == null ? "暂无车辆" : currentCar.getPlateNo() + "");
        setBrandLogo(currentCar != null ? currentCar.getBrandLogo() : "");
        String macAddress = UserSession.getInstance().getMacAddress();
        setBleConnected(ZLBLE.INSTANCE.isConn(macAddress));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Handles only frames that start with "24A1" and are longer than 20 characters.
     */
    @Subscribe
    public void onBleData(BleReceiveData data) {
        String hex = data.getValue();

        // Example with a 32-character frame: the 12 characters at index 6..17 go to the air event,
        // and since the length is over 30, the 10 characters from index 22 go to the tire event.
        if (hex.startsWith("24A1") && hex.length() > 20) {
            String am = hex.substring(6, 18);
            onAirStatus(new AirStatusEvent(am, true));
            if (hex.length() > 30) {
                String te = hex.substring(22);
                TireStateEvent tireStateEvent = new TireStateEvent(te);
                onTireState(tireStateEvent);
            }
        }
    }

    /**
     * Cancels every pending message and posted lambda, so delayed refreshes, repeat locates and
     * Bluetooth sends do not run against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Undoes the network callback and the EventBus registration and turns off controller
     * notifications.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterNetwork();
        BleCommandController.getInstance().setNotifyEnabled(false);

        LogUtils.e("onDestroy");
        EventBus.getDefault().unregister(this);
    }

    // Static access to private members for the shortcut listener class.
    static VehicleStatusReporter accessSimulator(BaseCarFragment fragment) {
        // Static bridges that give the separate listener classes access to this fragment's private
        // simulator, locate, result, refresh and speech helpers.
        return fragment.simulator;
    }

    static void accessLocateCar(BaseCarFragment fragment, int attempt, String carId) {
        fragment.locateCar(attempt, carId);
    }

    static void accessCommandResult(BaseCarFragment fragment, int flag, int commandId) {
        fragment.handleCommandResult(flag, commandId);
    }

    static void accessFindRefresh(BaseCarFragment fragment) {
        fragment.scheduleFindRefresh();
    }

    static void accessLockRefresh(BaseCarFragment fragment) {
        fragment.postLockRefresh();
    }

    static void accessRefreshBurst(BaseCarFragment fragment) {
        fragment.scheduleRefreshBurst();
    }

    static void accessSpeakCommand(BaseCarFragment fragment, int commandId) {
        fragment.speakCommandResult(commandId);
    }
}
