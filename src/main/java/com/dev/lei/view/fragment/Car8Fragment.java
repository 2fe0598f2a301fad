/*
 * Drives a car-control screen: initView binds the layout's widgets and sets up the road animation,
 * initEvents attaches click handlers and creates the AirController, and the inherited base class
 * then calls the overridden setters to show doors, locks, engine, lights, tailbox, telemetry and
 * connection state. Most setters first check isAdded so that late updates after the fragment
 * leaves its activity do nothing. The air, auxiliary and extra menus are delegated to the
 * AirController, which is released in onDestroy. Analytics page start and end calls are paired in
 * onResume and onPause under one page name.
 */
package com.dev.lei.view.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.mode.event.EventRssi;
import com.dev.lei.net.AppConfig;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.RoadViewW;
import com.dev.lei.view.widget.AirController;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Car8Fragment extends BaseCarFragment {

    /**
     * True while the engine animation is running on carEngineImage; it stops repeated "engine on"
     * updates from restarting the animation from its first frame.
     */
    private boolean engineAnimating = false;
    /**
     * Used as the analytics page name in both onPageStart and onPageEnd so the two calls match.
     */
    private String pageName = "Car8Fragment";
    private Animation engineAnimation;
    private int count;

    RelativeLayout carLayout;
    TextView carNumberText;
    ImageView carLightImage;
    ImageView carEngineImage;
    ImageView remoteOpenImage;
    ImageView doorLeft1Image;
    ImageView doorLeft2Image;
    ImageView doorRight2Image;
    ImageView doorRight1Image;
    ImageView lockLeftImage;
    ImageView lockRightImage;
    ImageView tailLightImage;
    ImageView lockButton;
    ImageView unlockButton;
    ImageView tailBoxButton;
    ImageView findButton;
    TextView voltageText;
    TextView mileageText;
    TextView tempText;
    RoadViewW roadView;
    ImageView engineButton;
    TextView closeSimulatorText;
    TextView runTimeText;
    TextView countdownText;
    ImageView netStatusImage;
    ImageView bleStatusImage;
    LinearLayout bleLayout;
    TextView netErrText;
    private TextView rssiText;

    /**
     * Created once in initEvents and used without a null check by setDoorState, so door updates
     * rely on initEvents having run first.
     */
    private AirController airController;

    private void onCloseSimulatorClick(View view) {
        setSimulate(false);
    }

    private void onMoreClick(View view) {
        airController.showMenu(view);
    }


    private void updateMoreButton() {
        // The "more" button is hidden only when none of the three optional control features is
        // enabled in preferences; if any one is enabled it is shown.
        if (!AppPrefs.getInstance().hasAirControl()
                && !AppPrefs.getInstance().hasAuxControl()
                && !AppPrefs.getInstance().hasExtraControl()
        ) {
            findView(R.id.iv_btn_more).setVisibility(View.GONE);
            return;
        }
        findView(R.id.iv_btn_more).setVisibility(View.VISIBLE);

        // Setting the listener again on each call replaces the earlier one, so calling this
        // repeatedly attaches no duplicate handlers.
        findView(R.id.iv_btn_more).setOnClickListener(view -> onMoreClick(view));
    }

    @Override
    protected void initEvents() {
        lockButton.setOnClickListener(lockListener);
        unlockButton.setOnClickListener(unlockListener);
        tailBoxButton.setOnClickListener(tailBoxListener);
        findButton.setOnClickListener(findCarListener);
        carNumberText.setOnClickListener(mainPageListener);
        engineButton.setOnClickListener(engineToggleListener);
        closeSimulatorText.setOnClickListener(view -> onCloseSimulatorClick(view));
        runTimeText.setOnClickListener(refreshListener);
        bleLayout.setOnClickListener(bleListener);

        // The null check keeps one controller if initEvents runs more than once.
        if (airController == null) {
            airController = new AirController(this);
        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {

        // Resets the display to a neutral parked state: tailbox closed, all doors closed, car
        // locked, engine off with road hidden, zeroed readings and network level 0.
        if (isAdded()) {
            setTailboxState(false);
            setDoorState(false, false, false, false);
            setLockState(true);
            setEngineLockState(false, true, "0");
            setMileage("0.0 Km");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");
            setLocateState(false, false, "0");
        }
    }

    @Override
    protected void resetControlState() {
    }

    @Override
    protected void setBrandLogo(String tempId) {
    }

    @Override
    protected void setBleConnected(boolean isConnect) {
        if (isAdded()) {
            // pagerView comes from the base class and may be null, so only its visibility is
            // guarded; the status icon is always updated.
            if (pagerView != null) {
                pagerView.setVisibility(isConnect ? View.VISIBLE : View.GONE);
            }
            bleStatusImage.setImageResource(isConnect ? R.drawable.ble_on_8 : R.drawable.ble_nor_8);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car8_ctrl_fragment;
    }


    @Override
    protected void initView(View rootView) {
        carLayout = (RelativeLayout) rootView.findViewById(R.id.ll_car);
        carNumberText = (TextView) rootView.findViewById(R.id.tv_car_number);
        carLightImage = (ImageView) rootView.findViewById(R.id.iv_car_light);
        carEngineImage = (ImageView) rootView.findViewById(R.id.car_engine);

        remoteOpenImage = (ImageView) rootView.findViewById(R.id.iv_car9_remote_open);
        doorLeft1Image = (ImageView) rootView.findViewById(R.id.iv_car9_door_left1);
        doorLeft2Image = (ImageView) rootView.findViewById(R.id.iv_car9_door_left2);
        doorRight2Image = (ImageView) rootView.findViewById(R.id.iv_car9_door_right2);
        doorRight1Image = (ImageView) rootView.findViewById(R.id.iv_car9_door_right1);

        lockLeftImage = (ImageView) rootView.findViewById(R.id.iv_lock_left);
        lockRightImage = (ImageView) rootView.findViewById(R.id.iv_lock_right);
        tailLightImage = (ImageView) rootView.findViewById(R.id.iv_car_tail_light);

        lockButton = (ImageView) rootView.findViewById(R.id.iv_btn_lock);
        unlockButton = (ImageView) rootView.findViewById(R.id.iv_btn_unlock);
        tailBoxButton = (ImageView) rootView.findViewById(R.id.iv_btn_tail_box);
        findButton = (ImageView) rootView.findViewById(R.id.iv_btn_find);

        voltageText = (TextView) rootView.findViewById(R.id.tv_status_02);
        mileageText = (TextView) rootView.findViewById(R.id.tv_mileage);
        tempText = (TextView) rootView.findViewById(R.id.tv_temp);
        roadView = (RoadViewW) rootView.findViewById(R.id.rv_road);
        engineButton = (ImageView) rootView.findViewById(R.id.iv_btn_engine);

        closeSimulatorText = (TextView) rootView.findViewById(R.id.tv_close_simulator);
        runTimeText = (TextView) rootView.findViewById(R.id.tv_run_time);
        countdownText = (TextView) rootView.findViewById(R.id.tv_countdown);
        netStatusImage = (ImageView) rootView.findViewById(R.id.iv_net_status);
        bleStatusImage = (ImageView) rootView.findViewById(R.id.iv_ble_status);
        bleLayout = (LinearLayout) rootView.findViewById(R.id.ll_ble);
        netErrText = (TextView) rootView.findViewById(R.id.tv_net_err);
        rssiText = (TextView) rootView.findViewById(R.id.tv_rssi);

        // The same w20 dimension gives the pen width as a float and, truncated to int, the margin;
        // these values and the grey colour configure the road drawing, whose initial speed is 100.
        float penWidth = getResources().getDimension(R.dimen.w20);
        int margin = (int) getResources().getDimension(R.dimen.w20);
        int startAngle = (int) getResources().getDimension(R.dimen.w80);
        int dotWidth = (int) getResources().getDimension(R.dimen.w40);
        roadView.configure(penWidth, margin, startAngle, 0xffc7c7c7, dotWidth)
                .setSpeed(100);

        // Runs after the views are bound, so the car and control panels are placed left or right
        // from the saved preference before first display.
        updateControlLayout();

        if (AppConfig.isEnglish()) {
            // In English, labels are shown as raw values, so an icon is placed above each of the
            // four text fields instead.
            Drawable mileageDrawable = getResources().getDrawable(R.drawable.icon_mileage);
            mileageDrawable.setBounds(0, 0, mileageDrawable.getIntrinsicWidth(), mileageDrawable.getIntrinsicHeight());
            mileageText.setCompoundDrawables(null, mileageDrawable, null, null);

            Drawable voltageImageDrawable = getResources().getDrawable(R.drawable.icon_voltage);
            // The voltage, temperature and start-time icons all take their bounds from the mileage
            // icon's intrinsic size, so the four icons are drawn the same size.
            voltageImageDrawable.setBounds(0, 0, mileageDrawable.getIntrinsicWidth(), mileageDrawable.getIntrinsicHeight());
            voltageText.setCompoundDrawables(null, voltageImageDrawable, null, null);

            Drawable tempImageDrawable = getResources().getDrawable(R.drawable.icon_temp);
            tempImageDrawable.setBounds(0, 0, mileageDrawable.getIntrinsicWidth(), mileageDrawable.getIntrinsicHeight());
            tempText.setCompoundDrawables(null, tempImageDrawable, null, null);

            Drawable startTimeDrawable = getResources().getDrawable(R.drawable.icon_start_time_en);
            startTimeDrawable.setBounds(0, 0, mileageDrawable.getIntrinsicWidth(), mileageDrawable.getIntrinsicHeight());
            runTimeText.setCompoundDrawables(null, startTimeDrawable, null, null);
        }
    }

    @Override
    protected void onSimulateChanged(boolean simulatorFlag) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(simulatorFlag ? View.VISIBLE : View.GONE);
        }
    }

    // Swaps the car view and the control panel between the left and right side
    public void updateControlLayout() {
        // The existing LayoutParams objects are changed in place; for each view one alignment rule
        // is removed before the opposite one is added so that the two never apply together.
        final RelativeLayout.LayoutParams carParams = (RelativeLayout.LayoutParams) findView(R.id.ll_car).getLayoutParams();
        final RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) findView(R.id.rl_control).getLayoutParams();
        if (AppPrefs.getInstance().isControlOnRight()) {
            carParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            carParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            controlParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            controlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else {
            carParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            carParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            controlParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            controlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    @Override
    protected void setFrontLamp(boolean lightFlag) {
        if (isAdded()) {

            carLightImage.setVisibility(lightFlag ? View.VISIBLE : View.GONE);
        }
    }


    private void updateEngineAnimation(boolean engineFlag) {

        if (engineFlag) {
            if (!engineAnimating) {
                // A fresh Animation is loaded each time the engine turns on; fill-after keeps its
                // final frame and the linear interpolator keeps the speed steady.
                engineAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car8_engin);
                engineAnimation.setFillAfter(true);
                engineAnimation.setInterpolator(new LinearInterpolator());
                carEngineImage.startAnimation(engineAnimation);
                engineAnimating = true;
            }
        } else {
            // Stopping requires both the flag and a loaded animation; with the engine already off,
            // repeated "off" calls do nothing.
            if (engineAnimating && engineAnimation != null) {
                carEngineImage.clearAnimation();
                engineAnimating = false;
            }
        }
    }

    @Override
    protected void setControlEnabled(boolean tailFlag) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void setRefreshState(boolean lightFlag, boolean advance) {
        if (isAdded()) {

            carLightImage.setVisibility(lightFlag ? View.VISIBLE : View.GONE);
            // The tail light follows the same flag as the front light: both are shown together or
            // hidden together.
            tailLightImage.setVisibility(!lightFlag ? View.GONE : View.VISIBLE);
            // The find button's selected state follows the light flag only when advance is true;
            // otherwise it keeps its previous state.
            if (advance) {
                findButton.setSelected(lightFlag);
            }
        }
    }

    @Override
    protected void setEngineLockState(boolean engineFlag, boolean advance, String speed) {
        if (!isAdded()) {
            return;
        }

        // The road view, engine button and engine animation are updated before the speed check, so
        // they change even when the speed is "-1".
        roadView.setVisibility(engineFlag ? View.VISIBLE : View.GONE);
        roadView.setActive(engineFlag);
        engineButton.setSelected(engineFlag);

        updateEngineAnimation(engineFlag);

        if (engineFlag) {
            // "-1" returns early and leaves the speed label as it was, keeping whatever text and
            // visibility it had before.
            if ("-1".equals(speed)) {
                return;
            }
            // For example speed "60" sets the road speed to 60 and shows "60Km/h";
            // setTextSize(float) is in scaled pixels, so the label is 7sp.
            int s = CarFeatureChecker.toInt(speed);
            roadView.setSpeed(s);
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setTextSize(7.0F);
            countdownText.setText(s + "Km/h");
        } else {
            // With the engine off the speed label is hidden.
            countdownText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTailboxState(boolean tailIsOpen) {
        if (isAdded()) {
            tailBoxButton.setSelected(tailIsOpen);
            remoteOpenImage.setVisibility(tailIsOpen ? View.VISIBLE : View.GONE);
            // Logs the tailbox state under a Chinese tag through the inherited logTag.
            logTag("尾箱:" + tailIsOpen);
        }
    }

    @Override
    protected void setDoorState(boolean lf, boolean lb, boolean rf, boolean rb) {
        if (isAdded()) {
            // Front doors map to the "1" images and rear doors to the "2" images; only the two
            // rear door states are passed on to the AirController.
            doorLeft1Image.setSelected(lf);
            doorRight1Image.setSelected(rf);
            doorLeft2Image.setSelected(lb);
            doorRight2Image.setSelected(rb);
            airController.updateDoors(lb, rb);

            // Any open door hides both lock icons. Closing all doors does not show them again;
            // only setLockState makes them visible.
            if (lb || lf || rb || rf) {
                lockLeftImage.setVisibility(View.GONE);
                lockRightImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setLockState(boolean carIsClose) {
        if (isAdded()) {
            // Exactly one of the lock and unlock buttons is selected; the lock icons are visible
            // only when the car is unlocked.
            lockButton.setSelected(carIsClose);
            unlockButton.setSelected(!carIsClose);
            lockLeftImage.setVisibility(!carIsClose ? View.VISIBLE : View.GONE);
            lockRightImage.setVisibility(!carIsClose ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setMileage(String mageageText1) {
        if (isAdded()) {
            // In non-English locales the value is inserted into a format string resource; in
            // English it is shown as given, since initView added an icon above the text instead of
            // a label.
            mileageText.setText(!AppConfig.isEnglish() ? getString(com.dev.lei.R.string.car_millage, mageageText1 + "") : mageageText1);
        }
    }

    @Override
    protected void setPlateNo(String carNum) {
        if (isAdded()) {
            carNumberText.setText(carNum);
        }
    }

    @Override
    protected void setAmbientTemp(String temText) {
        if (isAdded()) {
            tempText.setText(!AppConfig.isEnglish() ? getString(com.dev.lei.R.string.car_temp, temText + "") : temText);
        }
    }

    @Override
    protected void setEngineStartTime(String timerText) {
        if (isAdded()) {
            // English adds a "min" suffix by hand, for example "12" becomes "12min", while other
            // locales rely on the format string resource.
            runTimeText.setText(!AppConfig.isEnglish() ? getString(com.dev.lei.R.string.car_start_time, timerText + "") : timerText + "min");
        }
    }

    @Override
    protected void setVoltage(String voltageText) {
        if (isAdded()) {
            this.voltageText.setText(!AppConfig.isEnglish() ? getString(com.dev.lei.R.string.car_voltage, voltageText + "") : voltageText);
        }
    }


    @Override
    protected void setLocateState(boolean isLocate, boolean isOnline, String signal) {
        if (isAdded()) {
            if (isOnline) {
                try {
                    // For example signal "23" gives (23 + 5) / 10 = 2, "47" gives 5, "60" gives 6
                    // which is capped at 5, and "3" or "-20" give 0 or -1, which are raised to 1.
                    final int rssi = Integer.parseInt(signal);
                    // map the value to a drawable level between 1 and 5
                    int sl = (rssi + 5) / 10;
                    int level = sl > 5 ? 5 : sl;
                    // Level 0 is kept for offline, so an online device always shows at least level
                    // 1.
                    if (level <= 0) {
                        level = 1;
                    }
                    netStatusImage.getDrawable().setLevel(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Offline sets level 0, the only path that sets it.
                netStatusImage.getDrawable().setLevel(0);
            }

        }
    }

    @Override
    public void onCurrentCarChange(ChangeCurrentCarEvent event) {
        // After the base class switches cars, the "more" button is checked again against the
        // preferences.
        super.onCurrentCarChange(event);
        updateMoreButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        // The "more" button is checked again on each resume so that preference changes made
        // elsewhere show up when the screen returns.
        updateMoreButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (airController != null) {
            // Releases the controller created in initEvents; the null check covers a fragment
            // destroyed before initEvents ran.
            airController.release();
        }
    }

    @Override
    public void setNetworkOnline(boolean b) {
        // The error text is shown only while the network is offline.
        netErrText.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * EventBus delivers this on the main thread, so the view can be updated directly; updates
     * arriving while the fragment is not resumed are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRSSI(EventRssi e) {
        if (isResumed()) {
            // Concatenating with an empty string turns the value from getRssi into display text.
            rssiText.setText("" + e.getRssi());
        }
    }

    @Override
    protected void onAirStatus(AirStatusEvent event) {
        // Air status events are forwarded only once the controller exists; earlier events are
        // ignored.
        if (airController != null) {
            airController.onAirStatus(event);
        }
    }
}
