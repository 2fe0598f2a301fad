/*
 * Shows a vehicle dashboard built from a CarView picture, a CarBoard29 control board and status
 * labels, and maps the base class's state callbacks onto them. Board taps are forwarded through a
 * listener to the lock, unlock, trunk, find and confirm-send listeners of the base class. The air
 * button goes through an AirController, and the message icon opens the message page. Two EventBus
 * subscribers react to the app going to the background and to the unread-message flag. The
 * displayed temperature is derived from carNowInfo whenever the car is online.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dev.lei.R;
import com.dev.lei.mode.event.InBackgroundEvent;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.widget.AirController;
import com.dev.lei.view.widget.CarBoard29;
import com.dev.lei.view.widget.CarView;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.ZLLockView;

import org.greenrobot.eventbus.Subscribe;

public class Car29Fragment extends BaseCarFragment {
    private ImageView iv_ble;
    private TextView tv_car_number;
    private ImageView iv_message;
    private TextView tv_mileage;
    private TextView tv_temp;
    private TextView tv_sj;
    private TextView tv_dy;
    private TextView tv_engine_state;
    private ImageView iv_simulate, iv_net_status, iv_gps_status;
    private TextView tv_net;
    private LinearLayout ll_time;
    private AirController airController;
    private ImageView iv_air;
    private ZLLockView lock_view;
    private CarView car_view;
    private CarBoard29 car_ctrl_board;


    @Override
    protected int getLayoutId() {
        return R.layout.car29_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {

        car_ctrl_board = findView(R.id.car_ctrl_board);
        tv_mileage = findView(R.id.tv_mileage);
        tv_temp = findView(R.id.tv_temp);
        tv_dy = findView(R.id.tv_dy);
        tv_sj = findView(R.id.tv_sj);
        tv_engine_state = findView(R.id.tv_engine_state);

        tv_car_number = findView(R.id.tv_car_number);
        iv_net_status = findView(R.id.iv_net_status);
        iv_gps_status = findView(R.id.iv_gps_status);
        tv_net = findView(R.id.tv_net);

        iv_ble = findView(R.id.iv_ble);
        iv_message = findView(R.id.iv_message);

        ll_time = findView(R.id.ll_time);
        iv_air = findView(R.id.iv_air);
        car_view = findView(R.id.car_view);
        lock_view = findView(R.id.lock_view);
        // The controller is built once per view setup with this fragment, and iv_air taps toggle
        // it.
        airController = new AirController(this);
        iv_simulate = findView(R.id.iv_simulate);

    }

    @Override
    protected void initEvents() {
        iv_simulate.setOnClickListener(v -> closeSimulator(v));
        iv_message.setOnClickListener(v -> onMesageClick());
        iv_ble.setOnClickListener(bleListener);
        iv_air.setOnClickListener(v -> onAirClick(v));
        tv_car_number.setOnClickListener(mainPageListener);
        ll_time.setOnClickListener(refreshListener);

        ViewPager pager = viewPager;
        // Swiping is turned off only when the base pager is a LazyViewPager. Other pager types
        // keep their default behaviour.
        if (pager instanceof LazyViewPager) {
            ((LazyViewPager) pager).setCanScroll(false);
        }
        car_ctrl_board.setOnControlEventListener(new CarBoard29.ControlEventListener() {
            @Override
            public void onLockClick(boolean isLock, View v) {
                if (isLock) {
                    lockListener.onClick(v);
                } else {
                    unlockListener.onClick(v);
                }
            }

            @Override
            public void onTrunkClick(View v) {
                shortcutListener.onClick(v);
            }

            @Override
            public void onFindClick(View v) {
                findCarListener.onClick(v);
            }

            @Override
            public void onEngineClick(boolean isResume, View v) {
                // isResume is not used, and every engine tap from the board goes through
                // confirmSendListener.
                confirmSendListener.onClick(v);
            }
        });
    }

    @Override
    protected void resetControlState() {
        if (!isAdded()) return;
    }

    @Override
    protected void setBrandLogo(String vinStr) {
        if (!isAdded()) return;
    }

    @Override
    protected void setPlateNo(String plate) {
        if (!isAdded()) return;
        tv_car_number.setText(plate);
    }

    @Override
    protected void setEngineStartTime(String startDate) {
        if (!isAdded()) return;
        tv_sj.setText(startDate);
    }

    @Override
    protected void setAmbientTemp(String temp) {
        if (!isAdded()) return;
        String ttttff;
        // Online, the value comes from carNowInfo's ambient reading minus 9, and the temp argument
        // is ignored.
        if (isOnline()) {
            // 环境温度减9为实际温度
            double i = CarFeatureChecker.parseDouble(carNowInfo.getAmbientT()) - 9.0;
            // (i * 10) / 10 equals i, so the cast truncates toward zero: "25.7" gives 16.7 and
            // shows 16, while "3.5" gives -5.5 and shows -5.
            int temperature = (int) ((i * 10) / 10);
            String temp2 = temperature + "";
            tv_temp.setText(temp2);
            return;

        }
        // Offline, only the ℃ sign is stripped, e.g. "0.0 ℃" becomes "0.0 ".
        ttttff = temp.replace("℃", "");
        tv_temp.setText(ttttff);
    }

    @Override
    protected void setDoorState(boolean fl, boolean rl, boolean fr, boolean rr) {
        if (!isAdded()) return;
        car_view.showDoors(fl, rl, fr, rr, true);

    }

    @Override
    protected void setTailboxState(boolean isopen) {
        if (!isAdded()) return;
        // The trunk state is mirrored on both the board and the car picture, and the lock and lamp
        // setters do the same.
        car_ctrl_board.setTrunk(isopen);
        car_view.showTrunk(isopen, true);
    }

    @Override
    protected void setLockState(boolean isdoor) {
        if (!isAdded()) return;
        car_ctrl_board.setLock(isdoor);
        car_view.showLock(isdoor, true);
    }

    @Override
    protected void setEngineLockState(boolean isengine, boolean lednd, String enginetime) {
        if (!isAdded()) return;
        car_ctrl_board.setEngine(isengine);
        // The label shows the started wording when isengine is true and the stopped wording
        // otherwise.
        tv_engine_state.setText(isengine ? "启动" : "熄火");
    }

    @Override
    protected void setFrontLamp(boolean light) {
        if (!isAdded()) return;
        car_view.showLight(light, true);
    }

    @Override
    protected void setMileage(String mileage) {
        if (!isAdded()) return;
        // The unit is dropped, e.g. "0.0 Km" becomes "0.0 ", and setVoltage does the same with
        // "V".
        tv_mileage.setText(mileage.replace("Km", ""));
    }

    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) return;
        tv_dy.setText(voltage.replace("V", ""));
    }

    @Override
    protected void setRefreshState(boolean find, boolean isMain) {
        if (!isAdded()) return;
        // The board's find state changes only for a main refresh, while car_view receives both
        // flags every time.
        if (isMain)
            car_ctrl_board.setFind(find);
        car_view.showFind(find, isMain, true);

    }


    @Override
    protected void setBleConnected(boolean isBleConnect) {
        if (!isAdded()) return;
        iv_ble.setSelected(isBleConnect);
    }

    @Override
    protected void setLocateState(boolean isLocate, boolean isOnline, String signal) {
        if (!isAdded()) return;
        if (isOnline) {
            try {
                // 信号强度换算为 1~5 级
                int sig = Integer.parseInt(signal);
                // Rounds to the nearest ten and clamps to 1..5: "47" gives 52/10 = 5, "3" gives 0
                // and is raised to 1. A parse failure is printed and the icon keeps its previous
                // level.
                int level = (sig + 5) / 10;
                if (level > 5) {
                    level = 5;
                }
                if (level <= 0) {
                    level = 1;
                }
                iv_net_status.getDrawable().setLevel(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iv_net_status.getDrawable().setLevel(0);
        }

        iv_gps_status.setSelected(isLocate);
        // The net label shows the online or offline wording according to isOnline.
        tv_net.setText(isOnline ? "在线" : "离线");
    }

    @Override
    protected void onSimulateChanged(boolean isShow) {
        if (!isAdded()) return;
        iv_simulate.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void setControlEnabled(boolean isReady) {
        if (!isAdded()) return;
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        // Placeholder values pushed through the normal setters. The "0.0 ℃" temperature applies
        // only while isOnline() is false.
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
        setOptionState(false);
        onExtraState(true);
        setLocateState(false, false, "0");

    }

    // 关闭模拟界面
    private void closeSimulator(View view) {
        setSimulate(false);
    }

    // 初始页点击消息跳转到消息页
    private void onMesageClick() {
        MessageNewActivity.start();
    }

    // 车辆控制空调开关
    private void onAirClick(View view) {
        airController.toggle(view);
    }

    /**
     * True only when car info is loaded and reports online. A null carNowInfo counts as offline.
     */
    private boolean isOnline() {
        return carNowInfo != null && carNowInfo.isIsOnline();
    }

    @Subscribe
    public void inBackground(InBackgroundEvent event) {
        if (!isAdded()) {
            return;
        }
        // On an InBackgroundEvent, the lock view is locked and the control board is hidden.
        lock_view.setLock(true);
        car_ctrl_board.setShow(false);
    }

    @Subscribe
    public void showMsgNotice(ShowMsgCircleEvent event) {
        if (!isAdded()) {
            return;
        }
        // Shows the red message icon while the event's flag is set, and the plain icon otherwise.
        iv_message.setImageResource(event.isShow() ? R.drawable.icon_msg_red : R.drawable.icon_msg);
    }


}
