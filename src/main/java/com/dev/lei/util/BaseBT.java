/*
 * Manages one BLE link to a device chosen by MAC and runs a fixed handshake before reporting it as
 * connected. connectTargetBle gets the BLE permission, then scans for that MAC with a 5 s timeout
 * and connects. On GATT connection it waits 500 ms and reads a 6-byte random value, derives an
 * auth code from it and the 12-hex-digit passkey through CarLib51, and writes it back. After that
 * write it waits 500 ms more and enables notifications; onConnectState(true) is sent only when
 * that succeeds. Any failed step goes through breakConnect. Incoming notifications and outgoing
 * writes travel as hex strings through OnBTListener and sendValue.
 */
package com.dev.lei.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dev.lei.R;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.utils.BluetoothBondUtils;
import com.dev.lei.utils.HexUtils;
import com.remotecar.lib.CarLib51;

import java.util.List;

public class BaseBT {
    /**
     * Optional; every use is null-checked. It receives log lines, incoming hex data and connection
     * state changes.
     */
    private OnBTListener mOnBTListener;
    /**
     * Main-looper handler that runs the 500 ms handshake delays and delayed sends; onDestroy sets
     * it to null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mMac = "";// 蓝牙的mac地址
    /**
     * Must be 12 hex digits (6 bytes) when the handshake runs, or readCryptValue disconnects.
     */
    private String mPasskey = "";// 蓝牙密钥
    /**
     * Set as soon as GATT connects, before authentication, and cleared on disconnect, connect
     * failure or breakConnect. Because of that, isConnect is already true while the handshake is
     * still running.
     */
    private BleDevice mBleDevice;// 全局蓝牙对象

    private String getString(@StringRes int resId) {
        return Utils.getApp().getString(resId);
    }

    private void sendValueNow(String content) {
        sendValue(content);
    }

    /**
     * 开启通知
     */
    private void openNotify() {
        // Last handshake step: it subscribes to the notify characteristic of the same service used
        // for reads and writes. Only its success hides the loading dialog and reports connected; a
        // failure tears the link down.
        BleManager.getInstance().notify(
                mBleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        print("onNotifySuccess...");
                        showLoadingDialog(false);
                        if (mOnBTListener != null) {
                            mOnBTListener.onConnectState(true);
                        }
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        breakConnect("onNotifyFailure");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] values) {
                        try {
                            // Each notification is passed on as a hex string, so a 3-byte packet
                            // becomes a 6-character string.
                            String value = ConvertUtils.bytes2HexString(values);
                            print("rcv->" + value);
                            if (mOnBTListener != null) {
                                mOnBTListener.onBleData(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Second handshake step, scheduled 500 ms after GATT connection. It needs both a live link and
     * a 12-character passkey, and either failing disconnects. Otherwise it reads the random-value
     * characteristic.
     */
    private void readCryptValue() {
        String passkey = mPasskey;
        String errLog = "";
        if (isConnect()) {
            if (passkey.length() == 12) {
                BleManager.getInstance().read(
                        mBleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400004-b5a3-f393-e0a9-e50e24dcca9e",
                        new BleReadCallback() {
                            @Override
                            public void onReadSuccess(final byte[] data) {
                                try {
                                    String randomValue = HexUtils.toHex(data);
                                    print("BLE-random:" + randomValue);
                                    // Only a 6-byte random value is answered; other lengths send
                                    // nothing and do not disconnect.
                                    if (data.length == 6) {
                                        CarLib51 carLib = new CarLib51();
                                        // The 12-character passkey converts to 6 bytes that pair
                                        // with the 6 random bytes. The resulting code is framed
                                        // between a fixed hex prefix and suffix before it is
                                        // written.
                                        byte[] result = carLib.getAuthCode(data,
                                                ConvertUtils.hexString2Bytes(passkey));
                                        String resultString = ConvertUtils.bytes2HexString(result);
                                        String sendValue = "241008" + resultString + "000024";
                                        print("BLE-randomRSR:" + sendValue);
                                        sendVerifyValue(sendValue);
                                        print("发送验证:...");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onReadFailure(final BleException exception) {
                                print("随机数读取 onReadFailure:" + exception.getCode() +
                                        " desc:" + exception.getDescription());
                                breakConnect("onReadFailure random data");
                            }
                        });
            } else {
                // 秘钥错误
                errLog = "秘钥错误";
                print(errLog);
                breakConnect(errLog);
            }
        } else {
            // 蓝牙未连接
            errLog = "蓝牙未连接";
            print(errLog);
            breakConnect("readCryptValue " + errLog);
        }
    }

    /**
     * Third handshake step: it writes the framed auth code to the write characteristic. A failed
     * write disconnects; a successful one leads on to openNotify.
     */
    private void sendVerifyValue(String sendContent) {
        BleManager.getInstance().write(
                mBleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
                ConvertUtils.hexString2Bytes(sendContent),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (mHandler != null) {
                            // The handler is null after onDestroy, so a write that completes late
                            // schedules nothing.
                            mHandler.postDelayed(BaseBT.this::openNotify, 500);
                        }
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        print("sendVerifyValue fail");
                        breakConnect("sendVerifyValue fail");
                    }
                });
    }

    /**
     * 扫描并连接回调
     */
    private final BleScanAndConnectCallback mBleCallBack = new BleScanAndConnectCallback() {
        // The same callback serves scanAndConnect and the direct connect fallback in
        // onScanFinished.
        @Override
        public void onScanStarted(boolean success) {
            LogUtils.e("onScanStarted:" + success);
            if (success) {
                showLoadingDialog(true);
            }

            print("开启扫描:" + success);
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            LogUtils.e("onScanning:");
            if (!StringUtils.isEmpty(bleDevice.getName())) {
                print("扫描到:" + bleDevice.getName());
            }
        }

        @Override
        public void onScanFinished(BleDevice scanResult) {
            // No device matched the MAC before the 5 s scan timeout, so it falls back to
            // connecting straight to the stored MAC with the same callback.
            if (scanResult == null) {
                showLoadingDialog(false);
                BleManager.getInstance().connect(mMac, mBleCallBack);
                print("扫描完成 未找到设备");
            } else {
                print("扫描完成:" + scanResult.getName());
            }
        }

        @Override
        public void onStartConnect() {
            if (mOnBTListener != null) {
                mOnBTListener.onConnectState(false);
            }
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            showLoadingDialog(false);
            if (mOnBTListener != null) {
                mOnBTListener.onConnectState(false);
            }

            // The library's error code is appended to the message to tell failures apart.
            ToastUtils.showShort(getString(R.string.hint_connect_failed) +
                    exception.getCode());
            mBleDevice = null;
        }

        @Override
        public void onConnectSuccess(
                BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogUtils.e("onConnectSuccess:");
            // The device is stored here so isConnect and the handshake reads and writes can reach
            // it; the 500 ms delay comes before the random-value read.
            mBleDevice = bleDevice;
            if (mHandler != null) {
                mHandler.postDelayed(BaseBT.this::readCryptValue, 500);
            }
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            showLoadingDialog(false);
            mBleDevice = null;
            if (mOnBTListener != null) {
                mOnBTListener.onConnectState(false);
            }
        }
    };

    /**
     * Removes the system pairing of the current device through BluetoothBondUtils; it does nothing
     * when no device is held, and any exception is only printed.
     */
    public void cancelBound() {
        try {
            if (mBleDevice != null) {
                BluetoothDevice device = mBleDevice.getDevice();
                if (device != null) {
                    BluetoothBondUtils.removeBond(BluetoothDevice.class, device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检测蓝牙是否连接
     *
     * @return true已连接
     */
    public boolean checkConnect(boolean toast) {
        // With toast true, a missing link is also shown to the user; sendValue uses this form.
        boolean connect = isConnect();
        if (toast && !connect) {
            MessageHelper.getInstance().showToast(getString(R.string.not_connect_ble));
        }

        return connect;
    }

    /**
     * 发动连接
     */
    public void connectTargetBle() {
        // Needs initParam called first: an empty MAC or Bluetooth turned off reports disconnected
        // and stops. Otherwise scanning starts only once the permission request grants access.
        if (StringUtils.isEmpty(getMac())) {
            if (mOnBTListener != null) {
                mOnBTListener.onConnectState(false);
            }

            return;
        }

        if (!BleManager.getInstance().isBlueEnable()) {
            ToastUtils.showShort(R.string.bluetooth_not_open);
            if (mOnBTListener != null) {
                mOnBTListener.onConnectState(false);
            }

            return;
        }

        ZLPermission.requestPermissionBLE(new ZLPermission.OnPermissionListener() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                // The rule must be installed before scanAndConnect, because the scan filters on
                // this MAC and stops after 5000 ms.
                BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                        .setScanTimeOut(5000)  // 扫描超时时间
                        .setDeviceMac(getMac())
                        .build();

                BleManager.getInstance().initScanRule(scanRuleConfig);
                BleManager.getInstance().scanAndConnect(mBleCallBack);
            }

            @Override
            public void onDenied(@NonNull List<String> doNotAskAgainPermissions, @NonNull List<String> denials) {
            }

            @Override
            public void onNext() {
            }
        });
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    public String getMac() {
        return mMac;
    }

    /**
     * Pairs with onDestroy, which clears the same CarOperator active flag.
     */
    public void initFirst() {
        CarOperator.getInstance().setActive(true);
    }

    public void initParam(String mac, String passkey) {
        mMac = mac;
        mPasskey = passkey;
    }

    /**
     * 返回是否已连接
     *
     * @return true已连接
     */
    public boolean isConnect() {
        return mBleDevice != null && BleManager.getInstance().isConnected(mBleDevice);
    }

    /**
     * Toggles the link. Since isConnect is true from GATT connection, a click during the handshake
     * also disconnects.
     */
    public void onClickConnect() {
        if (isConnect()) {
            breakConnect("click break btn");
        } else {
            connectTargetBle();
        }
    }

    public void onDestroy() {
        CarOperator.getInstance().setActive(false);
        // Drops pending handshake steps and delayed sends; with the handler then null, callbacks
        // that check it schedule nothing more.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Every log line goes both to Logcat and to the listener, so the UI can show the handshake
     * trace.
     */
    public void print(String log) {
        LogUtils.e("BaseBT: " + log);
        if (mOnBTListener != null) {
            mOnBTListener.onBleLog(log);
        }
    }

    /**
     * Sends only when the link is up, and otherwise shows the not-connected toast. The value is a
     * hex string such as "A1FF", which becomes 2 bytes. An exception while converting or writing
     * is only logged, while a failed write callback disconnects the link.
     */
    public void sendValue(String value) {
        if (checkConnect(true)) {
            try {
                byte[] data = ConvertUtils.hexString2Bytes(value);
                BleManager.getInstance().write(
                        mBleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", data,
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                print("send->" + ConvertUtils.bytes2HexString(justWrite));
                            }

                            @Override
                            public void onWriteFailure(final BleException exception) {
                                print("sendVerifyValue fail");
                                breakConnect("sendVerifyValue fail");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("sendValue err:" + value);
            }
        }
    }

    /**
     * Delay is in milliseconds; the send runs on the main looper and checks the connection only
     * when it fires.
     */
    public void sendValueDelay(String value, int delay) {
        mHandler.postDelayed(() -> sendValueNow(value), delay);
    }

    public void setOnBTListener(OnBTListener listener) {
        mOnBTListener = listener;
    }

    protected void showLoadingDialog(boolean show) {
        if (show) {
            MessageHelper.getInstance().showLoading("", true);
        } else {
            MessageHelper.getInstance().hideLoading();
        }
    }

    /**
     * Disconnects every device BleManager holds, not just this one, then reports disconnected and
     * clears the device so isConnect becomes false.
     */
    void breakConnect(String log) {
        print(log);
        showLoadingDialog(false);
        BleManager.getInstance().disconnectAllDevice();
        if (mOnBTListener != null) {
            mOnBTListener.onConnectState(false);
        }

        mBleDevice = null;
    }

    /**
     * 蓝牙状态监听
     */
    public interface OnBTListener {
        /**
         * 日志回调
         */
        void onBleLog(String log);

        /**
         * 蓝牙返回数据报文
         */
        void onBleData(String data);

        /**
         * 蓝牙连接状态
         *
         * @param isConnected 是否已连接
         */
        void onConnectState(boolean isConnected);
    }
}
