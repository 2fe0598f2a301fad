/*
 * Drives a car remote-control dashboard screen: initView binds every widget and creates a
 * main-looper Handler, and initEvents routes taps to click listeners inherited from
 * BaseCarFragment. Vehicle status then arrives through the overridden set* callbacks, and each one
 * updates only its own widgets. setEngineLockState is the hub: it records whether the car is
 * moving in the shared engineOn field, which later decides which car illustration shows its lamp.
 * It also starts or stops a looping road-frame animation that is carried by Handler messages. Most
 * callbacks return early when the fragment is not added, so late updates never touch detached
 * views.
 */
package com.dev.lei.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.view.widget.EngineView2;

public class Car31Fragment extends BaseCarFragment {

    private View bleLayout;

    private ImageView lockStateImage;
    private ImageView unlockStateImage;
    private ImageView lockButtonImage;
    private ImageView unlockButtonImage;
    private ImageView findButtonImage;
    private ImageView tailboxButtonImage;

    private RelativeLayout backgroundLayout;

    private ImageView bleStatusImage;
    private TextView bleText;
    private ImageView netStatusImage;
    private TextView netText;
    private ImageView gpsStatusImage;
    private TextView gpsText;
    private ImageView dyStateImage;
    private TextView dyText;
    private TextView tempText;

    private View timeLayout;
    private TextView timeText;
    private TextView carNumberText;
    private TextView mileageText;

    private ImageView zsImage;
    private ImageView speedImage;
    private TextView speedText;
    private TextView zsText;

    private View engineNormalLayout;
    private View engineSelLayout;
    private ImageView car1Left1Image;
    private ImageView car1Left2Image;
    private ImageView car1Right1Image;
    private ImageView car1Right2Image;
    private ImageView car1TailboxImage;
    private ImageView car1LightImage;

    private ImageView car2Left1Image;
    private ImageView car2Left2Image;
    private ImageView car2Right1Image;
    private ImageView car2Right2Image;
    private ImageView car2TailboxImage;
    private ImageView car2LightImage;

    private RelativeLayout boardLayout;

    private EngineView2 engineView;

    private ImageView roadImage;

    private TextView closeSimulatorButton;


    /**
     * True only when the engine is running and the parsed speed is above zero; only
     * applyBoardState writes it, and setRefreshState and setFrontLamp read it to choose the lamp
     * image.
     */
    private boolean engineOn;

    private static final int MSG_ROAD_ANIMATE = 1;
    private static final int MSG_ROAD_RESET = 2;
    private Handler handler;

    /**
     * Multiplier for the frame delay: the handler waits 70 * roadAnimSpeed ms between frames, so
     * the value 6 gives 420 ms, and a value of 0 makes the handler stop rescheduling.
     */
    private int roadAnimSpeed;


    private int[] roadImages = new int[]{R.drawable.car31_road_1, R.drawable.car31_road_2, R.drawable.car31_road_3, R.drawable.car31_road_4};

    /**
     * Starts one past the last index, so the first nextRoadImage call decrements to 3 and shows
     * car31_road_4.
     */
    private int roadIndex = roadImages.length;


    private void onCloseSimulatorClick(View v) {
        setSimulate(false);
    }

    /**
     * Starting sends MSG_ROAD_ANIMATE with no delay, and that message then reschedules itself;
     * stopping hands over to MSG_ROAD_RESET, which clears the queue.
     */
    private void updateRoadAnimation(boolean on, String speed) {
        if (!isAdded())
            return;
        if (on) {
            roadAnimSpeed = 6;
            handler.sendEmptyMessage(MSG_ROAD_ANIMATE);
        } else {
            handler.sendEmptyMessage(MSG_ROAD_RESET);
        }
    }

    /**
     * Reflects only whether the engine runs, regardless of speed: it swaps the gauge and board
     * artwork and passes the status to engineView.
     */
    private void applyEngineState(boolean on) {
        zsImage.setImageResource(on ? R.drawable.zs_bg_sel : R.drawable.zs_bg_nor);
        speedImage.setImageResource(on ? R.drawable.speed_bg_sel : R.drawable.speed_bg_nor);
        boardLayout.setBackgroundResource(on ? R.drawable.car31_board_sel : R.drawable.car31_board_nor);
        engineView.setEngineStatus(on);
    }

    /**
     * Also stores the flag in engineOn, so the lamp methods called later agree with the background
     * and engine layout shown here.
     */
    private void applyBoardState(boolean selected) {
        backgroundLayout.setBackgroundResource(selected ? R.drawable.car31_bg_sel : R.drawable.car31_bg_nor);
        engineNormalLayout.setVisibility(selected ? View.GONE : View.VISIBLE);
        engineSelLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        engineOn = selected;
    }

    /**
     * Walks the frames backwards with wrap-around: the indices go 3, 2, 1, 0, 3, and so on.
     * roadIndex is never reset, so a restarted animation continues from the last frame it showed.
     */
    public int nextRoadImage() {
        if (--roadIndex < 0) {
            roadIndex = roadImages.length - 1;
        }
        return roadImages[roadIndex];
    }

    @Override
    protected void resetControlState() {
        if (!isAdded())
            return;
    }

    @Override
    protected void initView(View v) {
        // Every set* callback and the handler dereference these fields, so this binding has to run
        // before any of them is called.
        backgroundLayout = v.findViewById(R.id.rl_bg);
        bleLayout = v.findViewById(R.id.ll_ble);
        bleStatusImage = v.findViewById(R.id.iv_ble_status);
        bleText = v.findViewById(R.id.tv_ble);
        netStatusImage = v.findViewById(R.id.iv_net_status);
        netText = v.findViewById(R.id.tv_net);
        gpsStatusImage = v.findViewById(R.id.iv_gps_status);
        gpsText = v.findViewById(R.id.tv_gps);
        dyStateImage = v.findViewById(R.id.iv_dy_state);
        dyText = v.findViewById(R.id.tv_dy);
        tempText = v.findViewById(R.id.tv_temp);
        timeLayout = v.findViewById(R.id.ll_time);
        timeText = v.findViewById(R.id.tv_time);
        carNumberText = v.findViewById(R.id.tv_car_number);
        mileageText = v.findViewById(R.id.tv_mileage);
        zsImage = v.findViewById(R.id.iv_zs);
        speedImage = v.findViewById(R.id.iv_speed);

        engineNormalLayout = v.findViewById(R.id.rl_engine_nor);
        engineSelLayout = v.findViewById(R.id.rl_engine_sel);
        car1Left1Image = v.findViewById(R.id.iv_1_l1);
        car1Left2Image = v.findViewById(R.id.iv_1_l2);
        car1Right1Image = v.findViewById(R.id.iv_1_r1);
        car1Right2Image = v.findViewById(R.id.iv_1_r2);
        car1TailboxImage = v.findViewById(R.id.iv_1_tailbox);
        car1LightImage = v.findViewById(R.id.iv_1_light);

        car2Right1Image = v.findViewById(R.id.iv_2_r1);
        car2Right2Image = v.findViewById(R.id.iv_2_r2);
        car2Left1Image = v.findViewById(R.id.iv_2_l1);
        car2Left2Image = v.findViewById(R.id.iv_2_l2);
        car2TailboxImage = v.findViewById(R.id.iv_2_tailbox);
        car2LightImage = v.findViewById(R.id.iv_2_light);
        roadImage = v.findViewById(R.id.rv_road);

        engineView = v.findViewById(R.id.engine_vew);
        lockStateImage = v.findViewById(R.id.iv_lock_state);
        unlockStateImage = v.findViewById(R.id.iv_unlock_state);
        lockButtonImage = v.findViewById(R.id.iv_btn_lock);
        unlockButtonImage = v.findViewById(R.id.iv_btn_unlock);
        findButtonImage = v.findViewById(R.id.iv_btn_find);
        tailboxButtonImage = v.findViewById(R.id.iv_btn_tail_box);
        closeSimulatorButton = v.findViewById(R.id.tv_close_simulator);
        boardLayout = v.findViewById(R.id.rl_board);

        speedText = v.findViewById(R.id.tv_speed);
        zsText = v.findViewById(R.id.tv_zs);


        // Cycles the road frames while driving; resets to the first frame when stopped
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A delayed message can arrive after the fragment is detached; this guard keeps it
                // from touching views.
                if (!isAdded())
                    return;
                switch (msg.what) {
                    case MSG_ROAD_ANIMATE:
                        // Drops any pending animate message first, so repeated start requests keep
                        // a single loop instead of stacking several.
                        handler.removeMessages(MSG_ROAD_ANIMATE);
                        if (roadAnimSpeed != 0) {
                            roadImage.setImageResource(nextRoadImage());
                            handler.sendEmptyMessageDelayed(MSG_ROAD_ANIMATE, 70 * roadAnimSpeed);
                        }
                        break;
                    case MSG_ROAD_RESET:
                        // Clearing all messages cancels the pending self-rescheduled frame, which
                        // is what actually ends the loop; the road then shows its first frame.
                        handler.removeCallbacksAndMessages(null);
                        roadImage.setImageResource(R.drawable.car31_road_1);
                        break;
                }
            }
        };

    }

    @Override
    protected int getLayoutId() {
        return R.layout.car31_ctrl_fragment;
    }

    @Override
    protected void initEvents() {
        closeSimulatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseSimulatorClick(v);
            }
        });
        // A successful slide on the engine control is forwarded as a click on confirmSendListener,
        // with engineView as the source view; a start request first synchronises the engine start
        // time.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onStart() {
                confirmSendListener.onClick(engineView);
            }

            @Override
            public void onSend(boolean engineStatus, int step) {

            }

            @Override
            public void onHold(boolean on) {

            }

            @Override
            public void onRequestStart() {
                syncEngineStartTime();
            }
        });
        lockButtonImage.setOnClickListener(lockListener);
        unlockButtonImage.setOnClickListener(unlockListener);
        findButtonImage.setOnClickListener(findCarListener);
        // The tailbox button uses the generic shortcut listener, while the plate number opens the
        // main page and the time area triggers a refresh.
        tailboxButtonImage.setOnClickListener(shortcutListener);
        carNumberText.setOnClickListener(mainPageListener);
        timeLayout.setOnClickListener(refreshListener);

    }

    @Override
    protected void onSimulateChanged(boolean show) {
        closeSimulatorButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void setBleConnected(boolean on) {
        if (!isAdded())
            return;
        bleStatusImage.setSelected(on);
        bleText.setText(on ? R.string.bt_on : R.string.bt_off);
    }


    @Override
    protected void setPlateNo(String number) {
        if (!isAdded())
            return;
        carNumberText.setText(number);
    }

    @Override
    protected void setEngineStartTime(String time) {
        if (!isAdded())
            return;
        // The time arrives without a unit, so the minutes suffix is added here; for example, "12"
        // is shown as "12min".
        timeText.setText(time + "min");
    }

    @Override
    protected void setAmbientTemp(String temperature) {
        if (!isAdded())
            return;
        tempText.setText(temperature);
    }

    @Override
    protected void setLocateState(boolean gps, boolean net, String signal) {
        if (!isAdded())
            return;
        if (net) {
            try {
                // Map the signal value to a drawable level between 1 and 5
                int v = Integer.parseInt(signal);
                // Adding 5 before the integer division rounds to the nearest ten. For example, 23
                // gives 28/10 = 2 and 47 gives 5; 80 gives 8, which is clamped to 5; 3 gives 0,
                // and -20 gives -1, both raised to 1. This keeps an online connection from ever
                // showing level 0.
                int level = (v + 5) / 10;
                if (level > 5) {
                    level = 5;
                }
                if (level <= 0) {
                    level = 1;
                }
                netStatusImage.getDrawable().setLevel(level);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Level 0 is kept for the offline state, and the online branch never produces it.
            netStatusImage.getDrawable().setLevel(0);
        }

        gpsStatusImage.setSelected(gps);
        netText.setText(net ? R.string.online : R.string.offline_status);
    }


    @Override
    protected void setDoorState(boolean left1, boolean left2, boolean right1, boolean right2) {
        if (!isAdded())
            return;
        // Both car illustrations mirror the same door flags, so whichever one is visible shows the
        // current doors.
        car1Left1Image.setSelected(left1);
        car1Left2Image.setSelected(left2);
        car1Right1Image.setSelected(right1);
        car1Right2Image.setSelected(right2);

        car2Left1Image.setSelected(left1);
        car2Left2Image.setSelected(left2);
        car2Right1Image.setSelected(right1);
        car2Right2Image.setSelected(right2);

    }


    @Override
    protected void setTailboxState(boolean open) {
        if (!isAdded())
            return;
        tailboxButtonImage.setSelected(open);
        car1TailboxImage.setSelected(open);
        car2TailboxImage.setSelected(open);
    }

    @Override
    protected void setLockState(boolean locked) {
        if (!isAdded())
            return;
        // The lock and unlock buttons are always selected opposite to each other.
        lockButtonImage.setSelected(locked);
        unlockButtonImage.setSelected(!locked);
        lockStateImage.setImageResource(locked ? R.drawable.car31_lock_state_sel : R.drawable.car31_lock_state_nor);
        unlockStateImage.setImageResource(locked ? R.drawable.car31_unlock_state_nor : R.drawable.car31_unlock_state_sel);
    }

    @Override
    protected void setVoltage(String value) {
        if (!isAdded())
            return;
        dyText.setText(value);
    }

    @Override
    protected void setMileage(String mileage) {
        if (!isAdded())
            return;
        mileageText.setText(mileage);
    }

    @Override
    protected void setEngineLockState(boolean running, boolean updateLights, String speed) {
        if (!isAdded())
            return;
        applyEngineState(running);
        int speedValue = CarFeatureChecker.toInt(speed);
        // The RPM label shows the fixed text "800" whenever the engine runs, and "P" otherwise.
        zsText.setText(running ? "800" : "P");
        // This local variable shadows the field; the field is updated through applyBoardState. For
        // example, running with speed "0" lights the gauges but keeps the board unselected, shows
        // "0" and resets the road; running with "40" selects the board, shows "40" and animates
        // the road.
        boolean engineOn = running && speedValue > 0;
        applyBoardState(engineOn);
        speedText.setText(engineOn ? speed : "0");
        updateRoadAnimation(engineOn, speed);
    }

    @Override
    protected void setRefreshState(boolean on, boolean updateLockUi) {
        if (!isAdded())
            return;
        // While refreshing, both lamps are hidden; afterwards the lamp goes on the moving-car
        // image if engineOn is set, and on the parked image otherwise.
        if (on) {
            car1LightImage.setVisibility(View.GONE);
            car2LightImage.setVisibility(View.GONE);
        } else {
            if (engineOn) {
                car1LightImage.setVisibility(View.GONE);
                car2LightImage.setVisibility(View.VISIBLE);
            } else {
                car1LightImage.setVisibility(View.VISIBLE);
                car2LightImage.setVisibility(View.GONE);
            }
        }
        // The find button's selected state follows the refresh state only when the caller asks for
        // the lock UI to be updated.
        if (updateLockUi) {
            findButtonImage.setSelected(on);
        }
    }

    @Override
    protected void setFrontLamp(boolean open) {
        if (!isAdded())
            return;
        // A closed lamp hides the parked-car light and then falls through to hide the moving one.
        // An open lamp with engineOn set shows only the moving-car light and returns early to skip
        // the final hide. An open lamp when stopped shows the parked light and hides the moving
        // one.
        if (!open) {
            car1LightImage.setVisibility(View.GONE);
        } else {
            if (engineOn) {
                car1LightImage.setVisibility(View.GONE);
                car2LightImage.setVisibility(View.VISIBLE);
                return;
            } else {
                car1LightImage.setVisibility(View.VISIBLE);
            }
        }
        car2LightImage.setVisibility(View.GONE);
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        if (!isAdded())
            return;
        // Resets to a neutral locked, closed and offline display. Passing speed "0" to
        // setEngineLockState also clears engineOn and resets the road animation. The empty signal
        // is never parsed, because net is false.
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setLockState(true);
        setEngineLockState(false, true, "0");
        setMileage("0.0 Km");
        setAmbientTemp("0.0 ℃");
        setVoltage("0.0 V");
        setLocateState(false, false, "");
        engineView.setEngineStatus(false);
    }


    @Override
    protected void setBrandLogo(String value) {
        if (!isAdded())
            return;
    }

    @Override
    protected void setControlEnabled(boolean on) {
        if (!isAdded())
            return;
    }

}
