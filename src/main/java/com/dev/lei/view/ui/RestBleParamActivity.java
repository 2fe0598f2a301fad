package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.rennefen.zllib.ble.BleAuthType;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBLEParam;
import com.rennefen.zllib.ble.ZLBleData;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleState;

public class RestBleParamActivity extends BaseActivity {

    private boolean connected;
    private StringBuffer logBuffer = new StringBuffer();
    private String macAddress = "C0:00:00:00:00:00";
    private String passkey = "000000000000";
    private String terminalNo = "000000000000";
    private TextView logView;
    private Button setButton;

    @Override
    protected void onBeforeInitData() {
        ZLBleEvent bleEvent = ZLBleEvent.INSTANCE;
        bleEvent.getBleState().observe(this, this::onBleStateChanged);
        bleEvent.getBleData().observe(this, this::onBleDataReceived);
    }

    private void onBleStateChanged(ZLBleState state) {
        if (state.getMac().equals(macAddress)) {
            connected = state.getConn();
            appendLog("连接:" + (connected ? "成功" : "失败"));
            if (connected) {
                startWrite();
            }
        }
    }

    private void onBleDataReceived(ZLBleData data) {
        if (data.getMac().equals(macAddress)) {
            appendLog("rcv->" + data.getHex());
        }
    }

    private void onResetConfirmed(DialogInterface dialog, int s) {
        requestBleAndConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZLBLE.INSTANCE.disconnectDevice(macAddress, true);
    }

    private void onResetClick(View v) {
        logBuffer = new StringBuffer();
        logView.setText(logBuffer.toString());
        CarInfoBean carInfo = UserSession.getInstance().getCurrentCar();
        if (carInfo == null || carInfo.getBluetooth() == null) {
            ToastUtils.showShort("请先选择要操作的车辆蓝牙");
            return;
        }
        BluetoothBean bluetooth = carInfo.getBluetooth();
        DialogHelper.getInstance().showMessageWithListener(
                "确定将:" + carInfo.getPlateNo() + "的蓝牙:" + bluetooth.getTerminalNo() + " 重置?",
                this::onResetConfirmed
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_ble_param;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle2("重置蓝牙参数");
        logView = findView(R.id.tv_log);
        setButton = findView(R.id.btn_set);
        setButton.setOnClickListener(this::onResetClick);
    }

    @Override
    protected void initListener() {

    }

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), RestBleParamActivity.class));
    }

    private void sendHexData(String hexData) {
        if (connected) {
            ZLBLE.INSTANCE.sendHexData(macAddress, hexData, null);
        }
    }

    private void writeTerminalNo(final BluetoothBean bluetooth) {
        String sendCmd = "2444" + "0C" + bluetooth.getTerminalNo() + bluetooth.getPasskey() + "24";
        sendHexData(sendCmd);
    }

    // 设置默认参数
    private void sendDefaultSetting() {
        String sendCmd = "241708000000000000000024";
        sendHexData(sendCmd);
    }

    private void finishWrite() {
        appendLog("写入成功，请返回主界面连接测试");
        ZLBLE.INSTANCE.disconnectDevice(macAddress, true);
    }

    private void connectDevice(boolean b) {
        if (b) {
            ZLBLEParam connectionParam = new ZLBLEParam(terminalNo, macAddress, passkey, BleAuthType.NORMAL);
            ZLBLE.INSTANCE.connectNow(connectionParam);
        }
    }

    private void appendLog(String message) {
        logBuffer.append(message + "\n");
        logView.setText(logBuffer.toString());
    }

    private void startWrite() {
        CarInfoBean carInfoBean = UserSession.getInstance().getCurrentCar();
        if (carInfoBean == null || carInfoBean.getBluetooth() == null) {
            return;
        }
        BluetoothBean bluetooth = carInfoBean.getBluetooth();
        byte[] bytes = ("CarLink" + bluetooth.getTerminalNo()).getBytes();
        String sendCmd = "2445" + AppUtil.intToHex(bytes.length) + ConvertUtils.bytes2HexString(bytes) + "24";
        sendHexData(sendCmd);
        setButton.postDelayed(() -> {
            writeTerminalNo(bluetooth);
        }, 500L);
        setButton.postDelayed(() -> {
            sendDefaultSetting();
        }, 1500L);
        setButton.postDelayed(() -> {
            finishWrite();
        }, 2500L);

        appendLog("开始写入，请等待");
    }

    @SuppressLint("MissingPermission")
    private void requestBleAndConnect() {
        ZLPermission.requestPermissionBLE(this::connectDevice);
    }
}
