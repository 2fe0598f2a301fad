/*
 * Drives a car control screen that talks to the vehicle only over Bluetooth, through the shared
 * BleController singleton. initView binds the widgets, hides the network-only rows and builds a
 * BleFlowHelper for connecting and password entry. initListener wires the buttons and registers
 * one BleController callback that turns each status list into lock, engine, door and trunk
 * visuals. Every command button first passes through isBleReady, which either lets the command go
 * or starts a reconnect and drops the click. The callbacks share engineRunning, startTime and the
 * current password dialog, and onDestroy releases the controller.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.data.BleDevice;
import com.dev.lei.R;
import com.dev.lei.operate.BleStatusPoller;
import com.dev.lei.operate.BleFlowHelper;
import com.dev.lei.operate.BleController;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.VerifyPasswordDialog;

import java.util.List;

/**
 * Most view fields are filled in initView and read by the callbacks registered in initListener, so
 * they must be bound before any Bluetooth event arrives.
 */
public class QBBleActivity extends BaseActivity {

    TextView tvCarNumber;
    ImageView ivCarLight;
    TextView tvCountdown;
    ImageView ivRemoteOpen;
    ImageView ivDoorLeft1;
    ImageView ivDoorLeft2;
    ImageView ivDoorRight2;
    ImageView ivDoorRight1;
    ImageView ivTailLight;
    ImageView ivBtnLock;
    ImageView ivBtnUnlock;
    ImageView ivBtnTailBox;
    ImageView ivBtnFind;
    ImageView ivNetStatus;
    TextView tvGpsStatus;
    TextView tvRunTime;
    TextView tvMileage;
    TextView tvVoltage;
    TextView tvTemp;
    EngineView2 engineView;
    TextView tvCloseSimulator;
    RadioGroup rgBtn;
    RadioButton rbCtrl;
    RadioButton rbState;
    private TextView tvLineCtrl;
    private TextView tvLineState;
    private View rlState;
    private View llCtrl;
    LinearLayout llBle;


    ImageView ivBleState;
    TextView tvNetState;
    TextView tvBleState;
    ImageView ivCarIcon;
    ImageView ivEngineTime;
    ImageView ivAir;
    private TextView tvMEngine;
    private TextView tvMDoor;
    private ImageView ivML2;
    private ImageView ivML1;
    private ImageView ivMr1;
    private ImageView ivMr2;
    private ImageView ivEngineState;
    private TextView tvMLock;
    ImageView ivGpsStatus;

    /**
     * Last engine state worked out in onStatus; onStart refuses to send a start command while it
     * is true.
     */
    private boolean engineRunning;

    /**
     * Dialog from the latest change-password click, kept so onPasswordSet can dismiss it on
     * success; it is null until the first such click.
     */
    private VerifyPasswordDialog passwordDialog;

    private Button btnChangePwd;

    /**
     * Time in ms when the start command was sent, reset to 0 once a matching running status is
     * seen; onStatus checks it against a 10000 ms window.
     */
    private long startTime;

    private BleFlowHelper bleFlowHelper;

    /**
     * key down time, ms
     */
    private long lastBackPressTime;
    private TextView tvTitle, tvLogout;


    /**
     * Opens this screen from whatever activity is on top, so callers need no Context of their own.
     */
    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), QBBleActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car9_ctrl_fragment;
    }

    /**
     * Back needs two presses within 2000 ms to log out. Example: a first press at t shows the hint
     * and stores t; a second press at t+1500 logs out, while one at t+2500 shows the hint again
     * and restarts the window. While lastBackPressTime is still 0 the gap is the whole clock
     * value, so the very first press always shows the hint.
     */
    public void exit() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            showToast(getString(R.string.hint_press_login_out) + getString(R.string.app_name));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppPrefs.getInstance().logout();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findView(R.id.tv_title);
        RelativeLayout rlTitleNormal = (RelativeLayout) findView(R.id.rl_title);
        // The cast assumes the title bar sits in a LinearLayout; its height is forced to the w140
        // dimension.
        LinearLayout.LayoutParams tile_param = (LinearLayout.LayoutParams) rlTitleNormal.getLayoutParams();
        tile_param.height = (int) getResources().getDimension(R.dimen.w140);
        rlTitleNormal.setLayoutParams(tile_param);
        tvLogout = (TextView) findView(R.id.tv_logout);
        tvTitle.setVisibility(View.VISIBLE);
        tvLogout.setVisibility(View.VISIBLE);

        //车牌号
        tvCarNumber = rootView.findViewById(R.id.tv_car_number);
        //车灯
        ivCarLight = rootView.findViewById(R.id.iv_car_light);
        //远程开启
        ivRemoteOpen = rootView.findViewById(R.id.iv_car9_remote_open);
        //左前车门
        ivDoorLeft1 = rootView.findViewById(R.id.iv_car9_door_left1);
        //左后车门
        ivDoorLeft2 = rootView.findViewById(R.id.iv_car9_door_left2);
        //右后车门
        ivDoorRight2 = rootView.findViewById(R.id.iv_car9_door_right2);
        //右前车门
        ivDoorRight1 = rootView.findViewById(R.id.iv_car9_door_right1);
        //尾箱灯
        ivTailLight = rootView.findViewById(R.id.iv_car_tail_light);
        //车锁
        ivBtnLock = rootView.findViewById(R.id.iv_btn_lock);
        //车锁解锁
        ivBtnUnlock = rootView.findViewById(R.id.iv_btn_unlock);
        //尾箱
        ivBtnTailBox = rootView.findViewById(R.id.iv_btn_tail_box);
        //寻车
        ivBtnFind = rootView.findViewById(R.id.iv_btn_find);
        //net
        ivNetStatus = rootView.findViewById(R.id.iv_net_status);
        // The network icon starts at drawable level 0.
        ivNetStatus.getDrawable().setLevel(0);
        //gps
        tvGpsStatus = rootView.findViewById(R.id.tv_gps_status);
        //里程
        tvMileage = rootView.findViewById(R.id.tv_mileage);
        //电压
        tvVoltage = rootView.findViewById(R.id.tv_voltage);
        //温度
        tvTemp = rootView.findViewById(R.id.tv_temp);
        //运转时间
        tvRunTime = rootView.findViewById(R.id.tv_run_time);


        //发动机EngineView
        engineView = rootView.findViewById(R.id.ev_engine2);

        //关闭模拟器
        tvCloseSimulator = rootView.findViewById(R.id.tv_close_simulator);
        //倒计时
        tvCountdown = rootView.findViewById(R.id.tv_countdown);

        rgBtn = rootView.findViewById(R.id.rg_btn);
        rbCtrl = rootView.findViewById(R.id.rb_ctrl);
        rbState = rootView.findViewById(R.id.rb_state);
        tvLineCtrl = rootView.findViewById(R.id.tv_line_ctrl);
        tvLineState = rootView.findViewById(R.id.tv_line_state);
        rlState = rootView.findViewById(R.id.rl_state);
        llCtrl = rootView.findViewById(R.id.ll_ctrl);


        llBle = rootView.findViewById(R.id.ll_ble);
        ivBleState = rootView.findViewById(R.id.iv_ble_state);
        tvNetState = rootView.findViewById(R.id.tv_net_state);
        tvBleState = rootView.findViewById(R.id.tv_ble_state);
        ivCarIcon = rootView.findViewById(R.id.iv_car_icon);
        ivEngineTime = rootView.findViewById(R.id.iv_engine_time);
        ivAir = rootView.findViewById(R.id.iv_air);
        tvMEngine = rootView.findViewById(R.id.tv_m_engine);
        tvMDoor = rootView.findViewById(R.id.tv_m_door);
        ivML2 = rootView.findViewById(R.id.iv_m_l2);
        ivML1 = rootView.findViewById(R.id.iv_m_l1);
        ivMr1 = rootView.findViewById(R.id.car9_mr1);
        ivMr2 = rootView.findViewById(R.id.car9_mr2);
        tvMLock = rootView.findViewById(R.id.tv_m_lock);
        ivGpsStatus = rootView.findViewById(R.id.iv_gps_status);
        ivEngineState = rootView.findViewById(R.id.iv_engine_state);


        // The plate field shows the device name only when the controller already holds a device;
        // otherwise it keeps the layout's text.
        BleDevice bleDevice = BleController.getInstance().getDevice();
        if (bleDevice != null) {
            tvCarNumber.setText(bleDevice.getName());
        }
        btnChangePwd = (Button) findView(R.id.btn_change_pwd);
        btnChangePwd.setVisibility(View.VISIBLE);
        // resetViews runs before setupBleHelper, so the placeholders are in place before any
        // connect flow starts.
        resetViews();

        setupBleHelper();
    }

    protected boolean isTitleBarHidden() {
        return false;
    }


    @Override
    protected void initListener() {
        tvLogout.setOnClickListener(this::onBackClick);
        btnChangePwd.setOnClickListener(this::onChangePasswordClick);
        ivBtnLock.setOnClickListener(this::onCentralLockClick);
        ivBtnUnlock.setOnClickListener(this::onCentralUnlockClick);
        ivBtnTailBox.setOnClickListener(this::onTailBoxClick);
        ivBtnFind.setOnClickListener(this::onFindCarClick);

        // The engine view reports press progress, and the countdown text mirrors it; the start
        // command itself is sent only from onStart.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onSend(boolean b, int progress) {
                tvCountdown.setVisibility((b ? View.VISIBLE : View.GONE));
                tvCountdown.setText("" + progress);
            }

            @Override
            public void onHold(boolean b) {
                if (!b) {
                    tvCountdown.setVisibility(View.GONE);
                } else {
                    // Holding the button while disconnected starts a reconnect; the return value
                    // is ignored because the check is only used for that side effect.
                    isBleReady();
                }
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onStart() {
                // When not connected the start is dropped without a message, and no reconnect is
                // started from here.
                if (BleController.getInstance().isConnected()) {
                    if (!engineRunning) {
                        BleController.getInstance().startEngine();
                        // Recorded so onStatus can tell whether a running status arrived within 10
                        // s of this command.
                        startTime = System.currentTimeMillis();
                    } else ToastUtils.showLong("已经是启动状态,不能下发该命令");
                }
            }
        });

        // The controller keeps a single callback, so this one replaces any earlier one; every
        // handler updates the views directly.
        BleController.getInstance().setCallback(new BleController.BleCallback() {
            @Override
            public void onStartSuccess() {
                ToastUtils.showLong("启动执行成功");
            }

            // Indexes 0 to 15 are read, so a status list with fewer than 16 entries throws.
            @Override
            public void onStatus(List<Boolean> statusList) {
                tvBleState.setText(R.string.gps_on);
                ivBleState.setImageResource(R.drawable.ble_sel);
                // The engine counts as running when index 1 or index 15 is true.
                engineRunning = statusList.get(1) || statusList.get(15);
                // The lock test depends on the engine. While it runs, the car counts as locked
                // only when indexes 13 and 0 are both false; while it is stopped, it counts as
                // locked when index 2 is true and index 0 is false. Example: engine stopped, index
                // 2 true, index 0 false gives locked, so unlocked is false; engine running with
                // index 0 true gives unlocked.
                boolean unlocked = !(engineRunning ? (!statusList.get(13) && !statusList.get(0)) : (statusList.get(2) && !statusList.get(0)));

                //启动指令发出后10秒内收到启动状态
                if (statusList.get(15) && (System.currentTimeMillis() - startTime < 10000)) {
                    startTime = 0;
                    BleStatusPoller.getInstance().stop();
                }

                boolean trunkOpen = statusList.get(14);
                //锁状态
                ivBtnLock.setSelected(unlocked);
                ivBtnUnlock.setSelected(!unlocked);
                tvMLock.setText(unlocked ? "中控锁：解锁" : "中控锁：上锁");

                //发动机状态
                engineView.setEngineStatus(engineRunning);
                tvMEngine.setText(engineRunning ? "发动机：已启动" : "发动机：未启动");
                ivEngineState.setVisibility(engineRunning ? View.VISIBLE : View.GONE);

                //车门状态
                boolean leftFront = false, leftRear = false, rightFront = false, rightRear = false;
                // Index 3 marks all four doors open and overrides the per-door flags at indexes 4
                // to 7.
                if (statusList.get(3)) {
                    leftFront = true;
                    leftRear = true;
                    rightFront = true;
                    rightRear = true;
                } else {
                    leftFront = statusList.get(4);
                    leftRear = statusList.get(5);
                    rightFront = statusList.get(6);
                    rightRear = statusList.get(7);
                }

                ivDoorLeft1.setSelected(leftFront);
                ivDoorLeft2.setSelected(leftRear);
                ivDoorRight1.setSelected(rightFront);
                ivDoorRight2.setSelected(rightRear);
                // The summary reads open if any one door is open.
                tvMDoor.setText(((leftFront || leftRear || rightFront || rightRear) ? "车门：开" : "车门：关"));
                ivML1.setVisibility(leftFront ? View.VISIBLE : View.GONE);
                ivML2.setVisibility(leftRear ? View.VISIBLE : View.GONE);
                ivMr1.setVisibility(rightFront ? View.VISIBLE : View.GONE);
                ivMr2.setVisibility(rightRear ? View.VISIBLE : View.GONE);

                //尾箱状态
                ivBtnTailBox.setSelected(trunkOpen);
                ivRemoteOpen.setSelected(trunkOpen);
            }

            @Override
            public void onPasswordSet(boolean success) {
                ToastUtils.showLong(success ? "密码设置成功" : "密码设置失败");
                // On failure the dialog stays open so the user can try again.
                if (success && passwordDialog != null) {
                    passwordDialog.dismiss();
                }
            }

            @Override
            public void onVerify(boolean success, BleDevice bleDevice) {
                if (success) {
                    // Relies on setupBleHelper having already created bleFlowHelper.
                    bleFlowHelper.onVerifySuccess();
                } else {
                    ToastUtils.showLong("密码错误，请重新输入");
                    //密码错误需重新输入
                    bleFlowHelper.inputPassword(bleDevice);
                }
            }

            @Override
            public void onUnlockSuccess() {
                ToastUtils.showLong("解锁成功");
            }

            // Only the Bluetooth indicator changes; the lock, door and engine views keep their
            // last state.
            @Override
            public void onDisconnected() {
                tvBleState.setText(R.string.bt_off);
                ivBleState.setImageResource(R.drawable.ble_nor);
            }

            @Override
            public void onTrunkSuccess() {
                ToastUtils.showLong("尾箱操作成功");
            }

            @Override
            public void onFindCarSuccess() {
                ToastUtils.showLong("寻车操作成功");
            }

            @Override
            public void onLockSuccess() {
                ToastUtils.showLong("锁车成功");
            }
        });
    }

    /**
     * Returns true only when connected. Otherwise it asks bleFlowHelper to connect, anchored on
     * the Bluetooth row, and returns false, so the caller drops this click and the user must press
     * again after connecting.
     */
    private boolean isBleReady() {
        if (BleController.getInstance().isConnected()) {
            return true;
        }
        //已断开则重新连接
        bleFlowHelper.startConnect(llBle);
        return false;
    }

    /**
     * The Bluetooth row doubles as a manual connect button. BleStatusPoller.getInstance is called
     * only for the call itself; its return value is not kept.
     */
    private void setupBleHelper() {
        bleFlowHelper = new BleFlowHelper(this);
        llBle.setOnClickListener(this::onBleLayoutClick);
        BleStatusPoller.getInstance();
    }

    private void onBleLayoutClick(View view) {
        bleFlowHelper.startConnect(view);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Both fields must be non-empty and equal, or a toast asks for re-entry and nothing is sent.
     * The result comes back through onPasswordSet.
     */
    private void onPasswordConfirm(View view) {
        String oldP = passwordDialog.getInput();
        String newP = passwordDialog.getPassword();

        if (StringUtils.isEmpty(oldP) || StringUtils.isEmpty(newP) || !oldP.equals(newP)) {
            ToastUtils.showLong("两次密码不相同,请重新输入");
            return;
        }
        BleController.getInstance().setPassword(oldP);
    }

    private void onChangePasswordClick(View view) {
        if (!isBleReady()) return;
        // A new dialog is made on each click and replaces the reference that onPasswordSet
        // dismisses.
        passwordDialog = new VerifyPasswordDialog(ActivityUtils.getTopActivity());
        passwordDialog.setupNewPassword();
        passwordDialog.setConfirmListener(this::onPasswordConfirm);
        passwordDialog.show();
    }

    private void onCentralLockClick(View view) {
        if (!isBleReady()) return;
        BleController.getInstance().lock();
    }

    private void onCentralUnlockClick(View view) {
        if (!isBleReady()) return;
        BleController.getInstance().unlock();
    }

    private void onTailBoxClick(View view) {
        if (!isBleReady()) return;
        BleController.getInstance().openTrunk();
    }

    private void onFindCarClick(View view) {
        if (!isBleReady()) return;
        BleController.getInstance().findCar();
    }

    /**
     * Air and engine-time have no Bluetooth command here, so both only show a not-supported toast.
     */
    private void onAirClick(View view) {
        showBluetoothUnsupported();
    }

    private void onEngineTimeClick(View view) {
        showBluetoothUnsupported();
    }

    private void showBluetoothUnsupported() {
        ToastUtils.showLong("蓝牙不支持该功能");
    }

    /**
     * Hides the plate, GPS and network rows, fills the readings with a placeholder and shows the
     * engine as stopped until the first status arrives.
     */
    private void resetViews() {
        findView(R.id.ll_plate_no).setVisibility(View.GONE);
        findView(R.id.ll_gps).setVisibility(View.GONE);
        findView(R.id.ll_net).setVisibility(View.GONE);

        ivAir.setOnClickListener(this::onAirClick);
        ivEngineTime.setOnClickListener(this::onEngineTimeClick);

        tvGpsStatus.setText("无");
        tvMileage.setText("无");
        tvVoltage.setText("无");
        tvTemp.setText("无");
        tvRunTime.setText("无");
        engineView.setEngineStatus(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared controller after the activity's own teardown.
        BleController.getInstance().release();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled by exit and super.onKeyDown is skipped, so the default back handling
            // there does not run; other keys go to the default.
            case KeyEvent.KEYCODE_BACK: {
                exit();
                return false;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
