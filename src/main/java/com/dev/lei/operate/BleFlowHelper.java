package com.dev.lei.operate;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.text.InputType;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.InputDialog;

/**
 * QB 蓝牙连接流程：扫描当前车蓝牙 MAC 并连接 -> 打开通知 -> 校验密码（先用保存的，失败再输入）
 */
public class BleFlowHelper {
    private static final String KEY_PASSWORD = "key_qb_password_";
    private static final long SCAN_TIMEOUT = 10000;

    private final Activity activity;
    private View connectView;
    private String mac = "";
    private String password = "";
    private boolean savedTried;
    private InputDialog passwordDialog;

    public BleFlowHelper(Activity activity) {
        this.activity = activity;
    }

    /** 点击连接（view 在连接过程中禁用） */
    public void startConnect(View view) {
        if (BleController.getInstance().isConnected()) {
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            ToastUtils.showShort("请打开系统蓝牙");
            return;
        }
        mac = AppPrefs.getTargetMac();
        if (StringUtils.isEmpty(mac)) {
            ToastUtils.showShort("蓝牙MAC参数不存在");
            return;
        }
        connectView = view;
        setConnecting(true);
        savedTried = false;
        BleManager.getInstance().initScanRule(new BleScanRuleConfig.Builder()
                .setDeviceMac(mac).setScanTimeOut(SCAN_TIMEOUT).build());
        BleManager.getInstance().scanAndConnect(scanCallback);
    }

    /** 校验密码：先用保存的密码，否则弹框输入 */
    public void inputPassword(BleDevice bleDevice) {
        if (bleDevice == null || activity.isFinishing()) {
            return;
        }
        String saved = SPUtils.getInstance().getString(KEY_PASSWORD + bleDevice.getMac());
        if (!savedTried && !StringUtils.isEmpty(saved)) {
            savedTried = true;
            password = saved;
            BleController.getInstance().verify(saved);
            return;
        }
        savedTried = true;
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(activity, "请输入蓝牙密码");
            passwordDialog.setMode(InputDialog.MODE_INPUT)
                    .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                    .setButtonListener(new InputDialog.OnDialogButtonListener() {
                        @Override
                        public void onConfirm(InputDialog dialog) {
                            password = dialog.getInputText();
                            if (StringUtils.isEmpty(password)) {
                                ToastUtils.showShort("请输入密码");
                                return;
                            }
                            dialog.dismiss();
                            BleController.getInstance().verify(password);
                        }

                        @Override
                        public void onCancel(InputDialog dialog) {
                            dialog.dismiss();
                            BleManager.getInstance().disconnectAllDevice();
                        }
                    });
        }
        passwordDialog.show();
    }

    /** 校验通过：保存密码并查询一次状态 */
    public void onVerifySuccess() {
        BleDevice device = BleController.getInstance().getDevice();
        if (device != null) {
            SPUtils.getInstance().put(KEY_PASSWORD + device.getMac(), password);
        }
        ToastUtils.showShort("蓝牙已连接");
        BleController.getInstance().queryStatus();
    }

    private void setConnecting(boolean connecting) {
        if (connectView != null) {
            connectView.setEnabled(!connecting);
        }
    }

    private final BleScanAndConnectCallback scanCallback = new BleScanAndConnectCallback() {
        @Override
        public void onScanStarted(boolean success) {
            if (!success) {
                setConnecting(false);
                ToastUtils.showShort("蓝牙扫描失败");
            }
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
        }

        @Override
        public void onScanFinished(BleDevice scanResult) {
            if (scanResult == null) {
                setConnecting(false);
                ToastUtils.showShort("未找到蓝牙设备");
            }
        }

        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            setConnecting(false);
            ToastUtils.showShort("蓝牙连接失败");
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            setConnecting(false);
            BleController.getInstance().onConnected(bleDevice, () -> inputPassword(bleDevice));
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            setConnecting(false);
            BleController.getInstance().onDisconnected();
        }
    };
}
