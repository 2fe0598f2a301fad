/*
 * Drives a vehicle control screen whose views reflect car state pushed in through the
 * BaseCarFragment setters. initView looks up every view and configures the road animation.
 * initEvents wires the lock, unlock, trunk, find and engine controls to listeners supplied by the
 * base class. The setters then toggle selection and visibility as state arrives, and most of them
 * first check isAdded, so updates that arrive while the fragment is detached leave the views
 * untouched. Page start and end are reported to the Umeng analytics agent in onResume and onPause.
 */
package com.dev.lei.view.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.RoadViewH;
import com.umeng.analytics.MobclickAgent;

public class Car10Fragment extends BaseCarFragment{
    TextView carNumberText;
    ImageView lightIcon;
    ImageView remoteOpenIcon;
    ImageView doorLeft1Icon;
    ImageView doorLeft2Icon;
    ImageView doorRight2Icon;
    ImageView doorRight1Icon;
    ImageView lockLeftIcon;
    ImageView lockRightIcon;
    ImageView tailLightIcon;

    ImageView btnLock;
    ImageView btnUnlock;
    ImageView btnTailBox;
    ImageView btnFind;


    TextView voltageText;
    /**当日里程*/
    TextView mileageText;
    /**车内温度*/
    TextView tempText;
    TextView netStatusText;
    TextView gpsStatusText;

    RoadViewH roadView;

    EngineView2 engineView;

    TextView closeSimulatorText;
    TextView runTimeText;
    TextView countdownText;

    /**
     * Name reported to the analytics agent; the same string marks both the start and the end of
     * the page visit.
     */
    private String pageName = "Car8Fragment";

    @Override
    protected int getLayoutId() {
        return R.layout.car10_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        carNumberText = view.findViewById(R.id.tv_car_number);
        lightIcon = view.findViewById(R.id.iv_car_light);
        remoteOpenIcon = view.findViewById(R.id.iv_car9_remote_open);
        doorLeft1Icon = view.findViewById(R.id.iv_car9_door_left1);
        doorLeft2Icon = view.findViewById(R.id.iv_car9_door_left2);
        doorRight2Icon = view.findViewById(R.id.iv_car9_door_right2);
        doorRight1Icon = view.findViewById(R.id.iv_car9_door_right1);
        lockLeftIcon = view.findViewById(R.id.iv_lock_left);
        lockRightIcon = view.findViewById(R.id.iv_lock_right);
        tailLightIcon = view.findViewById(R.id.iv_car_tail_light);

        btnLock = view.findViewById(R.id.iv_btn_lock);
        btnUnlock = view.findViewById(R.id.iv_btn_unlock);
        btnTailBox = view.findViewById(R.id.iv_btn_tail_box);
        btnFind = view.findViewById(R.id.iv_btn_find);

        voltageText =  view.findViewById(R.id.tv_voltage);
        /**当日里程*/
        mileageText =  view.findViewById(R.id.tv_mileage);
        /**车内温度*/
        tempText =  view.findViewById(R.id.tv_temp);
        netStatusText = view.findViewById(R.id.tv_net_status);
        gpsStatusText = view.findViewById(R.id.tv_gps_status);
        roadView = view.findViewById(R.id.rv_road_h);
        engineView = view.findViewById(R.id.ev_engine2);
        closeSimulatorText = view.findViewById(R.id.tv_close_simulator);
        runTimeText = view.findViewById(R.id.tv_run_time);
        countdownText = view.findViewById(R.id.tv_countdown);

        // Dimensions come back in pixels as floats and are truncated to int before they go into
        // the road view.
        int lineWidth = (int) getResources().getDimension(R.dimen.w10);
        int lineTop = (int) getResources().getDimension(com.dev.lei.R.dimen.w60);
        int margin = (int) getResources().getDimension(com.dev.lei.R.dimen.w30);
        // Configures the road line with width w10, top offset w60, a light gray colour and margin
        // w30, then sets its speed to 100.
        roadView.configure(lineWidth, lineTop, Color.parseColor("#c7c7c7"),
                margin, false)
                .setSpeed(100);
    }

    @Override
    protected void initEvents() {
        btnLock.setOnClickListener(lockListener);
        btnUnlock.setOnClickListener(unlockListener);
        btnTailBox.setOnClickListener(tailBoxListener);
        btnFind.setOnClickListener(findCarListener);
        carNumberText.setOnClickListener(mainPageListener);
        // EngineView2 reports its gestures back here, and each callback hands off either to base
        // class logic or to the countdown text.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onStart() {
                // Forwards the engine gesture through the shared toggle listener, as if the engine
                // view itself had been clicked.
                engineToggleListener.onClick(engineView);
            }

            @Override
            public void onSend(boolean flag, int time) {
                // The countdown is shown only while flag is true, but its number is refreshed on
                // every call, hidden or not.
                countdownText.setVisibility(flag ? View.VISIBLE : View.GONE);
                countdownText.setText(time + "");
            }

            @Override
            public void onHold(boolean on) {

            }

            @Override
            public void onRequestStart() {
                // Asks the base class to refresh the engine run time that ends up in runTimeText.
                syncEngineStartTime();
            }
        });
        closeSimulatorText.setOnClickListener(this::closeSimulator);
        // Tapping the run time triggers the base class refresh listener.
        runTimeText.setOnClickListener(refreshListener);
    }

    /**
     * 关闭模拟数据
     */
    private void closeSimulator(View view) {
        setSimulate(false);
    }

    @Override
    protected void setRefreshState(boolean on, boolean find) {
        // The head and tail lights switch on and off together. The find button mirrors the state
        // only when the refresh came from a find request.
        if (isAdded()) {
            lightIcon.setVisibility(on ? View.VISIBLE : View.GONE);
            tailLightIcon.setVisibility(on ? View.VISIBLE : View.GONE);
            if (find) {
                btnFind.setSelected(on);
            }
        }
    }

    @Override
    protected void setControlEnabled(boolean lock) {
        isAdded();
    }

    @Override
    protected void setBleConnected(boolean lock) {
        if (!isAdded()) {
            return;
        }
        // pagerView belongs to the base class and may be null; when present, it is shown only
        // while connected.
        if(pagerView!=null)pagerView.setVisibility(lock?View.VISIBLE:View.GONE);
    }

    @Override
    protected void setBrandLogo(String motoNumber) {

    }

    @Override
    protected void setPlateNo(String motoNumber) {
        if (isAdded()) {
            carNumberText.setText(motoNumber);
        }
    }

    @Override
    protected void setAmbientTemp(String motoNumber) {
        if (isAdded()) {
            tempText.setText(""+motoNumber);
        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        // Resets the screen to a parked car: trunk and doors closed, locked, engine off and zero
        // readings. setLockState runs after setDoorState, so the lock icons end up hidden either
        // way.
        if (isAdded()) {
            setTailboxState(false);
            setDoorState(false, false, false, false);
            setLockState(true);
            setEngineLockState(false ,true, "0");
            setMileage("0.0 Km");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");
        }
    }

    /**
     * 车门状态
     * @param first 左前门
     * @param second 左后门
     * @param three 右前门
     * @param four 右后门
     */
    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if (isAdded()) {
            doorLeft1Icon.setSelected(leftFront);
            doorRight1Icon.setSelected(rightFront);
            doorLeft2Icon.setSelected(leftRear);
            doorRight2Icon.setSelected(rightRear);
            // Any open door hides both lock icons. Closing all the doors does not bring them back;
            // only setLockState shows them again.
            if (leftFront || leftRear || rightFront || rightRear) {
                lockLeftIcon.setVisibility(View.GONE);
                lockRightIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setEngineLockState(boolean on, boolean engineShow, String wLan) {
        if (isAdded()) {
            // Road motion and the engine button both follow the on flag; engineShow and wLan are
            // not read here.
            roadView.setActive(on);
            engineView.setEngineStatus(on);
        }
    }

    @Override
    protected void setFrontLamp(boolean light) {
        if (isAdded()) {
            lightIcon.setVisibility(light ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setLockState(boolean lock) {
        if (isAdded()) {
            btnLock.setSelected(lock);
            btnUnlock.setSelected(!lock);
            // The lock icons are visible only while unlocked, and the lock and unlock buttons are
            // always selected opposite to each other.
            lockLeftIcon.setVisibility(lock ? View.GONE : View.VISIBLE);
            lockRightIcon.setVisibility(lock ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void setMileage(String wLan) {
        if (isAdded()) {
            mileageText.setText(""+wLan);
        }
    }

    @Override
    protected void resetControlState() {}

    /**
     * 显示或隐藏关闭模拟按钮
     */
    @Override
    protected void onSimulateChanged(boolean showCustom) {
        if (!isAdded()) {
            return;
        }
        closeSimulatorText.setVisibility(showCustom?View.VISIBLE:View.GONE);
    }

    @Override
    protected void setEngineStartTime(String runTime) {
        if (isAdded()) {
            // The run time arrives as bare minutes, so "12" shows as "12min".
            runTimeText.setText(runTime+"min");
        }
    }

    @Override
    protected void setLocateState(boolean gps, boolean net, String signalStre) {
        // Selection drives the look of the GPS and network status; the signal strength string is
        // not used on this screen.
        gpsStatusText.setSelected(gps);
        netStatusText.setSelected(net);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // engineView is null if initView never ran, and then release is skipped.
        if (engineView != null) {
            engineView.release();
        }
    }

    @Override
    protected void setTailboxState(boolean open) {
        if (isAdded()) {
            btnTailBox.setSelected(open);
            // The remote open icon is visible only while the trunk is open, and each change is
            // logged.
            remoteOpenIcon.setVisibility(open ? View.VISIBLE : View.GONE);
            logTag("尾箱:" + open);
        }
    }

    /**
     * 电压
     */
    @Override
    protected void setVoltage(String temp) {
        if (isAdded()) {
            voltageText.setText(""+temp);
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

}
