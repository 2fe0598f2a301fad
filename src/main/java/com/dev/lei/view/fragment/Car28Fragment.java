/*
 * Drives one vehicle's control dashboard: it binds the layout's labels and buttons, turns the base
 * class's state callbacks into text, selected flags, visibility and drawable levels, and forwards
 * taps to the listeners the base class supplies. The engine button has its own flow. It checks
 * that control is allowed, asks for confirmation when BLE is connected, and otherwise either sends
 * a BLE command directly or connects first and presses the engine button once the connection
 * reports back. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.Action51;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.utils.ConnectHelper;
import com.umeng.analytics.MobclickAgent;

public class Car28Fragment extends BaseCarFragment {
    /**
     * Passed to both MobclickAgent.onPageStart and onPageEnd, so the two calls pair up under the
     * same name.
     */
    private String pageName = "Car28Fragment"; //获取当前的页面名称

    private TextView tv_plateNo;
    private ImageView iv_ble;
    private ImageView iv_net_status;
    private ImageView iv_gps;
    private TextView tv_mileage;
    private TextView tv_voltage;
    private TextView tv_temp;
    private TextView tv_startTime;
    private TextView tv_doorr2;
    private TextView tv_doorr1;
    private TextView tv_trunk;
    private TextView tv_light;
    private TextView tv_doorl2;
    private TextView tv_doorl1;
    private TextView tv_lockstatus;
    private ImageView iv_lock;
    private ImageView iv_unlock;
    private ImageView iv_air;
    private ImageView iv_find;
    private ImageView iv_trunk;
    private ImageView iv_engine;
    private TextView tv_close_simulator;

    @Override
    protected int getLayoutId() {
        return R.layout.car28_ctrl_fragment;
    }

    @Override
    protected void initView(View view) {
        tv_close_simulator = findView(R.id.tv_close_simulator);
        iv_ble = findView(R.id.iv_ble);
        iv_net_status = findView(R.id.iv_net_status);
        iv_gps = findView(R.id.iv_gps_status);
        tv_mileage = findView(R.id.tv_mileage);
        tv_voltage = findView(R.id.tv_voltage);
        tv_temp = findView(R.id.tv_temp);
        tv_startTime = findView(R.id.tv_start_time);

        tv_plateNo = findView(R.id.tv_platNo);
        tv_doorr2 = findView(R.id.tv_door_r2);
        tv_doorr1 = findView(R.id.tv_door_r1);
        tv_trunk = findView(R.id.tv_trunk);

        tv_light = findView(R.id.tv_light);
        tv_doorl2 = findView(R.id.tv_door_l2);
        tv_doorl1 = findView(R.id.tv_door_l1);
        tv_lockstatus = findView(R.id.lock_status);

        iv_lock = findView(R.id.btn_lock);
        iv_unlock = findView(R.id.btn_unlock);
        iv_air = findView(R.id.btn_air);
        iv_find = findView(R.id.btn_find);
        iv_trunk = findView(R.id.btn_trunk);
        iv_engine = findView(R.id.btn_engine);

        // The BLE icon starts unselected until the base class reports a connection through
        // setBleConnected.
        setBleConnected(false);

    }

    @Override
    protected void initEvents() {
        tv_plateNo.setOnClickListener(mainPageListener);
        tv_close_simulator.setOnClickListener(v -> closeSimulator(v));
        tv_startTime.setOnClickListener(refreshListener);
        iv_lock.setOnClickListener(lockListener);
        iv_unlock.setOnClickListener(unlockListener);
        iv_trunk.setOnClickListener(shortcutListener);
        iv_find.setOnClickListener(findCarListener);
        iv_ble.setOnClickListener(bleListener);
        iv_engine.setOnClickListener(v -> onEngineClick(v));

    }

    @Override
    protected void resetControlState() {

    }

    @Override
    protected void setBrandLogo(String vinStr) {

    }

    @Override
    protected void setPlateNo(String plateNo) {
        // Returns early when the fragment is not attached, because state callbacks may arrive
        // before or after the views can be used.
        if (!isAdded()) return;
        tv_plateNo.setText(plateNo);
    }

    @Override
    protected void setEngineStartTime(String startTime) {
        if (!isAdded()) return;
        // A line break before the unit stacks the value over "min", e.g. "12" is shown as "12"
        // above "min".
        tv_startTime.setText(startTime + "\nmin");
    }

    @Override
    protected void setAmbientTemp(String temperature) {
        if (!isAdded()) return;
        // Moves the unit to its own line, e.g. "0.0 ℃" becomes "0.0 " above "℃".
        tv_temp.setText(temperature.replace("℃", "\n℃"));
    }

    @Override
    protected void setDoorState(boolean fl, boolean rl, boolean fr, boolean rr) {
        if (!isAdded()) return;
        tv_doorl1.setSelected(fl);
        tv_doorl2.setSelected(rl);
        tv_doorr1.setSelected(fr);
        tv_doorr2.setSelected(rr);
        // Any open door hides the lock-status label, and nothing here shows it again. Only
        // setLockState(false) makes it visible.
        if (fl || rl || fr || rr) {
            tv_lockstatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTailboxState(boolean isopen) {
        if (!isAdded()) return;
        iv_trunk.setSelected(isopen);
        tv_trunk.setSelected(isopen);
    }

    @Override
    protected void setLockState(boolean isdoor) {
        if (!isAdded()) return;
        iv_lock.setSelected(isdoor);
        iv_unlock.setSelected(!isdoor);
        // The label shows only while unlocked, and a later setDoorState with an open door still
        // hides it, so the call order decides the result.
        tv_lockstatus.setVisibility(isdoor ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setEngineLockState(boolean isengine, boolean lednd, String enginetime) {
        if (!isAdded()) return;
        iv_engine.setImageResource(isengine ? R.drawable.btn_engine_start_selector : R.drawable.btn_engine_stop_selector);
        // The light label is shown whenever engine state is pushed, whatever isengine is, and
        // setFrontLamp leaves it alone while engineOn is set.
        tv_light.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onExtraState(boolean isAlarm) {
        if (!isAdded()) return;
    }

    @Override
    protected void setFrontLamp(boolean light) {
        if (!isAdded()) return;
        // While the engine is on, the lamp label keeps whatever setEngineLockState or
        // setRefreshState last set.
        if (engineOn) return;
        tv_light.setVisibility(light ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setMileage(String mileage) {
        // An empty mileage leaves the previous text in place.
        if (StringUtils.isEmpty(mileage)) return;

        // Also lowercases the unit, e.g. "0.0 Km" becomes "0.0 " above "km".
        tv_mileage.setText(mileage.replace("Km", "\nkm"));
    }

    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) return;
        tv_voltage.setText(voltage.replace("V", "\nV"));
    }

    @Override
    protected void setMileageInfo(String lf, String rf, String lr) {
    }

    @Override
    protected void setOptionState(boolean isair) {
        if (!isAdded()) return;
    }

    @Override
    protected void setRefreshState(boolean find, boolean isMain) {
        if (!isAdded()) return;
        // The same light label is driven by setFrontLamp and setEngineLockState, so whichever of
        // the three runs last decides whether it shows.
        tv_light.setVisibility(find ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setBleConnected(boolean isBleConnect) {
        if (!isAdded()) return;
        iv_ble.setSelected(isBleConnect);
    }

    @Override
    protected void setLocateState(boolean isLocate, boolean isOnline, String signal) {
        if (!isAdded()) return;
        iv_gps.setSelected(isLocate);

        // Offline always shows drawable level 0, below the 1 to 5 range used when online.
        if (!isOnline) {
            iv_net_status.getDrawable().setLevel(0);
        } else {
            try {
                // 信号强度换算为 1~5 级
                int sig = Integer.parseInt(signal);
                // Rounds to the nearest ten and clamps to 1..5: "23" gives 28/10 = 2, "80" gives 8
                // and is capped at 5, "0" gives 0 and is raised to 1. A non-numeric signal throws,
                // the exception is printed, and the icon keeps its previous level.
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
        }

    }

    @Override
    protected void onSimulateChanged(boolean isShow) {
        if (!isAdded()) return;
        tv_close_simulator.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setControlEnabled(boolean isReady) {
        if (!isAdded()) return;
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        if (!isAdded()) return;
        // Placeholder values. setLockState(true) runs after setDoorState, so the lock label ends
        // up hidden.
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

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    // 关闭模拟界面
    private void closeSimulator(View view) {
        setSimulate(false);
    }

    private void onEngineClick(View v) {
        String start = "240108000000000000000024";
        String stop = "240208000000000000000024";

        // The stop string is checked when engineOn is set, the start string otherwise, and a
        // status of -1 aborts the tap.
        int status = checkControlEnable(engineOn ? stop : start);
        if (status == -1) return;

        if (!engineOn) {
            // Without BLE, a start skips the confirmation dialog and goes straight to
            // sendEngineCommand.
            if (!CarOperator.getInstance().isBleConnected()) {
                sendEngineCommand(null);
                return;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
                    setTitle(R.string.alert).setMessage(R.string.hint_confirm_start).setCancelable(false).
                    setPositiveButton(R.string.confirm, (dialog, which) -> {
                        onStartConfirmed(v, dialog, which);
                    }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    }).create();
            alertDialog.show();
        } else {
            // This branch runs only while engineOn is set, so the message resolves to the stop
            // prompt.
            AlertDialog build = new AlertDialog.Builder(getActivity()).setTitle(R.string.alert).
                    setMessage(engineOn ? R.string.hint_confirm_stop : R.string.hint_confirm_start).setCancelable(false).
                    setPositiveButton(R.string.confirm, (dialog, which) -> {
                        onStopConfirmed(v, dialog, which);
                    }).
                    setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    }).create();
            build.show();
        }
    }

    private void onStartConfirmed(View view, DialogInterface dialog, int which) {
        confirmSendListener.onClick(view);
        dialog.dismiss();
    }

    private void onStopConfirmed(View view, DialogInterface dialog, int which) {
        // With BLE the stop goes through confirmSendListener. Without it, sendEngineCommand sees
        // engineOn and presses the engine button directly.
        if (CarOperator.getInstance().isBleConnected()) {
            confirmSendListener.onClick(view);
            dialog.dismiss();
        } else {
            sendEngineCommand(dialog);
        }
    }

    /**
     * Reached with engineOn set, or with BLE disconnected for a start. The dialog argument is not
     * used.
     */
    private void sendEngineCommand(DialogInterface dialog) {
        if (engineOn) {
            pressEngineButton();
            return;
        }
        if (!CarOperator.getInstance().isBleConnected()) {
            // A car whose info is loaded and reports offline gets the start string sent through
            // requestBleAction with Action51.BLECmd, without connecting. Null info or an online
            // car falls through to connect.
            if (carNowInfo != null && !carNowInfo.isIsOnline()) {
                String s = "240108000000000000000024";
                requestBleAction(Action51.BLECmd, s, null);
                return;
            }
        }
        // The result string is ignored, and any completed connect callback leads to
        // onEngineResult.
        ConnectHelper.getInstance().connect(getActivity(), result -> onEngineResult(result));
    }

    private void pressEngineButton() {
        // iv_engine is passed as the clicked view, so the listener sees the engine button even
        // when called from a delayed post.
        confirmSendListener.onClick(iv_engine);
    }

    private void onEngineResult(String result) {
        syncEngineStartTime();
        // Syncs the start time first, then waits 2000 ms before pressing. Posting on iv_engine
        // runs the press on the view's thread.
        iv_engine.postDelayed(() -> pressEngineButton(), 2000);
    }

}
