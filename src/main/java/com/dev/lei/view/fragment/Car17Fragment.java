/*
 * Drives the status and control screen for one vehicle layout. initView binds the views, and
 * initEvents routes their clicks to the listeners and handler inherited from BaseCarFragment. The
 * base class then pushes state in through the overridden setters: locks, doors, tailbox, engine,
 * BLE, network and the text readings. Most setters return early while the fragment is not
 * attached. Door, tailbox and car views take their selected state from the engine flag, either the
 * inherited engineOn field or the parameter. engineRunning keeps the engine frame animation from
 * restarting. onResume and onPause report page start and end to MobclickAgent under pageName.
 */
package com.dev.lei.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

public class Car17Fragment extends BaseCarFragment {


    private String pageName = "Car17Fragment";
    private ImageView gpsStatusImage;
    private ImageView netStatusImage;

    private ImageView engineAnimImage;
    private TextView bleText;

    private TextView lcText;
    private TextView tempText;
    private TextView dyText;

    private TextView rightDoor2Text;
    private TextView rightDoor1Text;
    private TextView tailBoxText;
    private TextView  carText;

    private TextView leftDoor2Text;
    private TextView leftDoor1Text;
    private TextView lightText;

    private ImageView lockButton;
    private ImageView unlockButton;

    private EngineView2 engineView;
    private TextView countdownText;


    private ImageView tailBoxButton;
    private ImageView findButton;

    private TextView carNumberText;

    private TextView closeSimulatorText;

    private TextView lightSmallText;
    /**
     * True only between starting the engine frame animation and replacing it with the static
     * image, so repeated engine-on updates leave the running animation alone.
     */
    private boolean engineRunning = false;

    @Override
    protected int getLayoutId() {
        return R.layout.car17_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        gpsStatusImage = view.findViewById(R.id.iv_gps_status);
        netStatusImage = view.findViewById(R.id.iv_net_status);
        engineAnimImage = view.findViewById(R.id.iv_engine_anim);
        bleText = view.findViewById(R.id.tv_ble);
        lcText = view.findViewById(R.id.tv_lc);
        tempText = view.findViewById(R.id.tv_temp);
        dyText = view.findViewById(R.id.tv_dy);
        rightDoor2Text = view.findViewById(R.id.tv_door_right2);
        rightDoor1Text = view.findViewById(R.id.tv_door_right1);
        tailBoxText = view.findViewById(R.id.tv_door_tail_box);
        carText = view.findViewById(R.id.tv_car);

        leftDoor2Text = view.findViewById(R.id.tv_door_left2);
        leftDoor1Text = view.findViewById(R.id.tv_door_left1);
        lightText = view.findViewById(R.id.tv_light);

        lockButton = view.findViewById(R.id.iv_btn_lock);
        unlockButton = view.findViewById(R.id.iv_btn_unlock);
        engineView = (EngineView2) view.findViewById(R.id.ev_engine2);

        tailBoxButton = view.findViewById(R.id.iv_btn_tail_box);
        findButton = view.findViewById(R.id.iv_btn_find);

        carNumberText = view.findViewById(R.id.tv_car_number);
        closeSimulatorText = view.findViewById(R.id.tv_close_simulator);
        lightSmallText = view.findViewById(R.id.tv_light_small);
        countdownText = view.findViewById(R.id.tv_countdown);
    }

    /**
     * Forwards to the inherited lockListener with the lock button as the source, then posts
     * message 12 after 10 ms and message 13 after 400 ms to the inherited handler.
     */
    private void onLockClick(View v) {
        lockListener.onClick(lockButton);
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
    }

    /**
     * Same 12/13 pair as locking, posted a second time at 800 ms and 1200 ms, so the handler gets
     * the sequence twice.
     */
    private void onUnlockClick(View v) {
        unlockListener.onClick(unlockButton);
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);

        handler.sendEmptyMessageDelayed(12, 800);
        handler.sendEmptyMessageDelayed(13, 1200);
    }

    private void onTailBoxClick(View v) {
        tailBoxListener.onClick(tailBoxButton);
    }

    private void onFindClick(View v) {
        findCarListener.onClick(findButton);
    }

    @Override
    protected void initEvents() {
        carNumberText.setOnClickListener(mainPageListener);
        tailBoxButton.setOnClickListener(this::onTailBoxClick);
        findButton.setOnClickListener(this::onFindClick);

        lockButton.setOnClickListener(this::onLockClick);
        unlockButton.setOnClickListener(this::onUnlockClick);
        bleText.setOnClickListener(bleListener);
        // Tapping this text turns simulation off through setSimulate(false).
        closeSimulatorText.setOnClickListener(v -> setSimulate(false));

        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onRequestStart() {
                // The view asks for a start, and this only syncs the start time; the toggle itself
                // is sent from onStart.
                syncEngineStartTime();
            }

            @Override
            public void onHold(boolean engineStatus) {

            }

            @Override
            public void onSend(boolean isShowCountDowmTime, int second) {
                // When the flag is false the countdown is hidden, but its text is still set to the
                // seconds value.
                countdownText.setVisibility(isShowCountDowmTime ? View.VISIBLE : View.GONE);
                countdownText.setText(second + "");

            }

            @Override
            public void onStart() {
                // engineView is passed as the click source so engineToggleListener receives the
                // engine widget.
                engineToggleListener.onClick(engineView);
            }

        });
    }

    @Override
    protected void resetControlState() {

    }

    @Override
    protected void setBrandLogo(String message) {

    }

    @Override
    protected void setControlEnabled(boolean powerOn) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void setLockState(boolean locked) {
        // Lock and unlock always get opposite selected states, so exactly one of them shows as
        // active. There is no attach check here.
        lockButton.setSelected(locked);
        unlockButton.setSelected(!locked);
    }

    @Override
    protected void setTailboxState(boolean open) {
        if (!isAdded()) {
            return;
        }
        //關注尾箱狀態
        logTag("尾箱:" + open);
        // Whether the tailbox is open picks the selector; the selected flag follows engineOn, not
        // open, so the selector can also show the engine state.
        tailBoxText.setBackgroundResource(open ? R.drawable.car17_tail_box_open_selector : R.drawable.car17_tail_box_close_selector);
        tailBoxText.setSelected(engineOn);

        tailBoxButton.setSelected(open);
    }

    /**
     * Package-private helper, not one of the base-class hooks.
     */
    void setLightSmallVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        lightSmallText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setDoorState(boolean leftDoor1, boolean leftDoor2, boolean rightDoor1, boolean rightDoor2) {
        if (!isAdded()) {
            return;
        }
        leftDoor1Text.setBackgroundResource(leftDoor1 ? R.drawable.car17_left1_open_selector : R.drawable.car17_left1_close_selector);
        leftDoor2Text.setBackgroundResource(leftDoor2 ? R.drawable.car17_left2_open_selector : R.drawable.car17_left2_close_selector);

        rightDoor1Text.setBackgroundResource(rightDoor1 ? R.drawable.car17_right1_open_selector : R.drawable.car17_right1_close_selector);
        rightDoor2Text.setBackgroundResource(rightDoor2 ? R.drawable.car17_right2_open_selector : R.drawable.car17_right2_close_selector);


        // Resetting the backgrounds keeps the door views' selected state in step with engineOn, as
        // setEngineLockState does.
        leftDoor1Text.setSelected(engineOn);
        leftDoor2Text.setSelected(engineOn);

        rightDoor1Text.setSelected(engineOn);
        rightDoor2Text.setSelected(engineOn);
    }


    @Override
    protected void setBleConnected(boolean connected) {
        if (isAdded()) {
            // setCompoundDrawables draws using the bounds already on the drawable, so they are set
            // to its minimum size first. The icon goes below the text.
            Drawable d = getResources().getDrawable(connected ? R.drawable.ble_sel : R.drawable.ble_nor);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            bleText.setCompoundDrawables(null, null, null, d);
        }
    }

    @Override
    protected void setEngineStartTime(String time) {
    }


    @Override
    protected void setEngineLockState(boolean engineOn, boolean startReady, String temperature) {
        if (!isAdded()) {
            return;
        }
        carText.setSelected(engineOn);

        leftDoor1Text.setSelected(engineOn);
        leftDoor2Text.setSelected(engineOn);

        rightDoor1Text.setSelected(engineOn);
        rightDoor2Text.setSelected(engineOn);
        // INVISIBLE rather than GONE keeps the light's space in the layout while the engine is
        // off.
        this.lightText.setVisibility(engineOn ? View.VISIBLE : View.INVISIBLE);
        engineView.setEngineStatus(engineOn);
        setEngineAnimation(engineOn);
    }

    @Override
    protected void setFrontLamp(boolean carLightOn) {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Called with true twice in a row, the second call returns at the engineRunning check, so the
     * animation is not reloaded.
     */
    private void setEngineAnimation(boolean engineOn) {
        if (engineOn) {
            if (engineRunning) {
                return;
            }
            engineAnimImage.setImageResource(R.drawable.anim_car17_engine);
            // The cast needs anim_car17_engine to load as an AnimationDrawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) engineAnimImage.getDrawable();
            animationDrawable.start();
            engineRunning = true;

        } else {
            if (!engineRunning) {
                return;
            }
            // Setting the static image replaces the running frame drawable, which is what ends the
            // visible animation.
            engineAnimImage.clearAnimation();
            engineAnimImage.setImageResource(R.drawable.car17_engine_2);
            engineRunning = false;
        }
    }

    @Override
    protected void setMileage(String mileage) {
        if (!isAdded()) {
            return;
        }
        // Html.fromHtml puts the label on one line and the value on the next in the highlight
        // colour. The temperature and voltage setters follow the same pattern.
        lcText.setText(Html.fromHtml("今日里程<br/><font color='#59F9FD'>" + mileage + "</font>"));
    }

    @Override
    protected void setAmbientTemp(String temperature) {
        if (!isAdded()) {
            return;
        }
        String t = "车内温度<br/><font color='#59F9FD'>" + temperature + "</font>";
        tempText.setText(Html.fromHtml(t));
    }

    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) {
            return;
        }
        dyText.setText(Html.fromHtml("电瓶电压<br/><font color='#59F9FD'>" + voltage + "</font>"));

    }

    @Override
    protected void setRefreshState(boolean stateOn, boolean available) {
        if (!isAdded()) {
            return;
        }
        // When available is false, lights and the find button keep whatever state they had.
        if (available) {
            lightText.setVisibility(stateOn ? View.VISIBLE : View.INVISIBLE);
            lightSmallText.setVisibility(stateOn ? View.VISIBLE : View.INVISIBLE);
            findButton.setSelected(stateOn);
        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        if (!isAdded()) {
            return;
        }
        // Shows a neutral state: doors and tailbox closed, locked, engine off, zero readings.
        // setEngineLockState runs after setDoorState, so the door selection ends as false whatever
        // engineOn holds.
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setLockState(true);
        setEngineLockState(false, true, "0");
        setMileage("0.0 Km");
        setAmbientTemp("0.0 ℃");
        setVoltage("0.0 V");
    }

    @Override
    protected void setPlateNo(String carNumber) {
        if (isAdded()) {
            carNumberText.setText(carNumber);
        }
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setLocateState(boolean gpsOn, boolean netOn, String netState) {
        if (!isAdded()) {
            return;
        }
        if (netOn) {
            try {
                // signal value mapped to a drawable level between 0 and 5
                int rsrp = Integer.parseInt(netState);
                // Examples: 37 gives 42/10 = 4; 60 gives 6, capped to 5; -20 gives -15/10 = -1,
                // since integer division truncates toward zero, and it is raised to 0. A
                // non-numeric string throws NumberFormatException, which is caught, and the level
                // stays unchanged.
                int level = (rsrp + 5) / 10;
                if (level > 5) {
                    level = 5;
                }
                if (level <= 0) {
                    level = 0;
                }
                netStatusImage.getDrawable().setLevel(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With the network off the icon drops to its lowest level whatever netState holds.
            netStatusImage.getDrawable().setLevel(0);
        }
        gpsStatusImage.setSelected(gpsOn);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same pageName, so each
        // visible period is recorded as one page view.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
