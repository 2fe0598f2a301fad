package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.utils.ConnectHelper;
import com.umeng.analytics.MobclickAgent;

public class Car28Fragment extends BaseCarFragment {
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
    protected void initViews(View view) {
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

        setBleState(false);

    }

    @Override
    protected void bindListeners() {
        tv_plateNo.setOnClickListener(plateNoClickListener);
        tv_close_simulator.setOnClickListener(v -> closeSimulator(v));
        tv_startTime.setOnClickListener(startTimeClickListener);
        iv_lock.setOnClickListener(lockClickListener);
        iv_unlock.setOnClickListener(unlockClickListener);
        iv_trunk.setOnClickListener(trunkClickListener);
        iv_find.setOnClickListener(findClickListener);
        iv_ble.setOnClickListener(bleClickListener);
        iv_engine.setOnClickListener(v -> onEngineClick(v));

    }

    @Override
    void refreshView() {

    }

    @Override
    protected void setVin(String vinStr) {

    }

    @Override
    protected void setPlateNo(String plateNo) {
        if (!isAdded()) return;
        tv_plateNo.setText(plateNo);
    }

    @Override
    protected void setStartTime(String startTime) {
        if (!isAdded()) return;
        tv_startTime.setText(startTime + "\nmin");
    }

    @Override
    protected void setTemperature(String temperature) {
        if (!isAdded()) return;
        tv_temp.setText(temperature.replace("℃", "\n℃"));
    }

    @Override
    protected void setDoorStates(boolean fl, boolean rl, boolean fr, boolean rr) {
        if (!isAdded()) return;
        tv_doorl1.setSelected(fl);
        tv_doorl2.setSelected(rl);
        tv_doorr1.setSelected(fr);
        tv_doorr2.setSelected(rr);
        if (fl || rl || fr || rr) {
            tv_lockstatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTrunkState(boolean isopen) {
        if (!isAdded()) return;
        iv_trunk.setSelected(isopen);
        tv_trunk.setSelected(isopen);
    }

    @Override
    protected void setLockState(boolean isdoor) {
        if (!isAdded()) return;
        iv_lock.setSelected(isdoor);
        iv_unlock.setSelected(!isdoor);
        tv_lockstatus.setVisibility(isdoor ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setEngineState(boolean isengine, boolean lednd, String enginetime) {
        if (!isAdded()) return;
        iv_engine.setImageResource(isengine ? R.drawable.btn_engine_start_selector : R.drawable.btn_engine_stop_selector);
        tv_light.setVisibility(View.VISIBLE);
    }

    @Override
    void setAlarmState(boolean isAlarm) {
        if (!isAdded()) return;
    }

    @Override
    protected void setLightState(boolean light) {
        if (!isAdded()) return;
        if (engineStarted) return;
        tv_light.setVisibility(light ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setMileage(String mileage) {
        if (StringUtils.isEmpty(mileage)) return;

        tv_mileage.setText(mileage.replace("Km", "\nkm"));
    }

    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) return;
        tv_voltage.setText(voltage.replace("V", "\nV"));
    }

    @Override
    protected void setTirePressure(String lf, String rf, String lr) {
    }

    @Override
    void setAirState(boolean isair) {
        if (!isAdded()) return;
    }

    @Override
    protected void setFindState(boolean find, boolean isMain) {
        if (!isAdded()) return;
        tv_light.setVisibility(find ? View.VISIBLE : View.GONE);
    }

    @Override
    void setBleState(boolean isBleConnect) {
        if (!isAdded()) return;
        iv_ble.setSelected(isBleConnect);
    }

    @Override
    protected void setNetworkState(boolean isCarNetConnect, boolean isNetConnect, String signal) {
        if (!isAdded()) return;
        iv_gps.setSelected(isCarNetConnect);

        if (!isNetConnect) {
            iv_net_status.getDrawable().setLevel(0);
        } else {
            try {
                // 信号强度换算为 1~5 级
                int sig = Integer.parseInt(signal);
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
    void setSimulatorVisible(boolean isShow) {
        if (!isAdded()) return;
        tv_close_simulator.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setReady(boolean isReady) {
        if (!isAdded()) return;
    }

    @Override
    protected void resetState() {
        if (!isAdded()) return;
        setPlateNo(getString(R.string.car_number));
        setTrunkState(false);
        setDoorStates(false, false, false, false);
        setLockState(true);
        setEngineState(false, true, "0");
        setMileage("0.0 Km");
        setTirePressure("0.0 Km", "0.0 Km", "0.0 Km");
        setTemperature("0.0 ℃");
        setVoltage("0.0 V");
        setLightState(false);
        setAirState(false);
        setAlarmState(true);
        setNetworkState(false, false, "0");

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
        setSimulateMode(false);
    }

    private void onEngineClick(View v) {
        String start = "240108000000000000000024";
        String stop = "240208000000000000000024";

        int status = checkCommand(engineStarted ? stop : start);
        if (status == -1) return;

        if (!engineStarted) {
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
            AlertDialog build = new AlertDialog.Builder(getActivity()).setTitle(R.string.alert).
                    setMessage(engineStarted ? R.string.hint_confirm_stop : R.string.hint_confirm_start).setCancelable(false).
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
        engineClickListener.onClick(view);
        dialog.dismiss();
    }

    private void onStopConfirmed(View view, DialogInterface dialog, int which) {
        if (CarOperator.getInstance().isBleConnected()) {
            engineClickListener.onClick(view);
            dialog.dismiss();
        } else {
            sendEngineCommand(dialog);
        }
    }

    private void sendEngineCommand(DialogInterface dialog) {
        if (engineStarted) {
            pressEngineButton();
            return;
        }
        if (!CarOperator.getInstance().isBleConnected()) {
            if (carNowInfo != null && !carNowInfo.isIsOnline()) {
                String s = "240108000000000000000024";
                sendOfflineCommand(s);
                return;
            }
        }
        ConnectHelper.getInstance().connect(getActivity(), result -> onEngineResult(result));
    }

    private void pressEngineButton() {
        engineClickListener.onClick(iv_engine);
    }

    private void onEngineResult(String result) {
        onBleConnected();
        iv_engine.postDelayed(() -> pressEngineButton(), 2000);
    }

}
