/*
 * Car4Fragment shows vehicle status on a dashboard screen: the plate, lock, doors, tailbox,
 * voltage and temperature warnings, engine state and speed. BaseCarFragment pushes this status
 * through the setter hooks, and most of them return early once the fragment is no longer added.
 * initView binds the views and creates handler2 and pagerAdapter, so setters that use those two
 * rely on initView having run first. initEvents then wires the base class's shared click
 * listeners. Engine state drives a road-and-wheel animation: setEngineLockState calls
 * updateRoadAnimation, which posts handler messages that cycle road drawables and wheel frames at
 * a delay scaled by engineSpeed until a reset message clears them.
 */
package com.dev.lei.car4.ui;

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
import com.dev.lei.car4.R;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ChangeCarColorEvent;
import com.dev.lei.operate.CarUtils;
import com.dev.lei.utils.UserSession;
import com.dev.lei.utils.ValueFormatter;
import com.dev.lei.view.adapter.Car4PagerAdapter;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.widget.Car4BashBroadView;
import com.dev.lei.view.widget.Car4CarViewPager;
import com.dev.lei.view.widget.LazyViewPager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public class Car4Fragment extends BaseCarFragment {
    /**
     * Message codes for handler2: a tick advances the animation one frame, and a reset stops it
     * and shows the first frame.
     */
    private static final int MSG_ROAD_TICK = 1;
    private static final int MSG_ROAD_RESET = 2;
    /**
     * Used as the analytics page name, started in onResume and ended in onPause.
     */
    private String TAG = "Car4Fragment";


    /**
     * Returned by getTitleResId.
     */
    public int titleResId = R.string.title_ck;

    TextView carNumberText;         //车牌
    ImageView lockButton;
    ImageView unlockButton;
    ImageView tailBoxButton;
    ImageView findButton;


    RelativeLayout controlLayout;
    ImageView netStatusIcon;
    ImageView gpsStatusIcon;
    TextView mileageText;
    TextView voltageText;           //电压
    TextView tempText;              //温度
    LinearLayout startTimeLayout;
    TextView runTimeText;           //运行时间
    TextView oilText;               //油量
    Car4CarViewPager carViewPager;
    TextView remainMileageText;
    ImageView roadImage;
    ImageView engineButton;
    TextView closeSimulatorText;
    TextView countdownText;
    TextView lockStatusText;
    TextView unlockStatusText;
    TextView speedText;
    ImageView voltageIcon;
    ImageView tempIcon;
    Car4BashBroadView dashBroadView;
    TextView gpsMileageText;
    TextView canMileageText;

    /**
     * Road frames that nextRoadImage cycles through in array order while the engine is on.
     */
    private int[] roadDrawables = new int[]{
            R.drawable.car4_road_1,
            R.drawable.car4_road_2,
            R.drawable.car4_road_3,
            R.drawable.car4_road_4
    };

    /**
     * Starts at -1 so the first nextRoadImage call returns index 0.
     */
    private int roadIndex = -1;
    /**
     * Starts at 0, so the first nextWheelFrame call returns frame 1.
     */
    private int wheelIndex = 0;

    /**
     * Multiplier for the tick delay (70 ms per unit). A value of 0 stops the tick loop.
     */
    private int engineSpeed;

    /**
     * Runs on the main looper so it can update views. onDestroy clears its queue and nulls it.
     */
    private Handler handler2;

    private Car4PagerAdapter pagerAdapter;
    private LazyViewPager parentPager;

    /**
     * Created lazily on the first more-functions click. Air status and door updates reach it only
     * after that.
     */
    private AirControlPopup helper;


    /**
     * Leaves simulation mode through the base setSimulate. onSimulateChanged then hides this
     * button.
     */
    private void onCloseSimulatorClick(View view) {
        setSimulate(false);
    }

    /**
     * Builds the popup once and reuses it on later clicks, anchoring it to the clicked view.
     */
    private void onMoreFuncClick(View view) {
        if(helper == null) {
            helper = new AirControlPopup(this);
        }
        helper.attachPopup(view);
    }

    /**
     * The gear argument is the speed text from setEngineLockState. CarUtils.speedLevelOf turns it
     * into a level, and 0 is raised to 1 so the loop keeps running while the engine is on. For
     * example, a level of 3 gives 70 * 3 = 210 ms between frames.
     */
    private void updateRoadAnimation(boolean isEngineOn, String gear) {
        if(!isAdded()) {
            return;
        }
        if (isEngineOn) {
            engineSpeed = CarUtils.speedLevelOf(gear);
            if(engineSpeed == 0) {
                engineSpeed = 1;
            }
            // Each call only starts a tick. The handler removes pending ticks before it
            // reschedules, so repeated calls still leave one loop running.
            handler2.sendEmptyMessage(MSG_ROAD_TICK);
        } else {
            handler2.sendEmptyMessage(MSG_ROAD_RESET);
        }
    }

    /**
     * Clears the session's moreFuncAir flag on every call, then shows the button only when the
     * session grants door or window control. Because onResume calls it, the button follows the
     * current permissions each time the screen comes back.
     */
    private void updateMoreFuncButton() {
        UserSession.getInstance().setMoreFuncAir(false);
        if(!UserSession.getInstance().hasCdoorControl() && !UserSession.getInstance().hasWindowControl()) {
            findView(R.id.tv_more_func).setVisibility(View.GONE);
            return;
        }
        findView(R.id.tv_more_func).setVisibility(View.VISIBLE);
        // Re-registered on each resume. Replacing the listener does not stack handlers.
        findView(R.id.tv_more_func).setOnClickListener(v -> {
            onMoreFuncClick(v);
        });
    }


    @Override
    public void onSimulateChanged(boolean simulation) {
        if(!isAdded()) {
            return;
        }
        // The close-simulator text is visible only while simulating.
        closeSimulatorText.setVisibility(simulation ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setEngineStartTime(String time) {
        if(!isAdded()) {
            return;
        }
        // The incoming time has no unit, so "min" is appended.
        runTimeText.setText(time+"min");
    }

    @Override
    protected void setLocateState(boolean isLocate, boolean isOnline, String signal) {
        if(!isAdded()) {
            return;
        }
        // Selected state switches each icon between its online/offline or located/unlocated
        // drawables.
        netStatusIcon.setSelected(isOnline);
        gpsStatusIcon.setSelected(isLocate);
    }

    @Override
    protected void setTailboxState(boolean isTailBoxOpened) {
        if(!isAdded()) {
            return;
        }
        tailBoxButton.setSelected(isTailBoxOpened);
        // The pager adapter mirrors the tailbox state on the car image.
        pagerAdapter.showTailBoxView(isTailBoxOpened);
        logTag("尾箱:"+isTailBoxOpened);
    }

    @Override
    protected void setVoltage(String voltage) {
        if(!isAdded()) {
            return;
        }
        voltageText.setText(voltage);
        // Strips "V" before parsing. A value at or below 12 highlights the text and icon, so "12V"
        // is highlighted and "12.6V" is not. A result of exactly -1 is excluded from the
        // highlight.
        float realV = ValueFormatter.parseFloatSafe(voltage.replaceAll("V", ""));
        voltageText.setSelected((realV <= 12 && realV != -1));
        voltageIcon.setSelected((realV <= 12 && realV != -1));
    }

    @Override
    protected void onAirStatus(AirStatusEvent event) {
        // Forwarded only once the popup exists. Before the first more-functions click, the event
        // is dropped.
        if(helper != null) {
            helper.onAirStatus(event);
        }
    }


    /**
     * Advances and wraps at the array length, giving indices 0, 1, 2, 3, 0, ...
     */
    public int nextRoadImage() {
        roadIndex++;
        if(roadIndex >= roadDrawables.length) {
            roadIndex = 0;
        }

        return roadDrawables[roadIndex];
    }

    /**
     * Cycles through 12 wheel frames: 1, 2, ... 11, 0, 1, ...
     */
    public int nextWheelFrame() {
        wheelIndex++;
        if(wheelIndex >= 12) {
            wheelIndex = 0;
        }
        return wheelIndex;
    }

    /**
     * Stores the pager so initView can pass it on later. If the car pager already exists, it is
     * forwarded at once, so either call order works.
     */
    public void setParentPager(LazyViewPager pager) {
        this.parentPager = pager;
        if (carViewPager != null) {
            carViewPager.setParentPager(pager);
        }
    }

    @Override
    protected void setRefreshState(boolean isRefreshing, boolean isChangeRefreshState) {
        if(!isAdded()) {
            return;
        }
        // The light animation is updated on every call. The find button's selection changes only
        // when the refresh state itself changed.
        pagerAdapter.showAnimLight(isRefreshing, isChangeRefreshState);
        if (isChangeRefreshState) {
            findButton.setSelected(isRefreshing);
        }
    }

    @Override
    protected void setControlEnabled(boolean isEnable) {
        if(!isAdded()) {
            return;
        }
    }

    @Subscribe
    public void changeCarColor(ChangeCarColorEvent event) {
        // Drops the adapter's page views when the car colour changes. The null check covers events
        // that arrive before initView.
        if (isAdded() && pagerAdapter != null) {
            pagerAdapter.releaseViews();
        }
    }

    @Override
    public void setBleConnected(boolean isYes) {
        if(!isAdded()) {
            return;
        }
        // pagerView comes from the base class. It is shown only while Bluetooth is connected.
        if(pagerView != null) {
            pagerView.setVisibility(isYes ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setBrandLogo(String logo) {
        if(!isAdded()) {
            return;
        }
    }

    @Override
    protected void setPlateNo(String plateNo) {
        if(!isAdded()) {
            return;
        }
        carNumberText.setText(plateNo);
    }

    @Override
    protected void setAmbientTemp(String temp) {
        if(!isAdded()) {
            return;
        }
        tempText.setText(temp);
        // Strips "℃" and highlights at 40 or above, so "41.5℃" parses to 41.5 and is highlighted.
        // Unparseable text is not highlighted, since its result is below 40.
        float realT = ValueFormatter.parseFloatSafe(temp.replaceAll("℃", ""));
        tempText.setSelected((realT >= 40));
        tempIcon.setSelected((realT >= 40));
    }

    @Override
    protected void setEnduranceMileage(String endurance) {

    }


    @Override
    protected void setOilNum(String oilNum) {
        // The incoming value is prefixed with the 油量 label.
        oilText.setText("油量:" + oilNum);
    }


    /**
     * The handler warning is suppressed. The handler is bound to the main looper and emptied in
     * onDestroy.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(View curView) {
        dashBroadView = findView(R.id.car4_dash_broad);
        carNumberText = curView.findViewById(R.id.tv_car_number);
        lockButton = curView.findViewById(R.id.iv_btn_lock);
        unlockButton = curView.findViewById(R.id.iv_btn_unlock);
        tailBoxButton = curView.findViewById(R.id.iv_btn_tail_box);
        findButton = curView.findViewById(R.id.iv_btn_find);
        controlLayout = curView.findViewById(R.id.rl_control);
        netStatusIcon = curView.findViewById(R.id.iv_net_status);
        gpsStatusIcon = curView.findViewById(R.id.iv_gps_status);
        mileageText = curView.findViewById(R.id.tv_mileage);
        voltageText =  curView.findViewById(R.id.tv_voltage);
        tempText =  curView.findViewById(R.id.tv_temp);
        startTimeLayout =  curView.findViewById(R.id.ll_start_time);
        runTimeText = curView.findViewById(R.id.tv_run_time);
        oilText = curView.findViewById(R.id.tv_oil);
        carViewPager = curView.findViewById(R.id.pager_car);
        remainMileageText = curView.findViewById(R.id.tv_sy_mileage);
        roadImage = curView.findViewById(R.id.rv_road);
        engineButton = curView.findViewById(R.id.iv_btn_engine);
        closeSimulatorText = curView.findViewById(R.id.tv_close_simulator);
        countdownText = curView.findViewById(R.id.tv_countdown);
        lockStatusText = curView.findViewById(R.id.tv_lock_status);
        unlockStatusText = curView.findViewById(R.id.tv_unlock_status);
        speedText = curView.findViewById(R.id.tv_speed);
        voltageIcon = curView.findViewById(R.id.iv_voltage);
        tempIcon = curView.findViewById(R.id.iv_temp);
        gpsMileageText = curView.findViewById(R.id.tv_gps_mileage);
        canMileageText = curView.findViewById(R.id.tv_can_mileage);


        // Drives the road animation. A tick reschedules itself, and a reset empties the queue.
        handler2 = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages still queued after the fragment is detached are ignored.
                if(!isAdded()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_ROAD_TICK:
                        // Removes any other pending tick first, so only one chain of ticks exists
                        // at a time.
                        handler2.removeMessages(MSG_ROAD_TICK);
                        if(engineSpeed == 0) {
                            return;
                        }
                        roadImage.setImageResource(nextRoadImage());
                        pagerAdapter.showWheel(nextWheelFrame());
                        // Schedules the next frame 70 ms times engineSpeed later. A higher level
                        // means slower frame changes.
                        handler2.sendEmptyMessageDelayed(MSG_ROAD_TICK, 70 * engineSpeed);
                        break;
                    case MSG_ROAD_RESET:
                        // Clears every pending message, including ticks, which ends the loop. It
                        // then shows the first road and wheel frames.
                        handler2.removeCallbacksAndMessages(null);
                        roadImage.setImageResource(R.drawable.car4_road_1);
                        pagerAdapter.showWheel(0);
                        break;
                    default:
                        break;
                }
            }
        };

        pagerAdapter = new Car4PagerAdapter(getContext());
        carViewPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side alive, so swiping does not rebuild the car views.
        carViewPager.setOffscreenPageLimit(3);
        // parentPager may still be null here. A later setParentPager call forwards it.
        carViewPager.setParentPager(parentPager);
        // start in the middle so the pager can be swiped both ways
        int halfMax = Integer.MAX_VALUE / 2;
        carViewPager.setCurrentItem(halfMax);
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Restarts the dashboard's animations.
     */
    @Override
    public void resetControlState() {
        if(!isAdded()) {
            return;
        }
        dashBroadView.startAnimations();
    }

    /**
     * Feeds placeholder values through the normal setters: locked, doors and tailbox closed,
     * engine off (which also resets the road animation), zero readings and no location. "0.0 ℃"
     * parses to 0, so the temperature stays unhighlighted.
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        if(!isAdded()) {
            return;
        }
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

    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if(!isAdded()) {
            return;
        }
        // The popup only needs the rear doors.
        pagerAdapter.showDoorView(leftFront, leftRear, rightFront, rightRear);
        if(helper != null) {
            helper.updateDoorState(leftRear, rightRear);
        }

    }

    @Override
    protected void initEvents() {
        // These listeners are supplied by BaseCarFragment and shared with the other car screens.
        lockButton.setOnClickListener(lockListener);
        unlockButton.setOnClickListener(unlockListener);
        tailBoxButton.setOnClickListener(shortcutListener);
        findButton.setOnClickListener(findCarListener);
        carNumberText.setOnClickListener(mainPageListener);
        engineButton.setOnClickListener(engineToggleListener);
        closeSimulatorText.setOnClickListener(this::onCloseSimulatorClick);
        startTimeLayout.setOnClickListener(refreshListener);

    }

    @Override
    protected void setEngineLockState(boolean isEngineOn, boolean isLocked, String speedText) {
        if(!isAdded()) {
            return;
        }
        engineButton.setSelected(isEngineOn);
        controlLayout.setBackgroundResource(isEngineOn ? R.drawable.car4_ctrl_bg_sel : R.drawable.car4_ctrl_bg_nor);
        updateRoadAnimation(isEngineOn, speedText);
        dashBroadView.setEnginStatus(isEngineOn);
        if(isEngineOn) {
            // Appends the unit when a value is present, so "60" shows as "60Km/h". Empty text
            // shows nothing.
            this.speedText.setText(StringUtils.isEmpty(speedText) ? "" : (speedText+"Km/h"));
        } else {
            this.speedText.setText("");
        }
        if(isEngineOn) {
            int speed = CarUtils.parseFloatToInt(speedText);
            // The needle turns 1.2 per unit of speed, so a parsed speed of 50 rotates it to 60.
            // With the engine off it returns to 0.
            dashBroadView.rotateTo(1.2f * speed);
        }else {
            dashBroadView.rotateTo(0);
        }
        pagerAdapter.showEngineView(isEngineOn, isLocked, speedText);
    }

    /**
     * Releases the popup and empties handler2, so no queued tick runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (parentPager != null) {
            parentPager = null;
        }
        if (helper != null) {
            helper.release();
            helper = null;
        }
        if(handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
    }


    /**
     * Ends the analytics page opened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        updateMoreFuncButton();
    }

    /**
     * Resets the dashboard on each start. The null check skips it until initView has bound the
     * view.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(dashBroadView != null) {
            dashBroadView.reset(true);
        }
    }

    @Override
    protected void setFrontLamp(boolean isOn) {
        if(!isAdded()) {
            return;
        }
        pagerAdapter.showLightView(isOn);
    }

    @Override
    protected void setLockState(boolean isLocked) {
        if(!isAdded()) {
            return;
        }
        // The lock and unlock buttons and labels always hold opposite selected states.
        lockButton.setSelected(isLocked);
        unlockButton.setSelected(!isLocked);
        lockStatusText.setSelected(isLocked);
        unlockStatusText.setSelected(!isLocked);
        pagerAdapter.showLockView(isLocked);
    }

    @Override
    protected void setMileage(String mileage) {
        if(!isAdded()) {
            return;
        }
        this.mileageText.setText(mileage);
    }

    /**
     * GPS, CAN and remaining mileage are not shown on this screen.
     */
    @Override
    protected void setMileageInfo(String gpsMileage, String canMileage, String remainMileage) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car4_ctrl_fragment;
    }
}
