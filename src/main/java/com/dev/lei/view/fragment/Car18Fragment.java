/*
 * Drives a car-control screen. initView binds the layout's views into fields and sets up the road
 * animation and the air controller, and initEvents then attaches click and engine handlers to
 * those fields, so it must run after initView. Vehicle state arrives through the overridden
 * setters, which change selection, visibility, drawable level or text on the bound views, in most
 * cases only while the fragment is attached. Some setters also forward a summary to the host
 * activity when it is a MainActivityPop, and onResume and onPause report page start and end to
 * Umeng analytics under pageName.
 */
package com.dev.lei.view.fragment;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dev.lei.R;
import com.dev.lei.app.MainActivityPop;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.AirController;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.RoadViewH;
import com.umeng.analytics.MobclickAgent;

public class Car18Fragment extends BaseCarFragment {
    private ImageView gpsStatusIcon;         // ivGpsStatus
    private ImageView netStatusIcon;         // ivNetStatus
    private ImageView lcStateIcon;           // ivLcState
    private ImageView tempStateIcon;         // ivTempState
    private ImageView dyStateIcon;           // ivDyState

    private TextView gpsText;                // tvGps
    private TextView netText;                // tvNet
    private TextView lcText;                 // tvLc
    private TextView tempText;               // tvTemp
    private TextView dyText;                 // tvDy

    private ImageView engineTimeIcon;        // ivEngineTime
    private ImageView carLight1;             // ivCarLight1
    private ImageView carLight2;             // ivCarLight2
    private ImageView rightDoor2;            // ivCarDoorR2
    private ImageView rightDoor1;            // ivCarDoorR1
    private ImageView leftDoor2;             // ivCarDoorL2
    private ImageView leftDoor1;             // ivCarDoorL1
    private ImageView tailBoxIcon;           // ivTailBoxIcon

    private TextView engineTimeText;         // tvEngineTime
    private TextView carNumberText;          // tvCarNumber
    private EngineView2 engineView;          // evEngine2

    private ImageView findIcon;              // ivFind
    private ImageView tailBox;               // ivTailBox
    private ImageView unlockIcon;            // ivUnlock
    private ImageView lockIcon;              // ivLock

    private RoadViewH roadView;              // rvRoadH
    private TextView closeSimulatorText;     // tvCloseSimulator
    private AirController carControl;

    /**
     * Used as the analytics page key; onResume and onPause must pass the same string so each start
     * is matched with its end.
     */
    private String pageName = "Car18Fragment";

    @Override
    protected int getLayoutId() {
        return R.layout.car18_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        gpsStatusIcon = findView(R.id.iv_gps_status);
        netStatusIcon = findView(R.id.iv_net_status);
        lcStateIcon = findView(R.id.iv_lc_state);
        tempStateIcon = findView(R.id.iv_temp_state);
        dyStateIcon = findView(R.id.iv_dy_state);

        gpsText = findView(R.id.tv_gps);
        netText = findView(R.id.tv_net);
        lcText = findView(R.id.tv_lc);
        tempText = findView(R.id.tv_temp);
        dyText = findView(R.id.tv_dy);

        engineTimeIcon = findView(R.id.iv_engine_time);
        carLight1 = findView(R.id.iv_car_light1);
        carLight2 = findView(R.id.iv_car_light2);
        rightDoor2 = findView(R.id.iv_car_door_r2);
        rightDoor1 = findView(R.id.iv_car_door_r1);
        leftDoor2 = findView(R.id.iv_car_door_l2);
        leftDoor1 = findView(R.id.iv_car_door_l1);
        tailBoxIcon = findView(R.id.iv_tail_box_icon);

        engineTimeText = findView(R.id.tv_engine_time);
        carNumberText = findView(R.id.tv_car_number);
        engineView = findView(R.id.ev_engine2);

        findIcon = findView(R.id.iv_find);
        tailBox = findView(R.id.iv_tail_box);
        unlockIcon = findView(R.id.iv_unlock);
        lockIcon = findView(R.id.iv_lock);

        roadView = findView(R.id.rv_road_h);

        // Tapping the engine-time row runs the inherited refreshListener; this view is not kept in
        // a field.
        findView(R.id.ll_engine_time).setOnClickListener(refreshListener);

        closeSimulatorText = findView(R.id.tv_close_simulator);

        // getDimension returns pixels as a float, and the cast truncates each value to a whole
        // pixel count before it is passed to the road view.
        int lw = (int) getResources().getDimension(R.dimen.w10);
        int r = (int) getResources().getDimension(R.dimen.w60);
        int padding = (int) getResources().getDimension(R.dimen.w30);
        roadView.configure(lw,
                r,
                0xffebebeb,
                padding,
                false)
                .setSpeed(100);
        // The controller receives this fragment and is later used for air status updates and the
        // extra-functions menu.
        carControl = new AirController(this);
    }

    @Override
    protected void initEvents() {
        tailBox.setOnClickListener(view -> onTailBoxClicked(view));
        findIcon.setOnClickListener(view -> onFindClicked(view));
        carNumberText.setOnClickListener(mainPageListener);
        lockIcon.setOnClickListener(view -> onLockClicked(view));
        unlockIcon.setOnClickListener(view -> onUnlockClicked(view));

        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onSend(boolean state, int time) {

            }
            @Override
            public void onHold(boolean state) {

            }

            @Override
            public void onRequestStart() {
                // The start time is synced when the engine view asks to start, before its onStart
                // callback fires.
                syncEngineStartTime();
            }
            @Override
            public void onStart() {
                // engineView is passed as the clicked view, so the shared toggle listener sees the
                // engine widget as its source.
                engineToggleListener.onClick(engineView);
            }
        });

        closeSimulatorText.setOnClickListener(view -> onCloseSimulatorClicked(view));
    }


    private void onTailBoxClicked(View view) {
        tailBoxListener.onClick(view);
    }

    private void onFindClicked(View view) {
        findCarListener.onClick(view);
    }

    private void onLockClicked(View view) {
        // lockIcon is passed instead of the tapped view, so the shared listener always receives
        // the lock icon.
        lockListener.onClick(lockIcon);
        // Queues messages 12 and 13 on the inherited handler, 10 ms and 400 ms after the tap.
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
    }

    private void onUnlockClicked(View view) {
        unlockListener.onClick(unlockIcon);
        // Unlock queues the same pair twice: 12 at 10 ms and 800 ms, and 13 at 400 ms and 1200 ms.
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
        handler.sendEmptyMessageDelayed(12, 800);
        handler.sendEmptyMessageDelayed(13, 1200);
    }
    private void onCloseSimulatorClicked(View view) {
        setSimulate(false);
    }

    private void onMoreFuncClicked(View view) {
        carControl.showMoreFunc(view);
    }

    private void updateMoreFuncVisibility() {
        // The entry shows if any one of the three preference flags is true, and hides only when
        // all three are false.
        boolean show = AppPrefs.getInstance().isMoreFuncEnabled()
                || AppPrefs.getInstance().isMoreFuncAllowed()
                || AppPrefs.getInstance().isMoreFuncSupported();
        if (!show) {
            findView(R.id.tv_more_func).setVisibility(View.GONE);
        } else {
            findView(R.id.tv_more_func).setVisibility(View.VISIBLE);
            // The listener is attached only on the visible branch, so a hidden entry has no
            // handler.
            findView(R.id.tv_more_func).setOnClickListener(view -> onMoreFuncClicked(view));
        }
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        // State callbacks can arrive while the fragment is detached. This guard, repeated in most
        // setters below, skips view updates in that case.
        if (isAdded()) {
            closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setEngineStartTime(String string) {
        if (isAdded()) {
            // The given value gets the text "min" appended, so callers pass a bare number such as
            // "12", which shows as "12min".
            engineTimeText.setText(string + "min");
        }
    }

    /**
     * 设置车辆车头灯状态
     */
    @Override
    protected void setRefreshState(boolean state, boolean isSet) {
        if (isAdded()) {
            // INVISIBLE keeps the lights' layout space, while setFrontLamp uses GONE and releases
            // it.
            carLight1.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
            carLight2.setVisibility(state ? View.VISIBLE : View.INVISIBLE);

            // The find icon's selection follows the light state only when isSet is true; otherwise
            // only the lights change.
            if (isSet) findIcon.setSelected(state);
        }
    }
    /**
     * 设置空调状态
     */
    @Override
    protected void onAirStatus(AirStatusEvent e) {
        carControl.updateAirStatus(e);
    }

    /**
     * 设置车辆尾箱状态
     */
    @Override
    protected void setTailboxState(boolean state) {
        if (isAdded()) {
            tailBox.setSelected(state);
            // The selector state on the button and the tailbox overlay's visibility both follow
            // the same flag, and GONE removes the overlay from layout.
            tailBoxIcon.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置显示车辆车牌号
     */
    @Override
    protected void setPlateNo(String ccph) {
        if (isAdded()) {
            carNumberText.setText(ccph);
            FragmentActivity activity = getActivity();
            // Only a MainActivityPop host gets the plate number for its left panel; any other host
            // sees only the text view change.
            if (activity instanceof MainActivityPop) {
                MainActivityPop ma = (MainActivityPop)activity;
                ma.setLeftPanelMessage(ccph);
            }
        }
    }
    /**
     * 设置显示车门状态
     *
     * @param rightFront 右边前门
     * @param rightBack  右边后门
     * @param leftFront  左边前门
     * @param leftBack   左边后门
     */
    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        // 同步门状态在开门锁上
        if (isAdded()) {
            rightDoor1.setSelected(leftFront);
            rightDoor2.setSelected(leftRear);
            leftDoor1.setSelected(rightFront);
            leftDoor2.setSelected(rightRear);

            // Non-short-circuit OR over all four flags: the message reads "门已开" if any door is
            // open, and "门已关" only when all four are false.
            boolean isSelected = leftFront | leftRear | rightRear | rightFront;
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivityPop) {
                MainActivityPop ma = (MainActivityPop)activity;
                ma.showLock("门锁:" + (isSelected ? "门已开" : "门已关"));
            }
        }

    }

    /**
     * 设置车辆锁状态
     */
    @Override
    protected void setLockState(boolean state) {
        if (isAdded()) {
            // The two icons are kept in opposite selection states, so exactly one of lock or
            // unlock is highlighted.
            lockIcon.setSelected(state);
            unlockIcon.setSelected(!state);
        }
    }

    /**
     * 设置车辆车灯状态
     */
    @Override
    protected void setFrontLamp(boolean visible) {
        if (isAdded()) {
            // GONE removes both light views from layout, unlike the INVISIBLE used by
            // setRefreshState and setEngineLockState.
            carLight1.setVisibility(visible ? View.VISIBLE : View.GONE);
            carLight2.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void resetControlState() {
    }

    /**
     * 设置车辆电压
     */
    @Override
    protected void setVoltage(String dy) {
        if (isAdded()) {
            dyText.setText(dy);
        }
    }

    /**
     * 设置车辆速度
     */
    @Override
    protected void setMileage(String speed) {
        if (isAdded()) {
        }
    }
    /**
     * 设置发动机和车控组状态
     */
    @Override
    protected void setEngineLockState(boolean state, boolean isCarPracticeModel, String time) {
        if (isAdded()) {
            // One engine flag drives the engine widget, the road animation and both light views
            // together; isCarPracticeModel and time are not read here.
            engineView.setEngineStatus(state);
            roadView.setActive(state);
            carLight1.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
            carLight2.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置车辆行驶状态
     */
    @Override
    protected void setControlEnabled(boolean state) {
        if (isAdded()) {
        }
    }

    /**
     * 设置车辆报警状态
     */
    void setAlarmState(boolean state) {
    }
    /**
     * 重置所有状态
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        if (isAdded()) {
            // Puts every indicator back to its idle value: tailbox closed, doors closed, locked,
            // engine off, zeroed readings and lights off.
            setTailboxState(false);
            setDoorState(false, false, false, false);
            setLockState(true);
            setEngineLockState(false, true, "0");
            setMileage("0.0 Km");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");
            setFrontLamp(false);
            setAlarmState(false);
        }
    }

    @Override
    protected void setLocateState(boolean locateSuccess, boolean netSuccess, String s) {
        if (isAdded()) {
            if (netSuccess) {
                try {
                    // A non-numeric s throws NumberFormatException, which is caught below, so the
                    // icon keeps its previous level.
                    int level = Integer.parseInt(s);
                    int drawableLevel = 5;
                    // Rounds to the nearest ten and scales to tenths, so "37" gives (37 + 5) / 10
                    // = 4 and "100" gives 10.
                    drawableLevel = (level + 5) / 10;
                    // The level is clamped to 1..5: "100" becomes 5, and "0" or "-20" ((-20 + 5) /
                    // 10 = -1) become 1.
                    if (drawableLevel > 5) {
                        drawableLevel = 5;
                    }
                    if (drawableLevel <= 0) {
                        drawableLevel = 1;
                    }
                    // Level 0 is used only when the network is down, so a weak but connected
                    // signal still shows at least one bar.
                    netStatusIcon.getDrawable().setLevel(drawableLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                netStatusIcon.getDrawable().setLevel(0);
            }
            // The GPS icon's selection follows the locate flag, whatever the network result.
            gpsStatusIcon.setSelected(locateSuccess);
        }
    }

    @Override
    protected void setAmbientTemp(String s) {
        if (isAdded()) {
            // s is parsed as HTML, so callers may pass markup; the placeholder passes plain "0.0
            // ℃".
            tempText.setText(Html.fromHtml(s));
        }
    }

    @Override
    protected void setBrandLogo(String s) {
    }

    @Override
    protected void setBleConnected(boolean visible) {
        if (isAdded()) {
            // pagerView is inherited and may not be set, so the null check avoids a crash when the
            // BLE state arrives first.
            if (pagerView != null) {
                pagerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Runs on every resume, so preference changes made while the screen was away take effect
        // on return.
        updateMoreFuncVisibility();
    }
}
