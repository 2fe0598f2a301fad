package com.dev.lei.operate;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.ble.ZLEvent;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.listener.OnBleParamListener;
import com.dev.lei.utils.CarBleState;
import com.dev.lei.utils.UserSession;
import com.rennefen.zllib.ble.BleAuthType;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBLEParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 旧页面用的控车入口：蓝牙连接状态、摇一摇设置与执行、控制盒参数（IP/端口/APN/蓝牙名）读写。
 * 指令发送交给 BleCommandController，连接交给 ZLBLE。
 */
public class CarOperator {
    /** 波特率表，下标即控制盒编码 */
    public static final int[] baudRates = BleCommandController.BAUD_RATES;

    private static final String CMD_LOCK = "240408000000000000000024";
    private static final String CMD_UNLOCK = "240308000000000000000024";
    // 参数指令码：09 IP，0A 端口，0B APN，0C APN用户名，0D APN密码，0E 蓝牙名
    private static final String CODE_IP = "09";
    private static final String CODE_PORT = "0A";
    private static final String CODE_APN = "0B";
    private static final String CODE_APN_NAME = "0C";
    private static final String CODE_APN_PWD = "0D";
    private static final String CODE_BLE_NAME = "0E";

    private static final String KEY_SHAKE_ENABLE = "key_shake_enable_";
    private static final String KEY_SHAKE_THRESHOLD = "key_shake_threshold_";
    private static final int DEFAULT_SHAKE_THRESHOLD = 6000;
    private static final long CONNECT_TIMEOUT = 5000;

    private static CarOperator instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    // 待写入的参数：指令码 -> 数据(hex)
    private final Map<String, String> pendingParams = new HashMap<>();
    private OnBleParamListener paramListener;
    private boolean active;// 蓝牙调试页占用连接
    private boolean inKeyGen;// 正在配钥匙

    private CarOperator() {
    }

    public static CarOperator getInstance() {
        if (instance == null) {
            instance = new CarOperator();
        }
        return instance;
    }

    // ---------- 摇一摇设置（按终端号/蓝牙MAC保存） ----------

    public static boolean isShakeEnabled(String sn) {
        return SPUtils.getInstance().getBoolean(KEY_SHAKE_ENABLE + sn, false);
    }

    /** 摇一摇灵敏度：加速度变化阈值，越小越灵敏 */
    public static int getShakeSensitivity(String sn) {
        return SPUtils.getInstance().getInt(KEY_SHAKE_THRESHOLD + sn, DEFAULT_SHAKE_THRESHOLD);
    }

    public static int getShakeMode(String mac) {
        return getShakeSensitivity(mac);
    }

    // ---------- 连接 ----------

    public static boolean isConnected(String mac) {
        return !StringUtils.isEmpty(mac) && ZLBLE.INSTANCE.isConn(mac);
    }

    @SuppressLint("MissingPermission")
    public static boolean isBound(String mac) {
        try {
            return !StringUtils.isEmpty(mac) && ZLBLE.INSTANCE.isBound(mac);
        } catch (Exception e) {
            return false;
        }
    }

    /** 系统配对/取消配对 */
    @SuppressLint("MissingPermission")
    public static void setBound(boolean bound, String mac) {
        if (StringUtils.isEmpty(mac)) {
            return;
        }
        try {
            if (bound) {
                ZLBLE.INSTANCE.pair(mac);
            } else {
                ZLBLE.INSTANCE.cancelBound(mac);
            }
        } catch (Exception e) {
            LogUtils.e("setBound failed: " + e.getMessage());
        }
    }

    public boolean isConnected() {
        return BleCommandController.getInstance().isConnected();
    }

    public boolean isBleConnected() {
        return isConnected();
    }

    /** 蓝牙控车：已连上，或车辆只有蓝牙没有GPS */
    public boolean isBleMode() {
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        return isConnected() || (car != null && car.getBluetooth() != null && car.getGps() == null);
    }

    /** 连接蓝牙，mac 为空时连接当前车的蓝牙 */
    public void connect(String mac) {
        BluetoothBean bt = UserSession.getInstance().getBluetooth();
        if (bt == null) {
            notifyState(5, "No bluetooth device");
            return;
        }
        String target = StringUtils.isEmpty(mac) ? bt.getMacAddress() : mac;
        notifyState(0, "Connecting...");
        ZLBLE.INSTANCE.connectNow(new ZLBLEParam(bt.getTerminalNo(), target, bt.getPasskey(), BleAuthType.NORMAL));
        handler.postDelayed(this::reportConnectResult, CONNECT_TIMEOUT);
    }

    private void reportConnectResult() {
        notifyState(isConnected() ? 4 : 3, "");
    }

    /** 控制启停前确保蓝牙已连接 */
    public void prepareEngineControl() {
        if (UserSession.getInstance().getBluetooth() != null && !isConnected()) {
            connect("");
        }
    }

    public void disconnect() {
        BleCommandController.getInstance().disconnectWithReason("CarOperator.disconnect");
        notifyState(3, "");
    }

    public void disconnectBle() {
        disconnect();
    }

    /** 换车：断开旧车蓝牙，清掉未写入的参数 */
    public void onCarChanged() {
        pendingParams.clear();
        BleCommandController.getInstance().switchCar();
    }

    public void reset() {
        onCarChanged();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        setParamListener(null);
        pendingParams.clear();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setInKeyGen(boolean inKeyGen) {
        this.inKeyGen = inKeyGen;
    }

    // ---------- 指令 ----------

    /**
     * 发送指令；若是参数指令且先调用过 setIp/setPort 等，则写入该参数，否则为查询。
     */
    public void sendCommand(String cmd, boolean isUserSend) {
        if (StringUtils.isEmpty(cmd)) {
            return;
        }
        String code = cmd.length() == 24 && cmd.startsWith("24") ? cmd.substring(2, 4) : "";
        String data = pendingParams.remove(code);
        if (data != null) {
            String frame = "24" + code + toHexByte(data.length() / 2) + data + "24";
            String mac = UserSession.getInstance().getMacAddress();
            if (isConnected(mac)) {
                ZLBLE.INSTANCE.sendHexData(mac, frame, null);
            }
            return;
        }
        BleCommandController.getInstance().sendCommand(cmd, isUserSend);
    }

    /** 摇一摇：cmd 为空时按当前锁状态切换 锁/解锁 */
    public void executeShakeCommand(String cmd) {
        if (active || inKeyGen || !isConnected()) {
            return;
        }
        if (StringUtils.isEmpty(cmd)) {
            CarBleState state = ZLEvent.instance.getBleState().getValue();
            cmd = state != null && state.isLock ? CMD_UNLOCK : CMD_LOCK;
        }
        sendCommand(cmd, true);
    }

    public void shakeControl(String cmd) {
        executeShakeCommand(cmd);
    }

    // ---------- 控制盒参数 ----------

    public void setIp(String ip) {
        pendingParams.put(CODE_IP, toHex(ip));
    }

    /** 控制盒按 (端口 - 1000) 两字节保存 */
    public void setPort(int port) {
        int v = Math.max(0, port - 1000) & 0xFFFF;
        pendingParams.put(CODE_PORT, toHexByte(v >> 8) + toHexByte(v & 0xFF));
    }

    public void setApn(String apn) {
        pendingParams.put(CODE_APN, toHex(apn));
    }

    public void setApnName(String name) {
        pendingParams.put(CODE_APN_NAME, toHex(name));
    }

    public void setApnPassword(String password) {
        pendingParams.put(CODE_APN_PWD, toHex(password));
    }

    public void setBleName(String name) {
        pendingParams.put(CODE_BLE_NAME, toHex(name));
    }

    public void setParamListener(OnBleParamListener listener) {
        this.paramListener = listener;
        boolean registered = EventBus.getDefault().isRegistered(this);
        if (listener != null && !registered) {
            EventBus.getDefault().register(this);
        } else if (listener == null && registered) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** 解析参数查询的回复：24 码 长度 数据 24 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleData(BleReceiveData data) {
        OnBleParamListener listener = paramListener;
        String hex = data.getValue();
        if (listener == null || hex == null || hex.length() < 8 || !hex.startsWith("24")) {
            return;
        }
        String code = hex.substring(2, 4);
        int len = Integer.parseInt(hex.substring(4, 6), 16);
        if (hex.length() < 6 + len * 2) {
            return;
        }
        byte[] raw = ConvertUtils.hexString2Bytes(hex.substring(6, 6 + len * 2));
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        switch (code) {
            case CODE_IP:
                listener.onReadIP(text);
                break;
            case CODE_PORT:
                if (raw.length >= 2) {
                    listener.onReadPort(String.valueOf((((raw[0] & 0xFF) << 8) | (raw[1] & 0xFF)) + 1000));
                }
                break;
            case CODE_APN:
                listener.onReadApn(text);
                break;
            case CODE_APN_NAME:
                listener.onReadApnNmae(text);
                break;
            case CODE_APN_PWD:
                listener.onReadApnPassword(text);
                break;
            case CODE_BLE_NAME:
                listener.onReadBleName(text);
                break;
            default:
                break;
        }
    }

    private void notifyState(int state, String message) {
        if (paramListener != null) {
            paramListener.onBleState(state, message);
        }
    }

    private static String toHex(String text) {
        return ConvertUtils.bytes2HexString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String toHexByte(int value) {
        String hex = Integer.toHexString(value & 0xFF).toUpperCase();
        return hex.length() == 1 ? "0" + hex : hex;
    }
}
