/*
 * Drives one car-control screen. It pulls its views from the car24 layout in initView and wires
 * taps in initEvents, mostly to listeners inherited from BaseCarFragment. It receives car state
 * through overridden setters that update icons and text or forward to Car24PagerAdapter, usually
 * only while the fragment is added. The shared carNowInfo decides whether voltage and temperature
 * show real values, and whether the light view is forced on. Every setter and initEvents
 * dereference fields assigned in initView, so that method must have run before them.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShowTempEvent;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ShowAirFunctionEvent;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.adapter.Car24PagerAdapter;
import com.dev.lei.view.ui.TimeStartActivity;
import com.dev.lei.view.widget.AirController;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.Car4CarViewPager;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.TextView2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public class Car24Fragment extends BaseCarFragment {

    private TextView2 mileageText;
    private TextView2 totalText;
    private TextView netText;
    private TextView temperatureText;
    private TextView voltageText;
    private ImageView netStatusIcon;
    private ImageView gpsStatusIcon;
    private ImageView bleStatusIcon;
    private TextView gpsText;
    private TextView bleText;
    private TextView callText;
    private ImageView lockButton;
    private ImageView unlockButton;
    private TextView countdownText;
    private Car19BannerView bannerView;
    private CarNumberView carNumberView;
    private Car4CarViewPager carPager;
    private Car24PagerAdapter pagerAdapter;
    private LinearLayout bleLayout;
    private ImageView findButton;
    private EngineView2 engineView;
    private TextView closeSimulatorText;
    private AirController airController;
    private LazyViewPager parentPager;
    /**
     * Name passed to MobclickAgent in both onResume and onPause, so the start and end of the page
     * pair up under one string.
     */
    private String pageName = "Car24Fragment";
    /**
     * False both when no car info has arrived yet (carNowInfo null) and when the car reports
     * offline; the voltage and temperature setters use this to choose between real and placeholder
     * output.
     */
    private boolean isCarOnline() {
        return carNowInfo != null && carNowInfo.isIsOnline();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car24_ctrl_fragment;
    }

    @Override
    protected void setPlateNo(String carNumber) {
        // Renders the plate from currentCar rather than from the carNumber argument, so the
        // placeholder string passed by showEmptyViewPlaceholder does not reach this view.
        if(isAdded()){
            carNumberView.setValueForCar(currentCar);
        }
    }

    @Override
    protected void setBleConnected(boolean connected) {
        if(isAdded()) {
            bleStatusIcon.setSelected(connected);
            bleText.setText(connected ? "连接":"未连接");
        }
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        if ( isAdded()){
            closeSimulatorText.setVisibility(visible ?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void setControlEnabled(boolean visible) {
        isAdded();
    }

    @Override
    protected void setLockState(boolean locked) {
        // Stored before the isAdded check, so the latest lock state is kept even when the views
        // cannot be updated.
        this.locked = locked;
        if(isAdded()){
            lockButton.setSelected(locked);
            unlockButton.setSelected(!locked);
            pagerAdapter.showLockView(locked);
        }
    }

    /**
     * Last value given to setLockState, written whether or not the fragment is attached.
     */
    private boolean locked;

    @Override
    protected void onExtraState(boolean on) {
        if(isAdded()){
            pagerAdapter.showLightView(on);
        }
    }

    @Override
    protected void setRefreshState(boolean find, boolean s) {
        if(isAdded()){
            pagerAdapter.showAnimLight(find,s);
        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        // Resets the screen to neutral defaults through this class's own setters.
        // setFrontLamp(false) still shows the light view if carNowInfo reports the engine running,
        // but onExtraState(false) on the next line hides it again. setLockState(true) also writes
        // the locked field.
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
        // Every view used here is assigned in initView, so this must run after it.
        closeSimulatorText.setOnClickListener((view)->{
            onCloseSimulatorClick(view);
        });
        carNumberView.setOnClickListener(mainPageListener);
        lockButton.setOnClickListener((view)->{
            onLockClick(view);
        });
        unlockButton.setOnClickListener((view)->{onUnlockClick(view);});
        findButton.setOnClickListener(findCarListener);
        // The engine widget reports progress here. onSend shows the countdown text only while a
        // start is under way. onStart sends the confirmed command through the inherited
        // confirmSendListener, with the engine view as the source.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onHold(boolean open) {
            }

            @Override
            public void onSend(boolean hasStart, int countdown) {
                countdownText.setVisibility( hasStart ? View.VISIBLE:View.GONE);
                countdownText.setText(countdown+"");
            }

            @Override
            public void onRequestStart() {
                syncEngineStartTime();
            }

            @Override
            public void onStart() {
                confirmSendListener.onClick(engineView);
            }
        });
        bleLayout.setOnClickListener((view)->{
            onBleLayoutClick(view);
        });
    }

    @Override
    protected void setMileage(String mileage) {
        // Null or empty input is passed through unchanged. Otherwise only the unit is stripped, so
        // "0.0 Km" becomes "0.0 " with its trailing space kept.
        String mi = StringUtils.isEmpty(mileage) ? mileage : mileage.replace("Km", "");
        mileageText.setText1(mi);
    }

    /**
     * This layout has no per-lap mileage fields, so the values are dropped.
     */
    @Override
    protected void setMileageInfo(String lap1, String lap2, String delta) {

    }
    @Override
    protected void setEngineLockState(boolean open, boolean isAcc, String speed) {
        if(isAdded()) {
            engineView.setEngineStatus(open);
            pagerAdapter.showEngineView(open,isAcc,speed);
            // The adapter has already received the raw speed, so an empty or null speed reaches it
            // unchanged while the total text shows 0.
            if ( StringUtils.isEmpty(speed))speed="0";
            totalText.setText1(""+speed);
            isCarOnline();
        }
    }

    @Override
    protected void setVoltage(String voltage) {
        if (isAdded()) {
            // The argument is shown only when the car is online; with no car info, or an offline
            // car, the no_data string is shown instead.
            if (isCarOnline()) {
                voltageText.setText(voltage);
            }else {
                voltageText.setText(R.string.no_data);
            }
        }
    }

    @Override
    protected void setFrontLamp(boolean on) {
        if ( isAdded()) {
            // A running engine reported by carNowInfo forces the light view on, whatever the on
            // flag says.
            if (carNowInfo!=null && carNowInfo.isIsEngine()){
                pagerAdapter.showLightView(true);
            }else {
                pagerAdapter.showLightView(on);
            }
        }
    }

    @Override
    protected void setLocateState(boolean isLocate, boolean isOnline, String signal) {
        if(isAdded()) {
            // The GPS label counts as online only when the network is also online, while the GPS
            // icon follows isLocate alone.
            netText.setText(isOnline ? R.string.online : R.string.offline_status);
            gpsText.setText(isOnline && isLocate ? R.string.online : R.string.offline_status);
            netStatusIcon.setSelected(isOnline);
            gpsStatusIcon.setSelected(isLocate);
            if(isOnline){
                try {
                    // Maps the signal to a drawable level from 1 to 5 by rounding to tens and
                    // clamping. For example, 37 gives 42/10 = 4, 80 gives 8 and is capped at 5,
                    // and 0 gives 0 and is raised to 1.
                    int sig = Integer.parseInt(signal);
                    sig = (sig+5)/10;
                    sig = sig>5 ?5:sig;
                    sig = sig<=0?1:sig;
                    netStatusIcon.getDrawable().setLevel(sig);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else {
                // Offline uses level 0, below the minimum of 1 that an online car can get.
                netStatusIcon.getDrawable().setLevel(0);
            }
            gpsStatusIcon.setSelected(isLocate);
        }
    }

    @Override
    protected void setAmbientTemp(String temperature) {
        if(isAdded()){
            // The temperature argument is not used; the value comes from carNowInfo's ambient
            // reading. For example, 25.7 gives (25.7 - 9.0) * 10 / 10 = 16.7, which is truncated
            // to 16 and shown as 16℃. While offline the previous text stays.
            if (isCarOnline()){
                int te = (int)((CarFeatureChecker.toDouble(carNowInfo.getAmbientT())-9.0)*10/10);
                temperatureText.setText(te+"℃");
            }
        }
    }

    @Override
    protected void setDoorState(boolean l1, boolean l2, boolean r1, boolean r2) {
        if ( isAdded()){
            pagerAdapter.showDoorView(l1,l2,r1,r2);
        }
    }

    @Override
    protected void setTailboxState(boolean open) {
        if ( isAdded()){
            pagerAdapter.showTailBoxView(open);
        }
    }

    @Override
    protected void setEngineStartTime(String time) {

    }



    @Override
    protected void setBrandLogo(String tip) {
    }

    @Override
    protected void initView(View v) {
        // Assigns every view field that the setters and listeners later dereference.
        bannerView = (Car19BannerView) findView(R.id.cbv_view);
        carNumberView = (CarNumberView) findView(R.id.car_number);
        carPager = (Car4CarViewPager) findView(R.id.pager_car);
        engineView = (EngineView2) findView(R.id.iv_engine);
        lockButton = (ImageView) findView(R.id.iv_lock);
        unlockButton = (ImageView) findView(R.id.iv_unlock);
        findButton = (ImageView) findView(R.id.iv_find);
        bleLayout = (LinearLayout) findView(R.id.ll_ble);
        countdownText = (TextView) findView(R.id.tv_countdown);
        temperatureText = (TextView) findView(R.id.tv_speed);
        voltageText = (TextView) findView(R.id.tv_dy);
        callText = (TextView) findView(R.id.tv_temp);
        mileageText = (TextView2) findView(R.id.tv_mileage);
        totalText = (TextView2) findView(R.id.tv_total);
        netText = (TextView) findView(R.id.tv_net);
        netStatusIcon = (ImageView) findView(R.id.iv_net_status);
        gpsStatusIcon = (ImageView) findView(R.id.iv_gps_status);
        gpsText = (TextView) findView(R.id.tv_gps);
        bleStatusIcon = (ImageView) findView(R.id.iv_ble_status);
        bleText = (TextView) findView(R.id.tv_ble);
        // Built only when absent, so a recreated view reuses the controller; onDestroy releases it
        // and sets it back to null.
        if ( airController == null){
            airController = new AirController(this);
        }
        findView(R.id.tv_air).setOnClickListener((view)->{
            onAirClick(view);
        });
        this.closeSimulatorText = (TextView) findView(R.id.tv_close_simulator);
        bannerView.loadAdverts();
        carNumberView.init();
        this.setBleConnected(false);
        bannerView.setOnBannerClickListener((position, bean1) -> {
            // Repeated fast taps are dropped by ClickControl.isFastClick, and an advert with no
            // redirect URL does nothing.
            if (ClickControl.isFastClick())return;
            if( !StringUtils.isEmpty(bean1.getRedirectUrl())){
                ActivityUtils.startActivity(IntentUtils.getExplorerIntent(bean1.getRedirectUrl()));
            }

        });
        pagerAdapter = new Car24PagerAdapter(getContext());
        carPager.setAdapter(pagerAdapter);
        carPager.setOffscreenPageLimit(3);
        // parentPager may still be null at this point; setParentPager forwards a later value once
        // carPager exists.
        carPager.setParentPager(parentPager);
        // Starts at Integer.MAX_VALUE/2, which is 1073741823, leaving a wide index range on both
        // sides of the first page shown.
        carPager.setCurrentItem(Integer.MAX_VALUE/2);
        findView(R.id.ll_yy).setOnClickListener((view)->{
            onTimeStartClick(view);
        });
        findView(R.id.ll_temp).setOnClickListener((view)->{
            onTempClick(view);
        });
        callText.setText("呼叫");
        // Initial visibility comes from the key_show_temp preference, hidden by default;
        // showTempEvent toggles it later.
        temperatureText.setVisibility( SPUtils.getInstance().getBoolean("key_show_temp",false) ?View.VISIBLE:View.GONE);
        findView(R.id.iv_movie).setOnClickListener((view)->{
            ActivityUtils.startActivity(IntentUtils.getExplorerIntent("https://e.eqxiu.com/s/mo7R9xqy"));
        });
    }

    private void onAirClick(View view) {
        airController.show(view);
    }

    private void onTimeStartClick(View v) {
        // Ignored when no car is selected or simulation mode is on.
        if (!isCarMissing() && !simulating)
            TimeStartActivity.start( AppPrefs.getInstance().getCurrentCar());
    }

    private void onTempClick(View view) {
        showCallDialog();
    }

    private void onLockClick(View v) {
        // Sends the lock command through the inherited lockListener, then queues handler codes 12
        // after 10 ms and 13 after 400 ms.
        lockListener.onClick(lockButton);
        handler.sendEmptyMessageDelayed(12,10);
        handler.sendEmptyMessageDelayed(13,400);
    }

    private void onUnlockClick(View v) {
        // Queues the 12/13 pair twice: code 12 at 10 ms and 800 ms, code 13 at 400 ms and 1200 ms.
        // The delivery order is therefore 12, 13, 12, 13.
        unlockListener.onClick(unlockButton);
        handler.sendEmptyMessageDelayed(12,10);
        handler.sendEmptyMessageDelayed(13,400);

        handler.sendEmptyMessageDelayed(12,800);
        handler.sendEmptyMessageDelayed(13,400*3);
    }

    private void onCloseSimulatorClick(View v) {
        setSimulate(false);
    }

    private void onBleLayoutClick(View v) {
        // Returns when the fragment has no activity, before handing off to the inherited
        // onBleClick.
        if ( getActivity() == null)return;
        onBleClick(v);
    }

    @Override
    protected void onAirStatus(AirStatusEvent event) {
        if ( airController !=null){
            airController.onAirStatus(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        // Calls the event handler directly with the stored flag, the same method an EventBus post
        // of ShowAirFunctionEvent reaches.
        showAirFunctionEvent(new ShowAirFunctionEvent(AppPrefs.getInstance().isAirFunctionShown()));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerView is null if initView never ran.
        if (  bannerView !=null){
            bannerView.release();
        }
        if ( airController !=null){
            // Set to null so that onAirStatus after destruction skips the controller, and so that
            // a later initView builds a fresh one.
            airController.release();
            airController = null;
        }
    }

    public void showCallDialog(){
        // Fast repeated taps and a detached fragment return without a dialog; dialing happens only
        // from the positive button.
        if (ClickControl.isFastClick())return;
        if ( getActivity() == null){
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage("呼叫 "+"01055501234")
                .setPositiveButton(R.string.confirm, (dialogInterface, i) -> PhoneUtils.dial("01055501234"))
                .setNegativeButton(R.string.cancel,null)
                .create()
                .show();
    }

    @Override
    public void setNetworkOnline(boolean online) {
        isAdded();
    }

    @Override
    protected void resetControlState() {

    }

    /**
     * Safe to call before or after initView: the field keeps the pager for initView to use, and an
     * existing carPager is updated at once.
     */
    public void setParentPager(LazyViewPager parentPager) {
        this.parentPager = parentPager;
        if ( carPager !=null){
            carPager.setParentPager(parentPager);
        }
    }

    @Subscribe
    public void showTempEvent(ShowTempEvent event){
        // Toggles the same view whose starting visibility was read from key_show_temp in initView.
        temperatureText.setVisibility(event.isShow() ?View.VISIBLE:View.GONE);
    }

    @Subscribe
    public void showAirFunctionEvent(ShowAirFunctionEvent event){
    }
}
