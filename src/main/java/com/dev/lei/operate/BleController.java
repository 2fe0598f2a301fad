package com.dev.lei.operate;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dev.lei.constant.AppConstants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * QB 蓝牙钥匙（QBBleActivity）：Nordic UART 服务上收发 24 帧，密码校验通过后可控车。
 * 控车 24 cc 08 00..00 24，应答 24 cc 01 rr 24（rr=01 成功）；
 * 校验密码 24 B6 len 密码ASCII 24，改密码 24 B5 len 密码ASCII 24，应答同上；
 * 状态 21 08 s0 s1 .. 或 24 A0 08 s0 s1 .. 24，两个状态字节按位(低位在前)组成 16 项状态。
 */
public class BleController {
    private static final String SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String CMD_STATUS = "24A00024";
    private static final int VERIFY = 0xB6;
    private static final int SET_PASSWORD = 0xB5;
    // 启动后轮询状态的时长
    private static final long START_POLL_MS = 10000;

    private static final BleController INSTANCE = new BleController();

    private BleDevice device;
    private BleCallback callback;

    public interface BleCallback {
        void onStartSuccess();

        void onStatus(List<Boolean> statusList);

        void onPasswordSet(boolean success);

        void onVerify(boolean success, BleDevice bleDevice);

        void onUnlockSuccess();

        void onDisconnected();

        void onTrunkSuccess();

        void onFindCarSuccess();

        void onLockSuccess();
    }

    private BleController() {
    }

    public static BleController getInstance() {
        return INSTANCE;
    }

    public void setCallback(BleCallback callback) {
        this.callback = callback;
    }

    public BleDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return device != null && BleManager.getInstance().isConnected(device);
    }

    /** 连接成功后打开通知，成功后执行 onReady（输入密码） */
    void onConnected(BleDevice bleDevice, Runnable onReady) {
        device = bleDevice;
        BleManager.getInstance().notify(bleDevice, SERVICE, NOTIFY, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                onReady.run();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                LogUtils.e("QB notify:" + exception);
                BleManager.getInstance().disconnectAllDevice();
                onDisconnected();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                onData(data);
            }
        });
    }

    void onDisconnected() {
        device = null;
        BleStatusPoller.getInstance().stop();
        if (callback != null) {
            callback.onDisconnected();
        }
    }

    void verify(String password) {
        write(passwordFrame(VERIFY, password));
    }

    public void setPassword(String password) {
        write(passwordFrame(SET_PASSWORD, password));
    }

    public void lock() {
        write(AppConstants.CMD_CODE_0408);
    }

    public void unlock() {
        write(AppConstants.CMD_CODE_0308);
    }

    public void openTrunk() {
        write(AppConstants.CMD_CODE_0508);
    }

    public void findCar() {
        write(AppConstants.CMD_CODE_0608);
    }

    public void startEngine() {
        write(AppConstants.CMD_CODE_0108);
        BleStatusPoller.getInstance().start(this::queryStatus, START_POLL_MS);
    }

    void queryStatus() {
        write(CMD_STATUS);
    }

    /** 页面销毁：停止轮询、断开、清回调 */
    public void release() {
        BleStatusPoller.getInstance().stop();
        callback = null;
        if (device != null) {
            BleManager.getInstance().disconnectAllDevice();
            device = null;
        }
    }

    private static String passwordFrame(int cmd, String password) {
        byte[] pw = password == null ? new byte[0] : password.getBytes(StandardCharsets.US_ASCII);
        return ConvertUtils.bytes2HexString(new byte[]{0x24, (byte) cmd, (byte) pw.length})
                + ConvertUtils.bytes2HexString(pw) + "24";
    }

    private void write(String hex) {
        if (!isConnected()) {
            return;
        }
        BleManager.getInstance().write(device, SERVICE, WRITE, ConvertUtils.hexString2Bytes(hex), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                LogUtils.e("QB write:" + exception);
            }
        });
    }

    private void onData(byte[] data) {
        if (callback == null || data == null || data.length < 4) {
            return;
        }
        int b0 = data[0] & 0xFF;
        int b1 = data[1] & 0xFF;
        if (b0 == 0x21 && b1 == 0x08) {
            callback.onStatus(bits(data[2], data[3]));
        } else if (b0 == 0x24 && b1 == 0xA0 && data.length >= 5) {
            callback.onStatus(bits(data[3], data[4]));
        } else if (b0 == 0x24 && data[2] == 0x01) {
            boolean ok = data[3] == 0x01;
            switch (b1) {
                case VERIFY:
                    callback.onVerify(ok, device);
                    break;
                case SET_PASSWORD:
                    callback.onPasswordSet(ok);
                    break;
                case 0x01:
                    if (ok) callback.onStartSuccess();
                    break;
                case 0x03:
                    if (ok) callback.onUnlockSuccess();
                    break;
                case 0x04:
                    if (ok) callback.onLockSuccess();
                    break;
                case 0x05:
                    if (ok) callback.onTrunkSuccess();
                    break;
                case 0x06:
                    if (ok) callback.onFindCarSuccess();
                    break;
                default:
                    break;
            }
        }
    }

    private static List<Boolean> bits(byte s0, byte s1) {
        List<Boolean> list = new ArrayList<>(16);
        for (int i = 0; i < 16; i++) {
            int b = i < 8 ? s0 : s1;
            list.add(((b >> (i % 8)) & 1) == 1);
        }
        return list;
    }
}
