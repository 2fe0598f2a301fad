/*
 * Drives a vehicle control screen fed by the BaseCarFragment setters, with HTML labels, a signal
 * level icon and car animations. initView binds the views. initEvents routes lock and unlock
 * through local sequences that queue follow-up handler messages, and hands the other buttons to
 * base class listeners. Holding the engine button swaps the car panel for a frame animation until
 * release, unless the engine is already on. Voltage, mileage, temperature and run time are each
 * rendered as a label, a line break and the value in a coloured font through Html.fromHtml, and
 * each UI setter skips its work when the fragment is not added.
 */
package com.dev.lei.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

public class Car12Fragment extends BaseCarFragment {
    RelativeLayout carLayout;
    TextView carNumberText;
    ImageView remoteOpenIcon;
    ImageView doorLeft1Icon;
    ImageView doorLeft2Icon;
    ImageView doorRight2Icon;
    ImageView doorRight1Icon;
    ImageView btnLock;
    ImageView btnUnlock;
    ImageView btnTailBox;
    ImageView btnFind;

    /**电瓶电压*/
    TextView status02Text;
    /**当日里程*/
    TextView mileageText;
    /**车内温度*/
    TextView tempText;
    EngineView2 engineView;
    TextView closeSimulatorText;
    TextView runTimeText;
    TextView countdownText;
    ImageView gpsIcon;
    ImageView netIcon;
    ImageView pageBgIcon;
    ImageView lockStateIcon;
    ImageView lightIcon;
    ImageView carAnimIcon;
    RelativeLayout carAnimLayout;
    RelativeLayout carPanelLayout;

    /**
     * Page name reported to the analytics agent at resume and at pause.
     */
    private String pageName = "Car8Fragment";
    /**
     * Guards setSlideAnimation, so a start while already running, or a stop while idle, does
     * nothing.
     */
    private boolean isAnimating;
    /**
     * Loaded on the first start and reused for every later run.
     */
    Animation slideAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.car12_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        carLayout = view.findViewById(R.id.ll_car);
        carNumberText = view.findViewById(R.id.tv_car_number);
        remoteOpenIcon = view.findViewById(R.id.iv_car9_remote_open);
        doorLeft1Icon = view.findViewById(R.id.iv_car9_door_left1);
        doorLeft2Icon = view.findViewById(R.id.iv_car9_door_left2);
        doorRight2Icon = view.findViewById(R.id.iv_car9_door_right2);
        doorRight1Icon = view.findViewById(R.id.iv_car9_door_right1);

        btnLock = view.findViewById(R.id.iv_btn_lock);
        btnUnlock = view.findViewById(R.id.iv_btn_unlock);
        btnTailBox = view.findViewById(R.id.iv_btn_tail_box);
        btnFind = view.findViewById(R.id.iv_btn_find);

        /**电瓶电压*/
        status02Text = view.findViewById(R.id.tv_status_02);
        /**当日里程*/
        mileageText =  view.findViewById(R.id.tv_mileage);
        /**车内温度*/
        tempText =  view.findViewById(R.id.tv_temp);
        engineView = view.findViewById(R.id.ev_engine2);
        closeSimulatorText = view.findViewById(R.id.tv_close_simulator);
        runTimeText = view.findViewById(R.id.tv_run_time);
        countdownText = view.findViewById(R.id.tv_countdown);
        gpsIcon = view.findViewById(R.id.iv_gps_status);
        netIcon = view.findViewById(R.id.iv_net_status);
        pageBgIcon = view.findViewById(R.id.iv_page_bg);
        lockStateIcon = view.findViewById(R.id.iv_car_lock_state);
        lightIcon = view.findViewById(R.id.iv_car_light);
            carAnimIcon = view.findViewById(R.id.iv_car12_anim);
        carAnimLayout = view.findViewById(R.id.ll_car12_anim);
        carPanelLayout = view.findViewById(R.id.ll_car12);

        getResources().getDimension(R.dimen.w20);
        getResources().getDimension(R.dimen.w20);
        getResources().getDimension(R.dimen.w80);
        getResources().getDimension(R.dimen.w40);

    }

    @Override
    protected void initEvents() {
        // Lock and unlock go through local sequences that queue timed handler messages after the
        // base listener has run.
        btnLock.setOnClickListener(v -> runLockSequence(v));
        btnUnlock.setOnClickListener(v -> runUnlockSequence(v));
        btnTailBox.setOnClickListener(tailBoxListener);
        btnFind.setOnClickListener(findCarListener);
        carNumberText.setOnClickListener(mainPageListener);
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onStart() {
                engineToggleListener.onClick(engineView);
            }

            @Override
            public void onSend(boolean flag, int time) {
                countdownText.setVisibility(flag ? View.VISIBLE : View.GONE);
                countdownText.setText(time + "");
            }

            @Override
            public void onHold(boolean start) {
                // Pressing the button starts the car animation, and releasing it restores the
                // panel.
                if (start) {
                    startCarAnimation();
                }else {
                    stopCarAnimation();
                }
            }

            @Override
            public void onRequestStart() {
                syncEngineStartTime();
            }
        });
        closeSimulatorText.setOnClickListener(this::closeSimulator);
        runTimeText.setOnClickListener(refreshListener);

    }

    @Override
    protected void setRefreshState(boolean on, boolean find) {
        // Only refreshes that come from a find request change the find button and the headlight
        // here.
        if (isAdded() && find) {
            btnFind.setSelected(on);
            lightIcon.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void setControlEnabled(boolean on) {
        isAdded();
    }

    @Override
    protected void setBleConnected(boolean lock) {
        if (!isAdded()) {
            return;
        }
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
    protected void setAmbientTemp(String temp) {
        if (isAdded()) {
            // Builds the label, a line break, then the value in a cyan font, so "25 ℃" renders
            // below the label.
            String tempStr = "车内温度<br/><font color='#59F9FD'>"+ temp + "</font>";
            tempText.setText(Html.fromHtml(tempStr));
        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {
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

    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if (isAdded()) {
            // Each door icon is visible while that door is open; INVISIBLE keeps the icon's space,
            // so the layout does not shift.
            doorLeft1Icon.setVisibility(leftFront ? View.VISIBLE : View.INVISIBLE);
            doorRight1Icon.setVisibility(rightFront ? View.VISIBLE : View.INVISIBLE);
            doorLeft2Icon.setVisibility(leftRear ? View.VISIBLE : View.INVISIBLE);
            doorRight2Icon.setVisibility(rightRear ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void setEngineLockState(boolean on, boolean engineShow, String wLan) {
        if (!isAdded()) {
            return;
        }
        if (isAdded()) {
            // The background image switches between the engine-on and engine-off drawables along
            // with the engine button.
            pageBgIcon.setImageResource(on ? R.drawable.car12_engine_sel : R.drawable.car12_engine_nor);
            engineView.setEngineStatus(on);
        }
        // Turning the engine off hides any countdown still on screen; turning it on passes wLan to
        // CarFeatureChecker.
        if (!on) {
            countdownText.setVisibility(View.GONE);
        }else {
            CarFeatureChecker.check(wLan);
        }
    }

    @Override
    protected void setFrontLamp(boolean light) {
        if (isAdded()) {
            lightIcon.setVisibility(light ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void setLockState(boolean lock) {
        if (isAdded()) {
            btnLock.setSelected(lock);
            btnUnlock.setSelected(!lock);
            // The lock state icon is shown only while unlocked.
            lockStateIcon.setVisibility(lock ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void setMileage(String wLan) {
        if (isAdded()) {
            // Uses the same label-over-value format as the other readings.
            String mileageStr = "今日里程<br/><font color='#59F9FD'>"+wLan+"</font>";
            mileageText.setText(Html.fromHtml(mileageStr));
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
            String feedbackStr = "启动时间<br/><font color='#59F9FD'>" + runTime + "</font>";
            runTimeText.setText(Html.fromHtml(feedbackStr));
        }
    }

    @Override
    protected void setLocateState(boolean gps, boolean net, String rssi) {
        if (isAdded()) {
            // The level is rssi plus 5, integer-divided by ten and clamped to 0..5. For example,
            // 23 gives 28/10 = 2, 47 gives 5, 80 gives 8 and is clamped to 5, and -20 gives -1 and
            // is clamped to 0.
            if (net) {
                try {
                    int rssiInt = Integer.parseInt(rssi);
                    rssiInt = (rssiInt  + 5 ) /10;
                    rssiInt = rssiInt <= 5 ? rssiInt : 5;
                    rssiInt = rssiInt > 0 ? rssiInt : 0;
                    netIcon.getDrawable().setLevel(rssiInt);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                // Without network the icon drops to level 0.
                netIcon.getDrawable().setLevel(0);
            }
            gpsIcon.setSelected(gps);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // engineView is null if the view was never created, and then release is skipped.
        if (engineView != null) {
            engineView.release();
        }
    }

    /**
     * 尾箱
     */
    @Override
    protected void setTailboxState(boolean open) {
        if (isAdded()) {
            btnTailBox.setSelected(open);
            // The remote open icon follows the trunk state, and each change is logged.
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
            String voltageStr = "电瓶电压" + "<br/><font color='#59F9FD'>" + temp + "</font>";
            status02Text.setText(Html.fromHtml(voltageStr));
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

    /**
     * Headlight toggle for callers in this package; INVISIBLE keeps the icon's space.
     */
    void showHeadLight(boolean on) {
        if (isAdded()) {
            lightIcon.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Starts or stops a bottom-to-top slide on the car layout; repeated calls with the same flag
     * are ignored.
     */
    public void setSlideAnimation(boolean start){
        if(start){
            if(isAnimating)return;
            if(slideAnimation==null){
                slideAnimation= AnimationUtils.
                        loadAnimation(getActivity(), R.anim.anim_from_bottom_top);
                // Reverse repeat mode makes each repeat play backwards, with each pass lasting
                // 2000 ms.
                slideAnimation.setRepeatMode(Animation.REVERSE);
                slideAnimation.setDuration(2000);
            }
            carLayout.startAnimation(slideAnimation);//开始动画
            isAnimating=true;
        }
        else{
            if(!isAnimating)return;
            if(slideAnimation!=null){
                // Clearing is only needed once an animation object has been created.
                carLayout.clearAnimation();
            }
            isAnimating=false;
        }
    }

    private void runLockSequence(View view) {
        lockListener.onClick(view);
        // After the base lock listener runs, message 12 is queued at 10 ms and message 13 at 400
        // ms on the base class handler.
        handler.sendEmptyMessageDelayed(12, 10);
        long n=400;
        handler.sendEmptyMessageDelayed(13, n);
    }

    private void runUnlockSequence(View view) {
        unlockListener.onClick(view);
        // Unlock queues the same pair twice: 12 at 10 ms, 13 at 400 ms, 12 at 800 ms and 13 at
        // 1200 ms.
        handler.sendEmptyMessageDelayed(12, 10);
        long n=400;
        handler.sendEmptyMessageDelayed(13, n);
        handler.sendEmptyMessageDelayed(12, n+400);
        handler.sendEmptyMessageDelayed(13, 2*n+400);
    }

    /**
     * 关闭模拟数据
     */
    private void closeSimulator(View view) {
        setSimulate(false);
    }

    private void startCarAnimation(){
        // engineOn is base class state; the animation is skipped while the engine is already
        // running.
        if (engineOn) {
            return;
        }
        carAnimLayout.setVisibility(View.VISIBLE);
        carPanelLayout.setVisibility(View.INVISIBLE);
        // The background must be an animation-list drawable for the AnimationDrawable cast below
        // to succeed.
        carAnimIcon.setBackgroundResource(R.drawable.anim_car12_car);
        AnimationDrawable drawable = (AnimationDrawable) carAnimIcon.getBackground();
        // setVisible with restart set to true rewinds the frames, so each hold plays from the
        // first frame.
        drawable.setVisible(true, true);
        drawable.start();
    }

    private void stopCarAnimation(){
        // Shows the panel again and hides the animation layout with GONE, which releases the space
        // it took.
        carPanelLayout.setVisibility(View.VISIBLE);
        carAnimLayout.setVisibility(View.GONE);
    }

}
