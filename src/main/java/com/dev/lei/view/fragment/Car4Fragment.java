/*
 * Renders a car's control screen: lock, unlock, tail box, find and engine buttons, a dashboard
 * dial, status texts and a swipeable pager of car views fed by Car4PagerAdapter. Each state setter
 * overridden from BaseCarFragment first checks isAdded, then updates the buttons and the pager
 * views. An engine-on state starts a main-thread Handler loop that cycles road images and wheel
 * frames at a speed-derived interval; an engine-off state stops it. A lazily created AirController
 * menu receives door and air updates once it exists, and onDestroy releases it along with the
 * handler.
 */
package com.dev.lei.view.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ChangeCarColorEvent;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.AngleUtils;
import com.dev.lei.view.adapter.Car4PagerAdapter;
import com.dev.lei.view.widget.AirController;
import com.dev.lei.view.widget.Car4BashBroadView;
import com.dev.lei.view.widget.Car4CarViewPager;
import com.dev.lei.view.widget.LazyViewPager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public class Car4Fragment extends BaseCarFragment {

    private String pageName = "Car4Fragment";

    Car4BashBroadView dashBroadView;

    ImageView lockButton;

    ImageView unlockButton;

    ImageView tailBoxButton;

    ImageView findButton;

    ImageView netStatusIcon;

    ImageView gpsStatusIcon;

    TextView mileageText;

    TextView voltageText;

    private ImageView voltageIcon;

    TextView tempText;

    private ImageView tempIcon;

    LinearLayout startTimeLayout;

    TextView runTimeText;

    RelativeLayout controlLayout;

    private Car4CarViewPager carViewPager;

    ImageView roadImage;

    ImageView engineButton;

    private Car4PagerAdapter pagerAdapter;

    TextView closeSimulatorText;

    TextView countdownText;

    TextView carNumberText;


    TextView unlockStatusText;

    TextView lockStatusText;

    TextView speedText;

    private AirController moreMenu;
    private int wheelSpeed;

    /**
     * Runs the road and wheel animation; it is created in initView and set to null in onDestroy.
     */
    private Handler wheelHandler;

    /**
     * Public, so the title returned by getTitleResId can be changed from outside.
     */
    public int titleRes = R.string.title_ck;

    /**
     * Outer pager handed to the car pager. It may arrive before or after initView, so both
     * setParentPager and initView forward it.
     */
    private LazyViewPager parentPager;

    @Override
    public int getTitleResId() {
        return titleRes;
    }


    @Override
    protected void onSimulateChanged(boolean vis) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(vis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows pagerView when connected and hides it otherwise; a null view is skipped.
     */
    @Override
    protected void setBleConnected(boolean vis) {

        if (isAdded()) {
            View v = pagerView;
            if (v != null) {
                v.setVisibility(vis ? View.VISIBLE : View.GONE);
            }
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.car4_ctrl_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (parentPager != null) {
            parentPager = null;
        }
        if (moreMenu != null) {
            moreMenu.release();
            moreMenu = null;
        }
        if (wheelHandler != null) {
            wheelHandler.removeCallbacksAndMessages(null);
            wheelHandler = null;
        }
    }

    @Override
    public void onPageShow(boolean isFirst, String title) {
        // The dial's reset receives the negation of isFirst, so a first show passes false.
        super.onPageShow(isFirst, title);
        if (isAdded()) {
            if (dashBroadView != null) {
                dashBroadView.reset(!isFirst);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end under pageName, paired with the page start in onResume.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        // Rebuilt on every resume, so a change in the car's air or door control takes effect on
        // the next return to this screen.
        updateMoreButton();
    }


    private void onCloseClick(View v) {
        setSimulate(false);
    }

    /**
     * The AirController is created on the first tap and reused afterwards. Until then,
     * setDoorState and onAirStatus have nothing to forward to.
     */
    private void showMoreMenu(View anchor) {
        if (moreMenu == null) {
            moreMenu = new AirController(this);
        }
        moreMenu.show(anchor);
    }

    private static final int MSG_ROAD_START = 1;
    private static final int MSG_ROAD_STOP = 2;

    /**
     * Four road frames cycled by nextRoadDrawable; roadIndex starts at -1, so the first call
     * returns the first frame.
     */
    private int[] roadDrawables = new int[]{R.drawable.car4_road_1, R.drawable.car4_road_2,
            R.drawable.car4_road_3, R.drawable.car4_road_4};
    private int roadIndex = -1;
    private int wheelFrame = 0;

    /**
     * Converts the speed text into a frame-delay factor. A result of 0 is raised to 1 because the
     * handler stops looping when wheelSpeed is 0. With the engine off, the stop message is sent
     * instead.
     */
    private void updateWheelSpeed(boolean isOn, String speed) {
        if (!isAdded()) {
            return;
        }
        if (isOn) {
            wheelSpeed = CarFeatureChecker.getWheelInterval(speed);
            if (wheelSpeed == 0) {
                wheelSpeed = 1;
            }
            wheelHandler.sendEmptyMessage(MSG_ROAD_START);
        } else {
            wheelHandler.sendEmptyMessage(MSG_ROAD_STOP);
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(View v) {
        dashBroadView = (Car4BashBroadView) findView(R.id.car4_dash_broad);

        carNumberText = v.findViewById(R.id.tv_car_number);

        lockButton = v.findViewById(R.id.iv_btn_lock);

        unlockButton = v.findViewById(R.id.iv_btn_unlock);

        tailBoxButton = v.findViewById(R.id.iv_btn_tail_box);

        findButton = v.findViewById(R.id.iv_btn_find);

        controlLayout = v.findViewById(R.id.rl_control);

        netStatusIcon = v.findViewById(R.id.iv_net_status);

        gpsStatusIcon = v.findViewById(R.id.iv_gps_status);

        mileageText = v.findViewById(R.id.tv_mileage);

        voltageText = v.findViewById(R.id.tv_voltage);

        tempText = v.findViewById(R.id.tv_temp);

        startTimeLayout = v.findViewById(R.id.ll_start_time);

        runTimeText = v.findViewById(R.id.tv_run_time);

        carViewPager = v.findViewById(R.id.pager_car);

        roadImage = v.findViewById(R.id.rv_road);

        engineButton = v.findViewById(R.id.iv_btn_engine);

        closeSimulatorText = v.findViewById(R.id.tv_close_simulator);

        countdownText = v.findViewById(R.id.tv_countdown);

        lockStatusText = v.findViewById(R.id.tv_lock_status);

        unlockStatusText = v.findViewById(R.id.tv_unlock_status);

        speedText = v.findViewById(R.id.tv_speed);

        voltageIcon = v.findViewById(R.id.iv_voltage);

        tempIcon = v.findViewById(R.id.iv_temp);


        // START first removes queued START messages so only one loop runs. It then advances both
        // frames and reposts itself after 70 × wheelSpeed ms; for example, wheelSpeed 3 gives 210
        // ms per frame. STOP clears every message and resets to the first road image and wheel
        // frame 0. Messages that arrive after the fragment is detached are dropped.
        wheelHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!isAdded()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_ROAD_START:
                        wheelHandler.removeMessages(MSG_ROAD_START);
                        if (wheelSpeed != 0) {
                            roadImage.setImageResource(nextRoadDrawable());
                            pagerAdapter.showWheel(nextWheelFrame());
                            wheelHandler.sendEmptyMessageDelayed(MSG_ROAD_START, 70 * wheelSpeed);
                        }
                        break;
                    case MSG_ROAD_STOP:
                        wheelHandler.removeCallbacksAndMessages(null);
                        roadImage.setImageResource(R.drawable.car4_road_1);
                        pagerAdapter.showWheel(0);
                        break;
                }
            }
        };

        pagerAdapter = new Car4PagerAdapter(getContext());
        carViewPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side of the current one alive.
        carViewPager.setOffscreenPageLimit(3);
        carViewPager.setParentPager(parentPager);
        // Start in the middle so the pager can be swiped both ways
        carViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
    }

    public int nextRoadDrawable() {
        roadIndex++;
        if (roadIndex >= roadDrawables.length) {
            roadIndex = 0;
        }
        return roadDrawables[roadIndex];
    }

    /**
     * Returns 1 on the first call, then counts up to 11 and wraps to 0, giving twelve frames.
     */
    public int nextWheelFrame() {
        wheelFrame++;
        if (wheelFrame >= 12) {
            wheelFrame = 0;
        }
        return wheelFrame;
    }

    @Override
    protected void initEvents() {

        lockButton.setOnClickListener(lockListener);

        unlockButton.setOnClickListener(unlockListener);

        tailBoxButton.setOnClickListener(tailBoxListener);

        findButton.setOnClickListener(findCarListener);

        carNumberText.setOnClickListener(mainPageListener);

        engineButton.setOnClickListener(engineToggleListener);

        closeSimulatorText.setOnClickListener(v -> onCloseClick(v));

        startTimeLayout.setOnClickListener(refreshListener);
    }

    @Override
    protected void setBrandLogo(String msg) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void setControlEnabled(boolean lock) {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Stores the outer pager and passes it on at once if the car pager already exists.
     */
    public void setParentPager(LazyViewPager parentPager) {
        this.parentPager = parentPager;
        if (carViewPager != null) {
            carViewPager.setParentPager(parentPager);
        }
    }

    @Override
    protected void setLockState(boolean isLock) {
        if (isAdded()) {
            lockButton.setSelected(isLock);
            unlockButton.setSelected(!isLock);
            lockStatusText.setSelected(isLock);
            unlockStatusText.setSelected(!isLock);
            pagerAdapter.showLockView(isLock);
        }
    }

    /**
     * The pager's light animation follows every call, but the find button reflects the state only
     * when byOther is true.
     */
    @Override
    protected void setRefreshState(boolean isOn, boolean byOther) {
        if (isAdded()) {
            pagerAdapter.showAnimLight(isOn, byOther);
            if (byOther) {
                findButton.setSelected(isOn);
            }
        }
    }


    /**
     * Engine on selects the button, switches to the selected background, starts the wheel loop and
     * shows the speed with "Km/h" when the speed text is non-empty. The dial turns to 1.2 times
     * the parsed speed, e.g. 100 gives rotateTo(120). With the engine off the dial returns to 0
     * and the wheel loop stops.
     */
    @Override
    protected void setEngineLockState(boolean engineOn, boolean isAccOn, String speed) {
        if (isAdded()) {
            engineButton.setSelected(engineOn);
            controlLayout.setBackgroundResource(engineOn ? R.drawable.car4_ctrl_bg_sel : R.drawable.car4_ctrl_bg_nor);
            updateWheelSpeed(engineOn, speed);
            dashBroadView.setEnginStatus(engineOn);
            speedText.setText(engineOn && !StringUtils.isEmpty(speed) ? speed + "Km/h" : "");
            if (engineOn) {
                int s = CarFeatureChecker.parseSpeed(speed);
                dashBroadView.rotateTo(s * 1.2f);
            } else {
                dashBroadView.rotateTo(0.0f);
            }

            pagerAdapter.showEngineView(engineOn, isAccOn, speed);
        }

    }

    @Override
    protected void setTailboxState(boolean isOpen) {
        if (isAdded()) {
            tailBoxButton.setSelected(isOpen);
            pagerAdapter.showTailBoxView(isOpen);
            logTag("尾箱:" + isOpen);
        }
    }

    @Override
    protected void resetControlState() {
        if (isAdded()) {
            dashBroadView.startAnimations();
        }
    }

    @Override
    protected void setLocateState(boolean gps, boolean net, String guashiValue) {
        if (isAdded()) {
            netStatusIcon.setSelected(net);
            gpsStatusIcon.setSelected(gps);
        }
    }


    @Override
    protected void setFrontLamp(boolean isOn) {
        if (isAdded()) {
            pagerAdapter.showLightView(isOn);
        }
    }

    @Override
    protected void setMileage(String mileage) {
        if (isAdded()) {
            mileageText.setText(mileage);
        }
    }

    /**
     * Strips the ℃ sign before parsing; text and icon are highlighted at 40 or above. For example,
     * "41.5℃" selects both and "25℃" clears them.
     */
    @Override
    protected void setAmbientTemp(String temperature) {
        if (isAdded()) {
            tempText.setText(temperature);
            float v = AngleUtils.toFloat(temperature.replaceAll("℃", ""));
            tempText.setSelected(v >= 40);
            tempIcon.setSelected(v >= 40);
        }
    }

    /**
     * Appends "min" to the run time text.
     */
    @Override
    protected void setEngineStartTime(String runTime) {
        if (isAdded()) {
            runTimeText.setText(runTime + "min");
        }
    }

    @Override
    protected void setPlateNo(String carNumber) {
        if (isAdded()) {
            carNumberText.setText(carNumber);
        }
    }

    /**
     * Strips the V before parsing; text and icon are highlighted at 12 or below, except for a
     * parsed value of exactly -1. For example, "11.8V" selects both and "12.6V" clears them.
     */
    @Override
    protected void setVoltage(String voltage) {
        if (isAdded()) {
            voltageText.setText(voltage);
            float v = AngleUtils.toFloat(voltage.replaceAll("V", ""));
            voltageText.setSelected(v <= 12 && v != -1);
            voltageIcon.setSelected(v <= 12 && v != -1);
        }
    }

    /**
     * Rear door states also go to the more menu, but only once it has been created.
     */
    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if (isAdded()) {
            pagerAdapter.showDoorView(leftFront, leftRear, rightFront, rightRear);
            if (moreMenu != null) {
                moreMenu.updateDoorStatus(leftRear, rightRear);
            }
        }
    }

    /**
     * EventBus handler that releases the pager adapter's views when the car colour changes.
     */
    @Subscribe
    public void changeCarColor(ChangeCarColorEvent event) {
        if (isAdded()) {
            if (pagerAdapter != null) {
                pagerAdapter.releaseViews();
            }
        }
    }

    /**
     * Forwarded only when the more menu exists.
     */
    @Override
    protected void onAirStatus(AirStatusEvent envent) {
        if (moreMenu != null) {
            moreMenu.updateAirStatus(envent);
        }
    }


    /**
     * Resets every panel to a neutral state through the same setters: tail box and doors closed,
     * car locked, engine off with speed "0", which also stops the wheel loop. Mileage, temperature
     * and voltage are set to zero, and GPS and network are shown as off.
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        if (isAdded()) {
            setTailboxState(false);
            setDoorState(false, false, false, false);
            setLockState(true);
            setEngineLockState(false, true, "0");
            setMileage("0.0 Km");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");
            setLocateState(false, false, "");
            dashBroadView.setEnginStatus(false);
        }


    }


    /**
     * Clears the more-function opened flag, then shows the more button only when air or door
     * control is available. Tapping the button opens the menu, creating it on first use.
     */
    private void updateMoreButton() {
        AppPrefs.getInstance().setMoreFuncOpened(false);
        if (!AppPrefs.getInstance().hasAirControl() && !AppPrefs.getInstance().hasDoorControl()) {
            findView(R.id.tv_more_func).setVisibility(View.GONE);
        } else {
            findView(R.id.tv_more_func).setVisibility(View.VISIBLE);
            findView(R.id.tv_more_func).setOnClickListener(v -> showMoreMenu(v));
        }
    }

}
