/*
 * Drives a car-control screen: it shows the current car's online, GPS, Bluetooth, speed,
 * temperature, voltage, door, light, lock and tailbox state, and turns button taps into commands
 * through the listeners and helpers of BaseCarFragment. Status comes in when loadCarStatus fetches
 * the current car's live info, keeps the first record in carNowInfo and passes it to
 * updateCarNowInfo, which calls the set* overrides below. Several of those overrides read
 * carNowInfo through isCarOnline(), so it must be set before they run. Every UI override returns
 * early when the fragment is not added, because the views exist only after initView.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.Action51;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.RoadViewH;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Car19Fragment extends BaseCarFragment {

    private Car19BannerView bannerView;
    private LinearLayout gpsLayout;
    private ImageView gpsStatus2;
    private TextView gpsText;
    private LinearLayout bleLayout;
    private ImageView bleStatus;
    private TextView bleText;
    private LinearLayout speedLayout;
    private TextView speedText;
    private ImageView netStatus;
    private TextView netText;
    private ImageView tempStatus;
    private TextView tempText;
    private ImageView voltageStatus;
    private ImageView speedIcon;
    private TextView voltageText;
    private RoadViewH roadView;
    private ImageView carLight1;
    private ImageView carLight2;
    private ImageView carDoorRear1;
    private ImageView carDoorRear2;
    private ImageView carDoorLeft1;
    private ImageView carDoorLeft2;
    private ImageView tailBoxIcon;
    private ImageView leftCarIcon;
    private ImageView rightCarIcon;
    private ImageView engineOnIcon;
    private boolean locked;
    private CarNumberView carNumberView;
    private ImageView engineButton;
    private ImageView findIcon;
    private ImageView tailBoxButton;
    private ImageView unlockButton;
    private ImageView lockButton;
    private ImageView leftUnlockIcon;
    private ImageView rightUnlockIcon;
    private TextView closeSimulatorText;
    private String pageName = "Car18Fragment";
    /**
     * ARGB colours used as the tint filter on status icons in setLocateState: grey when offline,
     * green when online.
     */
    private int offlineColor = 0xFF999999;
    private int onlineColor = 0xFF56D156;

    /**
     * Set in onStart and cleared in onStop, so markOffline shows its toast only while the fragment
     * is visible.
     */
    private boolean started = false;
    private double createdTime = System.currentTimeMillis();
    public Car19Fragment() {
        String nowTime = String.format("Car19Time%s", String.format("0"));
        logTimePoint(nowTime);
    }

    private void logTimePoint(String nowTime) {
    }

    void onTailBoxStateChanged(boolean open) {

    }

    @Override
    protected void resetControlState() {

    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        // The text view is bound in initView, so a call before the fragment is attached must not
        // touch it.
        if (!isAdded()) {
            return;
        }
        closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Steps through the saved car list and wraps at both ends. With three cars and the current one
     * at index 2, going right gives 3, which wraps to 0; at index 0, going left gives -1, which
     * wraps to 2. Nothing happens with fewer than two cars or when the current car is not in the
     * list.
     */
    private void switchCar(boolean right) {
        List<CarInfoBean> carInfoBeanList = AppPrefs.getInstance().getCarData().getAllCar();
        if (carInfoBeanList == null || carInfoBeanList.size() <= 1) {
            return;
        }
        int index = 0;
        for (int i = 0; i < carInfoBeanList.size(); i++) {
            if (carInfoBeanList.get(i).getCarId().equals(currentCar.getCarId())) {
                index = i + (right ? 1 : -1);
                if (index < 0) {
                    index = carInfoBeanList.size() - 1;
                } else if (index >= carInfoBeanList.size()) {
                    index = 0;
                }
                if (index != i) {
                    CarOperator.getInstance().onCarChanged();
                }
                // The new car is stored before the reload is posted, because loadCarStatus reads
                // the current car back from AppPrefs.
                AppPrefs.getInstance().setCurrentCar(carInfoBeanList.get(index));
                handler.post(this::loadCarStatus);
                break;
            }
        }
    }

    /**
     * When the engine is off, an offline car with no Bluetooth link gets the start command over a
     * fresh Bluetooth connection. In any other case ConnectHelper connects first and
     * onLocateResult then repeats the engine click. When the engine is on, the click goes straight
     * through.
     */
    private void handleEngineStart(DialogInterface dialog) {
        if (!engineOn) {
            if (!CarOperator.getInstance().isBleConnected()
                && (carNowInfo != null && !carNowInfo.isIsOnline())) {
                connectBleAndSend("240108000000000000000024");
                return;
            }
            ConnectHelper.getInstance().connect(getActivity(), result -> onLocateResult(result));
        } else {
            performEngineClick();
        }
    }

    private boolean isCarOnline() {
        return carNowInfo != null && carNowInfo.isIsOnline();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car19_ctrl_fragment;
    }

    /**
     * Any exception on success, such as an empty or null list, is swallowed, and errors are
     * ignored, so carNowInfo and the UI keep their last values.
     */
    private void loadCarStatus() {
        currentCar = AppPrefs.getInstance().getCurrentCar();
        if (null == currentCar) {
            return;
        }
        ApiClient.getInstance().getCarNowInfo(currentCar.getCarId(), false, new HttpCallback<List<CarNowInfoBean>>() {

            @Override
            public void onSuccess(List<CarNowInfoBean> data, String msg) {
                try {
                    CarNowInfoBean now = data.get(0);
                    carNowInfo = now;
                    updateCarNowInfo(now);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(int type, String errMsg, Throwable throwable) {

            }

        });
    }

    /**
     * A selected icon means connected. The text reads "connected" or "disconnected".
     */
    private void setBleState(boolean isConnected) {
        bleStatus.setSelected(isConnected);
        bleText.setText(isConnected ? "连接" : "断开");
    }

    private void performEngineClick() {
        engineToggleListener.onClick(engineButton);
    }

    /**
     * The 500 ms delay lets the progress dialog close before the engine listener runs again.
     */
    private void onLocateResult(String s) {
        dismissDialog();
        engineButton.postDelayed(() -> performEngineClick(), 500);
    }

    private void onTailBoxClick(View v) {
        tailBoxListener.onClick(v);
    }

    private void onCloseSimulatorClick(View v) {
        setSimulate(false);
    }

    /**
     * With no car at all the no-car dialog appears, except in simulation mode, where the tap is
     * silently ignored. A car without GPS gets the no-GPS dialog with its plate number. The GPS
     * action is requested only when showCarServiceDialog does not take over.
     */
    private void onGpsClick(View v) {
        if (currentCar == null || currentCar.getGps() == null) {
            if (currentCar == null) {
                if (simulating){
                    return;
                }
                MessageHelper.getInstance().showNoCarDialog(getActivity());
            } else {
                MessageHelper.getInstance().showNoGpsDialog(getActivity(), currentCar.getPlateNo());
            }
            return;
        }
        if (!showCarServiceDialog(true, "onGpsClick")) {
            requestBleAction(Action51.GPS, null, v);
        }
    }

    private void sendBleCommand(DialogInterface dialog, int w) {
        requestBleAction(Action51.BLECmd, "000000", null);
    }

    /**
     * Three cases: while connected, the dialog offers to disconnect. While disconnected but with a
     * saved device MAC address, it offers to connect by sending the BLE command action. With no
     * saved device, the base class handles the tap.
     */
    public void onBleClick(View v) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder alertDialog;
        if (CarOperator.getInstance().isBleConnected()) {
            alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_break_ble)
                .setPositiveButton(R.string.confirm, (d, w) -> CarOperator.getInstance().disconnectBle());
        } else {
            BluetoothBean bluetoothBean = AppPrefs.getInstance().getBluetoothBean();
            if (bluetoothBean != null && !StringUtils.isEmpty(bluetoothBean.getMacAddress())) {
                alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.alert)
                    .setMessage("是否连接蓝牙?")
                    .setPositiveButton(R.string.confirm, (d, w) -> sendBleCommand(d, w));
            } else {
                super.onBleClick(v);
                return;
            }
        }
        AlertDialog dialog = alertDialog
            .setNegativeButton(R.string.cancel, null)
            .create();
        dialog.show();
    }

    private void onRightCarClick(View v) {
        switchCar(true);
    }

    private void onLeftCarClick(View v) {
        switchCar(false);
    }

    private void onFindClick(View v) {
        findCarListener.onClick(v);
    }

    /**
     * Lock fires messages 12 and 13 on the shared handler once, 10 ms and 400 ms after the lock
     * listener runs.
     */
    private void onLockClick(View v) {
        lockListener.onClick(lockButton);
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
    }

    /**
     * Unlock fires the 12/13 pair twice, at 10/400 ms and again at 800/1200 ms.
     */
    private void onUnlockClick(View v) {
        unlockListener.onClick(unlockButton);
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
        handler.sendEmptyMessageDelayed(12, 800);
        handler.sendEmptyMessageDelayed(13, 1200);
    }

    private void onConfirmStartOk(DialogInterface dialog, int which) {
        performEngineClick();
        dialog.dismiss();
    }

    /**
     * With Bluetooth connected the stop goes straight to the engine listener. Without it,
     * handleEngineStart chooses the path, and that path does a direct engine click while engineOn
     * is still true.
     */
    private void onConfirmStopOk(DialogInterface dialog, int which) {
        if (CarOperator.getInstance().isBleConnected()) {
            performEngineClick();
            dialog.dismiss();
        } else {
            handleEngineStart(dialog);
        }
    }

    private void onEngineClick(View v) {
        // stop command while the engine runs, start command otherwise
        if (checkControlEnable(this.engineOn ? "240208000000000000000024" : "240108000000000000000024") != -1) {
            final int hintText;
            AlertDialog.Builder builder;
            if (!this.engineOn) {
                hintText = R.string.hint_confirm_start;
                // Starting without a Bluetooth link skips the confirmation and goes through the
                // connection path in handleEngineStart.
                if (!CarOperator.getInstance().isBleConnected()){
                    handleEngineStart(null);
                    return;
                }
                builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.alert)
                    .setMessage(R.string.hint_confirm_start)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, this::onConfirmStartOk);
            } else {
                hintText = R.string.hint_confirm_stop;
                builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.alert)
                    .setMessage(engineOn ? hintText : R.string.hint_confirm_start)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, this::onConfirmStopOk);
            }
            AlertDialog dialog = builder.setNegativeButton(R.string.cancel, (d, w) -> d.dismiss()).create();
            dialog.show();
        }
    }
    /**
     * Keeps the button's selected state and the car-image icon in step with the open flag.
     */
    @Override
    protected void setTailboxState(boolean open) {
        if (!isAdded()) {
            return;
        }
        tailBoxButton.setSelected(open);
        tailBoxIcon.setImageResource(open ? R.drawable.car19_tail_box_state_sel : R.drawable.car19_tail_box_state_nor);
    }

    @Override
    public void setNetworkOnline(boolean availableByPing) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void setBleConnected(boolean isOnline) {
        if (!isAdded()) {
            return;
        }
        // posting queues the update on the view's UI thread, so callers may report link changes
        // from any thread.
        bleStatus.post(() -> setBleState(isOnline));
    }

    @Override
    protected void setBrandLogo(String gpsText) {
    }

    @Override
    protected void setPlateNo(String carNumber) {
        if (!isAdded()) {
            return;
        }
        // The carNumber argument is not used. The view is filled from currentCar, so the field
        // must be current before this is called.
        this.carNumberView.setValueForCar(currentCar);
    }

    @Override
    protected void setAmbientTemp(String s) {
        if (!isAdded()) {
            return;
        }
        // Live values are shown only for an online car; otherwise the text shows the no-data
        // string. The input may hold HTML markup, which is why it goes through Html.fromHtml.
        if (isCarOnline()) {
            tempText.setText(Html.fromHtml(s));
        } else {
            tempText.setText(R.string.no_data);
        }
    }

    /**
     * Resets every indicator for the case where there is no car. carNowInfo is cleared first, so
     * isCarOnline() is false and the temperature, voltage and speed fields show the no-data
     * string, not the zero placeholders passed here.
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        if (!isAdded()) {
            return;
        }
        logTimePoint("Car19Timedefault0");
        this.carNowInfo = null;
        setPlateNo(getString(R.string.car_number));
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setLockState(true);
        setEngineLockState(false, true, "0");
        setMileage("0.0 Km");
        setAmbientTemp("0.0 ℃");
        setVoltage("0.0 V");
        setFrontLamp(false);
        onTailBoxStateChanged(false);
        setControlEnabled(true);
        setLocateState(false, false, "0");
    }

    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if (!isAdded()) {
            return;
        }
        // Each flag goes to one door image: the first two to the views named rear, the last two to
        // the views named left.
        carDoorRear1.setSelected(leftFront);
        carDoorRear2.setSelected(leftRear);
        carDoorLeft1.setSelected(rightFront);
        carDoorLeft2.setSelected(rightRear);
    }

    /**
     * Whether to show live speed depends on carNowInfo through isCarOnline(), not on the online
     * argument. For an online car with the engine on, speed "35" shows "35km/h" and an empty speed
     * shows a bare "0". With the engine off it shows "0km/h".
     */
    @Override
    protected void setEngineLockState(boolean engineOn, boolean online, String speed) {
        if (!isAdded()) {
            return;
        }
        this.engineButton.setImageResource(engineOn ? R.drawable.car19_engine_on_selector : R.drawable.car19_engine_off_selector);
        // The engine-on indicator is always hidden here; engine state is shown only by the button
        // drawable.
        this.engineOnIcon.setVisibility(View.INVISIBLE);
        if (isCarOnline()) {
            speedText.setText(engineOn ? (StringUtils.isEmpty(speed) ? "0" : speed + "km/h") : "0km/h");
        } else {
            speedText.setText(R.string.no_data);
        }
    }

    @Override
    protected void setFrontLamp(boolean isOpen) {
        if (!isAdded()) {
            return;
        }
        // GONE removes the light images from layout, while setRefreshState uses INVISIBLE, which
        // keeps their space.
        carLight1.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        carLight2.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds all views before any other method touches them, which is why the set* overrides check
     * isAdded() first.
     */
    @Override
    protected void initView(View view) {
        logTimePoint("Car19Time10");
        bannerView = (Car19BannerView) findView(R.id.cbv_view);
        netStatus = (ImageView) findView(R.id.iv_net_status);
        netText = (TextView) findView(R.id.tv_net);
        gpsLayout = (LinearLayout) findView(R.id.ll_gps);
        gpsStatus2 = (ImageView) findView(R.id.iv_gps_status);
        gpsText = (TextView) findView(R.id.tv_gps);
        bleLayout = (LinearLayout) findView(R.id.ll_ble);
        bleStatus = (ImageView) findView(R.id.iv_ble_status);
        bleText = (TextView) findView(R.id.tv_ble);
        speedLayout = (LinearLayout) findView(R.id.ll_speed);
        speedText = (TextView) findView(R.id.tv_speed);
        tempStatus = (ImageView) findView(R.id.iv_temp_state);
        tempText = (TextView) findView(R.id.tv_temp);
        voltageStatus = (ImageView) findView(R.id.iv_dy_state);
        voltageText = (TextView) findView(R.id.tv_dy);
        speedIcon = (ImageView) findView(R.id.iv_speed);
        roadView = (RoadViewH) findView(R.id.rv_road_h);
        carLight1 = (ImageView) findView(R.id.iv_car_light1);
        carLight2 = (ImageView) findView(R.id.iv_car_light2);
        carDoorRear2 = (ImageView) findView(R.id.iv_car_door_r2);
        carDoorRear1 = (ImageView) findView(R.id.iv_car_door_r1);
        carDoorLeft2 = (ImageView) findView(R.id.iv_car_door_l2);
        carDoorLeft1 = (ImageView) findView(R.id.iv_car_door_l1);
        tailBoxIcon = (ImageView) findView(R.id.iv_tail_box_icon);
        leftCarIcon = (ImageView) findView(R.id.iv_left_car);
        rightCarIcon = (ImageView) findView(R.id.iv_right_car);
        engineOnIcon = (ImageView) findView(R.id.iv_engine_on);
        carNumberView = (CarNumberView) findView(R.id.car_number);
        engineButton = (ImageView) findView(R.id.iv_engine);
        findIcon = (ImageView) findView(R.id.iv_find);
        tailBoxButton = (ImageView) findView(R.id.iv_tail_box);
        unlockButton = (ImageView) findView(R.id.iv_unlock);
        lockButton = (ImageView) findView(R.id.iv_lock);
        rightUnlockIcon = (ImageView) findView(R.id.iv_right_unlock);
        leftUnlockIcon = (ImageView) findView(R.id.iv_left_unlock);
        closeSimulatorText = (TextView) findView(R.id.tv_close_simulator);
        logTimePoint("Car19Time11");
        float gap = getResources().getDimension(R.dimen.w10);
        float width = getResources().getDimension(R.dimen.w60);
        float height = getResources().getDimension(R.dimen.w30);
        // The road animation is sized from dimension resources and then hidden right away.
        roadView.configure((int) gap, (int) width, 0xFFEBEBEB, (int) height, true).setSpeed(100);
        bannerView.loadAdverts();
        roadView.setVisibility(View.GONE);
        carNumberView.init();
        // Starts from the disconnected Bluetooth look until a link is reported.
        setBleConnected(false);
        logTimePoint("Car19Time1");
        bannerView.setOnBannerClickListener((position, bean) -> {
            String url = bean.getRedirectUrl();
            // Banners with no redirect URL do nothing when tapped.
            if (!StringUtils.isEmpty(url)) {
                HtmlActivity2.start(bean.getTitle(), url);
            }
        });
    }

    @Override
    protected void setEngineStartTime(String voltageText) {
    }

    @Override
    protected void setMileage(String s) {
    }

    @Override
    protected void setVoltage(String s) {
        if (!isAdded()) {
            return;
        }
        if (isCarOnline()) {
            voltageText.setText(s);
        } else {
            voltageText.setText(R.string.no_data);
        }
    }

    /**
     * Going hidden while resumed posts markOffline to the handler. Becoming visible refetches the
     * live status.
     */
    @Override
    public void onPageShow(boolean isVisibleToUser, String from) {
        super.onPageShow(isVisibleToUser, from);
        if (!isVisibleToUser && resumed) {
            handler.post(() -> markOffline());
        }
        if (isVisibleToUser) {
            loadCarStatus();
        }
    }

    /**
     * Clears the online and locate flags and the mileage and voltage of the cached record, then
     * redraws from it, so the screen falls back to its offline look. With no cached record the UI
     * is left as is. The toast shows only while the fragment is started.
     */
    private void markOffline() {
        if (carNowInfo != null) {
            carNowInfo.setIsOnline(false);
            carNowInfo.setIsLocate(false);
            carNowInfo.setMileage("");
            carNowInfo.setVoltage("");
        }
        List<CarNowInfoBean> nowInfoArray = new ArrayList<>();
        nowInfoArray.add(carNowInfo);
        if (carNowInfo != null) updateCarNowInfo(nowInfoArray.get(0));
        if (started) {
            ToastUtils.showLong("手机网络连接不可用");
        }
    }

    @Override
    protected void initEvents() {
        // Each control is wired to its handler here; the car number view uses the base class's
        // mainPageListener.
        initOtherListeners();
        tailBoxButton.setOnClickListener(v -> onTailBoxClick(v));
        findIcon.setOnClickListener(v -> onFindClick(v));
        carNumberView.setOnClickListener(mainPageListener);
        lockButton.setOnClickListener(v -> onLockClick(v));
        unlockButton.setOnClickListener(v -> onUnlockClick(v));
        engineButton.setOnClickListener(v -> onEngineClick(v));
        closeSimulatorText.setOnClickListener(v -> onCloseSimulatorClick(v));
        gpsLayout.setOnClickListener(v -> onGpsClick(v));
        bleLayout.setOnClickListener(v -> onBleClick(v));
        rightCarIcon.setOnClickListener(v -> onRightCarClick(v));
        leftCarIcon.setOnClickListener(v -> onLeftCarClick(v));

        // isAvailableByPing runs a blocking ping, so it runs on a background thread. The toast is
        // posted through a view so it shows on the UI thread, 1800 ms later.
        new Thread(() -> {
            if (!NetworkUtils.isAvailableByPing()) {
                rightCarIcon.postDelayed(() -> ToastUtils.showLong("手机网络连接不可用"), 1800);
            }
        }).start();
        logTimePoint("Car19Time2");
    }

    private void initOtherListeners() {
    }

    private void releaseResources() {

    }

    /**
     * The find icon's selected state follows the light only when flash is set.
     */
    @Override
    protected void setRefreshState(boolean isLightOpen, boolean flash) {
        if (!isAdded()) {
            return;
        }
        carLight1.setVisibility(isLightOpen ? View.VISIBLE : View.INVISIBLE);
        carLight2.setVisibility(isLightOpen ? View.VISIBLE : View.INVISIBLE);
        if (flash) {
            this.findIcon.setSelected(isLightOpen);
        }
    }

    @Override
    protected void setLockState(boolean locked) {
        // The flag is stored before the attach check, so it stays current even while the views are
        // not available.
        this.locked = locked;
        if (!isAdded()) {
            return;
        }
        this.lockButton.setSelected(locked);
        this.unlockButton.setSelected(!locked);
    }

    @Override
    protected void setControlEnabled(boolean state) {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Network and GPS show online only when the car is online, and GPS also needs gpsOk. The
     * speed, temperature and voltage icons are tinted by the online flag alone.
     */
    @Override
    protected void setLocateState(boolean gpsOk, boolean online, String signal) {
        if (!isAdded()) {
            return;
        }
        netText.setText(online ? R.string.online : R.string.offline_status);
        gpsText.setText(online && gpsOk ? R.string.online : R.string.offline_status);
        gpsStatus2.setColorFilter(online && gpsOk ? onlineColor : offlineColor);
        speedIcon.setColorFilter(online ? onlineColor : offlineColor);
        tempStatus.setColorFilter(online ? onlineColor : offlineColor);
        voltageStatus.setColorFilter(online ? onlineColor : offlineColor);
        if (online) {
            try {
                int signalInt = Integer.parseInt(signal);
                // Maps signal strength to a drawable level from 1 to 5: 23 gives (23+5)/10 = 2, 47
                // gives 5, 60 gives 6 capped at 5, and 3 gives 0, which becomes 1. Text that is
                // not a number throws, is caught and printed, and leaves the level unchanged.
                int bars = Math.min((signalInt + 5) / 10, 5);
                if (bars <= 0) {
                    bars = 1;
                }
                netStatus.getDrawable().setLevel(bars);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Level 0 is kept for the offline state, so an online car never shows it.
            netStatus.getDrawable().setLevel(0);
        }
        gpsStatus2.setSelected(gpsOk);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerView is null if the view was never created, so it is released only when it exists.
        if (bannerView != null) {
            bannerView.release();
        }
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end and page-start tracking for the analytics agent are paired across onPause and
        // onResume under the same pageName.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        String nowTime = String.format("Car19Time%s", String.format("3"));
        logTimePoint(nowTime);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // netAvailable comes from the base class. Without a network, the fragment shows the
        // network-unavailable toast instead of fetching status.
        if (!netAvailable) {
            ToastUtils.showLong("手机网络连接不可用");
        } else {
            loadCarStatus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }
}
