/*
 * Sits between the BLE link and the app's car state, sending hex command frames to the connected
 * control box and turning frames that come back into CarBleState updates. After a connection,
 * scheduleBoot(true) flushes any queued command at 500 ms and runs onBleConnected at 5 s.
 * onBleConnected schedules an auth probe, box-binding settings, a per-box heartbeat and an offline
 * query series on one main-thread Handler, each at a growing delay. Incoming frames enter
 * onBleDataReceived, which picks a parser by GPS presence, by the file-configured box command
 * array or by control box id; every parser ends in updateCarState. Outgoing commands go through
 * sendCommand, which may translate, split, repeat or simulate them, and all sends end in
 * sendHexCmd.
 */
package com.dev.lei.operate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.R;
import com.dev.lei.ble.ZLEvent;
import com.dev.lei.mode.bean.BLECmd;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.DelayCmd;
import com.dev.lei.mode.bean.TypeParam;
import com.dev.lei.mode.event.BleLogEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.CarBleState;
import com.dev.lei.utils.HexUtil;
import com.dev.lei.utils.UserSession;
import com.rennefen.zl.widget.AppWidgetUtil;
import com.rennefen.zl.widget.model.CarWidgetState;
import com.rennefen.zllib.ble.ZLBLE;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙APP指令控制器，负责处理蓝牙连接成功后车型与APP交互的基础指令及业务，一些控制盒的状态，以及响应车辆状态变化
 */
public class BleCommandController implements TypeParam {
    /**
     * Public fixed frames that start and end with 0x24, the same framing this class uses when it
     * builds "24" + opcode + length + payload + "24" frames.
     */
    public static final String CMD_QUERY_ENGINE = "24410024";
    public static final String CMD_QUERY_HORN = "244A0024";
    public static final String CMD_QUERY_LIGHT = "24490024";
    public static final String CMD_QUERY_SETTING = "24430024";
    public static final String CMD_QUERY_SENSOR = "24450024";
    public static final String CMD_ALARM_SET = "241708000000000000000024";
    public static final String CMD_ALARM_CLEAR = "240808000000000000000024";
    public static final String CMD_ENGINE_STOP_EXT = "241008000000000000000024";

    // 波特率表，下标即下发给控制盒的编码
    public static final int[] BAUD_RATES = {4800, 9600, 14400, 19200, 38400, 57600, 115200, 230400, 460800, 921600, 2400};

    // 类加载时刻，此后200ms内不下发指令
    private static long START_TIME_MILLIS = System.currentTimeMillis();

    /**
     * Every delayed send and state dispatch is posted here, so they run one at a time on the UI
     * thread in delay order. Callbacks still fire after a disconnect, and sendHexCmd's isConnected
     * check turns such late sends into no-ops.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lock flag from the last state passed to updateCarState. flushPendingCommand uses it to pick
     * the opposite lock command when only the pending flag is set.
     */
    private boolean isLocked;
    /**
     * Time of the last active-command send in sendCommand. The active command is sent again only
     * once more than 20 s have passed.
     */
    private long lastEngineCmdTime;
    private boolean notifyEnabled = true;
    private boolean sendEnabled = false;
    /**
     * Set by sendOrQueue while disconnected and cleared by flushPendingCommand. Only the latest
     * queued command is kept.
     */
    private boolean hasPendingCommand;
    private String pendingCommand = "";
    /**
     * Raw command given to sendCommand, stored before any BLECmd translation. The simulated-state
     * code in sendCommand and sendConfiguredCmd compares it with the untranslated lock, unlock,
     * start and stop frames.
     */
    private String lastCommand = "";
    /**
     * Lock-setting payload the box reported in its last "2443" reply. It is empty when the
     * reported length is 0, and sendInitCmds compares it with the locally expected setting.
     */
    private String lastDeviceCmd = "";
    /**
     * Holds hex text across notifications, because a 22-character frame for box 24 can arrive
     * split over several packets.
     */
    private String cydzBuffer = "";
    /**
     * Millisecond time of the last re-query caused by a "26000706" frame. It limits those
     * re-queries to one per second.
     */
    private double lastCydzQueryTime = 0;
    /**
     * Shared by parseTldStream, parseVrdStream and parseXbmwStream. onBleDataReceived's switch
     * routes each box id to only one of them.
     */
    private String rawBuffer = "";
    private SoundPool soundPool;

    /**
     * Box details filled in by parseInfoFrame as reply frames arrive, then joined into the report
     * that uploadDeviceInfo sends. Each keeps the last value seen and starts empty.
     */
    private String ip = "";
    private String port = "";
    private String apn = "";
    private String apnName = "";
    private String apnPassword = "";
    private String simState = "";
    private String iccid = "";
    private String imsi = "";
    private String bleVersion = "";

    /**
     * Holder idiom: the JVM creates InstanceHolder's instance on the first call, giving one shared
     * controller without explicit locking.
     */
    public static BleCommandController getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The config array supplies the frame header at index 11 and the frame length in bytes at
     * index 12. The hex string is cut into chunks of that length, and each chunk that starts with
     * the header goes to handleStatusFrame. Example: length "8" gives 16 hex characters per chunk,
     * so a 40-character input is checked at offsets 0 and 16, and the last 8 characters are
     * dropped. A non-numeric length throws, and onBleDataReceived's try block catches it.
     */
    private void handleFileConfigData(String strValue, byte[] decodedData, String[] configArray) {
        logBle("Ble file handBleFileConfigData");
        String headerPrefix = configArray[11];
        // Doubled because the string holds two hex digits per byte.
        int headerLength = Integer.parseInt(configArray[12]) * 2;
        int data = strValue.length();

        // Input that does not begin with the header is dropped whole. Nothing is buffered between
        // notifications.
        if (strValue.startsWith(headerPrefix) && data >= headerLength) {
            StringBuilder queue = new StringBuilder();
            queue.append(strValue);

            for (int j = 0; j < strValue.length(); j += headerLength) {
                int start = j;
                int end = j + headerLength;
                if (end <= data) {
                    String segment = queue.substring(start, end);
                    // Chunks sit at multiples of the frame length, and a chunk without the header
                    // at its start is skipped.
                    if (segment.startsWith(headerPrefix)) {
                        handleStatusFrame(segment, configArray);
                    }
                }
            }
        }
    }

    /**
     * Starts at 20 bytes and is refreshed by getMtu whenever the session has a bluetooth bean.
     * Otherwise the last value stays.
     */
    private int mtu = 20;

    private BleCommandController() {}

    private static class InstanceHolder {
        private static final BleCommandController instance = new BleCommandController();

        static BleCommandController get() {
            return instance;
        }
    }

    /**
     * A terminal with no saved id reads -1, so on its first connection it counts as changed unless
     * its box id is itself -1. The key format must match the one used in saveControlBoxId.
     */
    private boolean isControlBoxChanged(BluetoothBean bt) {
        SPUtils sp = SPUtils.getInstance();
        String key = "BLE" + bt.getTerminalNo();
        int prev = sp.getInt(key, -1);
        return bt.getControlBoxId() != prev;
    }

    /**
     * Parses "value,count,delay". For example, "2401,3,200" means send "2401" three times, 200 ms
     * apart. Input without a comma, or without exactly three parts, gives the raw string sent once
     * with no delay. A non-numeric count or delay throws before any field is set, so the defaults
     * stay in place.
     */
    private DelayCmd parseDelayCmd(String raw) {
        DelayCmd cmd = new DelayCmd(raw, 1, 0);

        try {
            if (!StringUtils.isEmpty(raw) && raw.contains(",")) {
                String[] parts = raw.split(",");
                if (parts.length == 3) {
                    String value = parts[0];
                    int count = Integer.parseInt(parts[1]);
                    int delay = Integer.parseInt(parts[2]);
                    cmd.value = value;
                    cmd.count = count;
                    cmd.delay = delay;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cmd;
    }

    /**
     * Only the leading character is stripped, so the rule must read like "[3,2,1" with a bare
     * number last. That example tests bit 2 of byte 3 for the value 1: a byte of 0x04 gives (0x04
     * >> 2) & 1 = 1, which is true. Any other format returns false. A bad index throws, and the
     * caller's try block catches it.
     */
    private boolean checkBitCondition(String condition, byte[] byteArray) {
        if (!condition.contains(",") || !condition.startsWith("[")) {
            return false;
        }

        String[] parts = condition.substring(1).split(",");
        if (parts.length != 3) return false;

        int index = Integer.parseInt(parts[0]);
        int bit = Integer.parseInt(parts[1]);
        int state = Integer.parseInt(parts[2]);
        // Arithmetic shift sign-extends a negative byte, but bits 0–7 still come out correct
        // because only the lowest bit is kept after the shift.
        int actual = (byteArray[index] >> bit) & 1;

        return actual == state;
    }

    /**
     * code is the baud index the box reported in a "244101" reply. A frame is sent only when the
     * rate at that index differs from the target. Example: code 3 (19200) with a target of 0,
     * which becomes 38400 at index 4, sends "2441010424". A target missing from BAUD_RATES, or an
     * out-of-range code, sends nothing.
     */
    private void setBaudRate(int code, int targetBaudRate) {
        if (targetBaudRate == 0) {
            targetBaudRate = 38400;
        }

        if (code < 0 || code >= BAUD_RATES.length) return;

        String hex = "";
        if (BAUD_RATES[code] != targetBaudRate) {
            for (int j = 0; j < BAUD_RATES.length; j++) {
                if (BAUD_RATES[j] == targetBaudRate) {
                    String hexStr = ConvertUtils.int2HexString(j);
                    if (hexStr.length() == 1) {
                        hexStr = "0" + hexStr;
                    }
                    hex = "2441" + "01" + hexStr + "24";
                    break;
                }
            }
        }

        if (!StringUtils.isEmpty(hex)) {
            sendHexCmd(hex);
        }
    }

    /**
     * Single sink for every parsed or simulated state. It stores the lock flag and pushes the
     * state through ZLEvent's setValue. When a current car exists, it also refreshes the desktop
     * widget with the plate, the latest network voltage (empty when none), a fixed -1, a month/day
     * hour:minute:second timestamp, the connection flag and the mode.
     */
    private void updateCarState(CarBleState state) {
        isLocked = state.isLock;
        ZLEvent.instance.getBleState().setValue(state);
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car != null) {
            String voltage;
            CarNowInfoBean nowInfo = CarNetDataOperate.getInstance().getLatestInfo();
            if (nowInfo == null) {
                voltage = "";
            } else {
                voltage = nowInfo.getVoltage();
            }

            String time = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM/dd HH:mm:ss"));
            String mode = UserSession.getInstance().getMode(UserSession.getCurrentCarId());

            // 构建桌面小部件状态
            CarWidgetState widgetState = new CarWidgetState(car.getPlateNo(), voltage,
                    -1, state.isLock, time, isConnected(), mode);

            AppWidgetUtil.INSTANCE.updateState(Utils.getApp(),widgetState);
        }
    }

    /**
     * Accepts two frame shapes and ignores all others: exactly 12 bytes starting 24 A0 08 goes to
     * parse51, and at least 8 bytes starting 21 08 goes to parseAW. The bytes and the hex string
     * must describe the same data.
     */
    private void handleStateFrame(byte[] raw, String hex) {
        // 解析状态数据
        if (raw.length == 12 && hex.startsWith("24A008")) {
            updateCarState(CarBleState.parse51(raw));
        } else if (hex.startsWith("2108") && raw.length >= 8) {
            updateCarState(CarBleState.parseAW(raw));
        }
    }

    /**
     * 生成控制盒的查询与基础设置指令列表
     */
    private List<String> buildQueryCmds(int boxId) {
        // Box 24 gets three fixed entries, and "100000" is left unwrapped. Other boxes get the
        // BLECmd-translated lock, unlock and active settings, each wrapped as "24" + opcode
        // 43/42/46 + byte length (payload hex length / 2) + payload + "24". An empty translation
        // leaves an empty string in the list, which sendHexCmd later ignores. The list is mutable
        // because sendBoxBindCmds appends to it.
        List<String> list = new ArrayList<>();
        if (boxId == 24) {
            list.add("2600070100000000FB03FF");
            list.add("2600070101000000FC05FF");
            list.add("100000");
            return list;
        }

        String cmd8 = BLECmd.parse("240408000000000000000024");
        String cmd11 = BLECmd.parse("240308000000000000000024");
        String cmd14 = BLECmd.getActiveCmd("240308000000000000000024");

        String step1 = !StringUtils.isEmpty(cmd8) ? "2443" + HexUtil.toHexPadded(cmd8.length() / 2, 1) + cmd8 + "24" : "";
        String step2 = !StringUtils.isEmpty(cmd11) ? "2442" + HexUtil.toHexPadded(cmd11.length() / 2, 1) + cmd11 + "24" : "";
        String step3 = !StringUtils.isEmpty(cmd14) ? "2446" + HexUtil.toHexPadded(cmd14.length() / 2, 1) + cmd14 + "24" : "";

        list.add(step1);
        list.add(step2);
        list.add(step3);
        return list;
    }

    /**
     * Delays count from this call: the first command goes at 500 ms and each next one 100 ms
     * later. The save runs at the final delay, which is returned. Example: three settings plus the
     * login frame give sends at 500–800 ms and a return of 800. onBleConnected then adds that to
     * its 300, placing sendAfterConnectCmd at 1100 ms and sendOfflineRecovery at 1200 ms.
     */
    private int sendBoxBindCmds(BluetoothBean bt) {
        List<String> commands = buildQueryCmds(bt.getControlBoxId());
        int delay = 400;

        // 追加盒子ID指令
        String loginCmd = "246101" + AppUtil.toHex(bt.getControlBoxId()) + "24";
        commands.add(loginCmd);

        for (String hex : commands) {
            delay += 100;
            scheduleCmd(hex, delay);
        }

        // 全部发出后，若仍连接则保存盒子ID
        mainHandler.postDelayed(() -> onBoxIdSaved(bt), delay);
        return delay;
    }

    /**
     * Runs 5 s after scheduleBoot(true) and does nothing if the link is down by then. Devices
     * whose category is not 1101 get an auth probe at 200 ms, plus the binding sequence when the
     * box id differs from the saved one. Without binding, sendAfterConnectCmd runs at 300 ms and
     * sendOfflineRecovery at 400 ms. For category 1101 they run at 200 ms and 300 ms.
     */
    private void onBleConnected() {
        if (!isConnected()) {
            return;
        }

        BluetoothBean bt = UserSession.getInstance().getBluetooth();

        int delay = 200;
        if (bt.getDeviceCateId() != 1101) {
            mainHandler.postDelayed(() -> sendAuthProbe(), 200);
            delay = 300;
            if (isControlBoxChanged(bt)) {
                delay += sendBoxBindCmds(bt);
            }
        }

        mainHandler.postDelayed(this::sendAfterConnectCmd, delay);
        delay += 100;

        mainHandler.postDelayed(this::sendOfflineRecovery, delay);

        logBle("onNotifySuccess...");
    }

    /**
     * Frames start with "260007" and are 22 hex characters (11 bytes) long. Each pass discards the
     * text before the marker, handles and consumes one full frame, then searches again. A partial
     * frame stops the loop and waits in the buffer for more data. Subtypes 00 and 0A carry state,
     * and 06 triggers a re-query. Other subtypes are only logged.
     */
    private void handleCydzStream(String data) {
        cydzBuffer += data;

        int key = cydzBuffer.indexOf("260007");
        while (key != -1) {
            cydzBuffer = cydzBuffer.substring(key);
            if (cydzBuffer.length() >= 22) {
                String sub = cydzBuffer.substring(0, 22);

                if (sub.startsWith("26000700") || sub.startsWith("2600070A")) {
                    CarBleState state = CarBleState.parseCYDZ(ConvertUtils.hexString2Bytes(sub));
                    updateCarState(state);

                } else if (sub.startsWith("26000706")) {
                    if (System.currentTimeMillis() - lastCydzQueryTime > 1000) {
                        LogUtils.e("handCYDZState:查询状态");
                        // For box 24 this posts the configured heartbeat built by
                        // BleCommandBuilder.
                        sendAfterConnectCmd();
                        lastCydzQueryTime = System.currentTimeMillis();
                    }
                }

                LogUtils.e("handCYDZState:" + sub);
                cydzBuffer = cydzBuffer.substring(22);
                key = cydzBuffer.indexOf("260007");

            } else {
                key = -1;
            }
        }
    }

    /**
     * Same two frame shapes as handleStateFrame, but decoded with the QB parsers. It is used for
     * box 29.
     */
    private void handleQbFrame(byte[] raw, String value) {
        // 解析状态数据
        if (raw.length == 12 && value.startsWith("24A008")) {
            updateCarState(CarBleState.parse51QB(raw));
        } else if (value.startsWith("2108") && raw.length >= 8) {
            updateCarState(CarBleState.parseQB(raw));
        }
    }

    /**
     * Runs on every received frame before type-specific parsing. A first byte of 1–5 selects ip,
     * port, apn, apn name or apn password. Frames starting with 0x24 have a first byte of 36, so
     * they fall through to the 245B/245C/245D/2410 prefix checks. Exceptions from short frames are
     * swallowed, so the rest of onBleDataReceived still runs.
     */
    private void parseInfoFrame(String value, byte[] raw) {
        try {
            int code = raw[0];
            if (code == 1) {
                ip = AppUtil.bytesToString(raw);
            } else if (code == 2) {
                // Bytes 2 and 3 form a big-endian value, masked because Java bytes are signed, and
                // then 1000 is added. Example: 0x1F 0x40 gives 8000, stored as "9000".
                int portValue = (raw[2] << 8) & 0xFF00 | raw[3] & 0xFF;
                port = "" + (portValue + 1000);
            } else if (code == 3) {
                apn = AppUtil.bytesToString(raw);
            } else if (code == 4) {
                apnName = AppUtil.bytesToString(raw);
            } else if (code == 5) {
                apnPassword = AppUtil.bytesToString(raw);
            } else if (value.startsWith("245B")) {
                simState = AppUtil.decodeBytes(value, raw);
            } else if (value.startsWith("245C")) {
                iccid = AppUtil.decodeBytes(value, raw);
            } else if (value.startsWith("245D")) {
                imsi = AppUtil.decodeBytes(value, raw);
            } else if (value.startsWith("2410")) {
                bleVersion = AppConfig.getDeviceModelName(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TLD指令解析
     */
    public void parseTldStream(String data) {
        rawBuffer += data;

        int sub = rawBuffer.indexOf("DB");

        if (sub != -1) {
            rawBuffer = rawBuffer.substring(sub);
            if (rawBuffer.length() > 6) {
                String key = rawBuffer.substring(4, 6);
                if (key.equals("A1")) {
                    if (rawBuffer.length() >= 20) {
                        byte[] raw = ConvertUtils.hexString2Bytes(rawBuffer.substring(0, 20));
                        rawBuffer = rawBuffer.substring(20);
                        CarBleState state = CarBleState.parseTLDA1(raw);
                        updateCarState(state);
                        parseTldStream("");
                    }
                } else if (key.equals("A2")) {
                    if (rawBuffer.length() >= 12) {
                        byte[] raw = ConvertUtils.hexString2Bytes(rawBuffer.substring(0, 12));
                        rawBuffer = rawBuffer.substring(12);
                        CarBleState state = CarBleState.parseTLDA2(raw);
                        updateCarState(state);
                        parseTldStream("");
                    }
                } else {
                    rawBuffer = "";
                }
            }
        } else {
            rawBuffer = "";
        }
    }

    /**
     * The send happens through sendDelayedRaw, so empty frames or a dropped link at fire time send
     * nothing.
     */
    private void scheduleCmd(String hex, int delay) {
        mainHandler.postDelayed(() -> sendDelayedRaw(hex), delay);
    }

    /**
     * Looks for the marker "4C4314". Once more than 20 hex characters are buffered from the
     * marker, hex characters 8–18 (5 bytes) go to parseVRD and 18 characters are consumed. If 20
     * or fewer are present, the whole buffer is cleared. Example: marker plus 16 characters (22 in
     * total) is parsed, but exactly 20 is discarded.
     */
    private void parseVrdStream(String data) {
        rawBuffer += data;

        int sub = rawBuffer.indexOf("4C4314");
        while (sub != -1) {
            rawBuffer = rawBuffer.substring(sub);
            if (rawBuffer.length() > 20) {
                byte[] raw = ConvertUtils.hexString2Bytes(rawBuffer.substring(8, 18));
                CarBleState state = CarBleState.parseVRD(raw);
                updateCarState(state);
                rawBuffer = rawBuffer.substring(18);
            } else {
                rawBuffer = "";
            }
            sub = rawBuffer.indexOf("4C4314");
        }
    }

    /**
     * Same layout and buffering rules as parseVrdStream, but decoded with parseXBMW. It is used
     * for box 28.
     */
    private void parseXbmwStream(String data) {
        rawBuffer += data;

        int sub = rawBuffer.indexOf("4C4314");
        while (sub != -1) {
            rawBuffer = rawBuffer.substring(sub);
            if (rawBuffer.length() > 20) {
                byte[] raw = ConvertUtils.hexString2Bytes(rawBuffer.substring(8, 18));
                CarBleState state = CarBleState.parseXBMW(raw);
                updateCarState(state);
                rawBuffer = rawBuffer.substring(18);
            } else {
                rawBuffer = "";
            }
            sub = rawBuffer.indexOf("4C4314");
        }
    }

    /**
     * 校验失败处理
     */
    private void reportVerifyFailure() {
        disconnectWithReason("校验失败");

        Activity top = ActivityUtils.getTopActivity();
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (top == null || null == car || car.getBluetooth() == null) {
            return;
        }

        BluetoothBean bt = car.getBluetooth();
        if (bt != null) {
            String msg = "校验失败，请联系客服:" +
                    "mac:" + bt.getMacAddress() +
                    " key:" + bt.getPasskey();
            DialogHelper.getInstance().showMessage(msg);
        }
    }

    /**
     * 断开连接
     */
    public void disconnectWithReason(String reason) {
        logBle("断开连接：" + reason);

        final String mac = UserSession.getInstance().getMacAddress();
        ZLBLE.INSTANCE.disconnectDevice(mac, true);
    }

    /**
     * 发送指令
     */
    private void sendHexCmd(String hex) {
        if (StringUtils.isEmpty(hex) || !isConnected()) {
            return;
        }

        final String mac = UserSession.getInstance().getMacAddress();

        ZLBLE.INSTANCE.sendHexData(mac, hex, null);
    }

    /**
     * 蓝牙数据接收回调
     */
    public void onBleDataReceived(byte[] bytes, String hex) {
        try {
            // A verification pass needs no action. A failure disconnects, but this frame still
            // continues through the rest of the method.
            if (hex.startsWith("24B6010124")) {
                // 校验通过，无需处理
            } else if (hex.startsWith("24B6010224")) {
                // 校验失败
                reportVerifyFailure();
                ToastUtils.showLong("校验失败");
            }

            LogUtils.e("BLE 接收:" + hex);
            //解析控制盒信息
            parseInfoFrame(hex, bytes);
            EventBus.getDefault().post(new BleReceiveData(hex, TimeUtils.getNowString()));

            CarInfoBean car = UserSession.getInstance().getCurrentCar();
            CarInfoBean.GpsBean bean = car.getGps();
            int boxId = UserSession.getInstance().getControlBoxId();

            // 设置波特率
            if (hex.startsWith("244101") && car.getBluetooth() != null) {
                // Byte 3 holds the box's current baud index, masked to 0–255.
                int code = bytes[3] & 0xFF;
                setBaudRate(code, car.getBluetooth().getBaudRate());

            } else if (hex.startsWith("2443")) {
                // 记录控制盒当前的锁车指令设置
                int lineCmdLen = bytes[2];
                lastDeviceCmd = "";
                if (lineCmdLen != 0) {
                    lastDeviceCmd = hex.substring(6, 2 * lineCmdLen + 6);
                }

                sendInitCmds();

            } else if (hex.startsWith("FF55")) {
                CarBleState state = CarBleState.parseKCState(hex, bytes);
                updateCarState(state);

            }

            // 有GPS或未配置控制盒时使用默认解析
            if (bean != null || boxId == 0) {
                //解析状态
                handleStateFrame(bytes, hex);

                // Frames starting with 0C are handled only on this default path. Two fixed prompt
                // frames get the same fixed reply.
                if (hex.startsWith("0C0E0EB8") && bytes.length >= 10) {
                    CarBleState state = CarBleState.parseKMSEn(bytes);
                    updateCarState(state);
                } else if (hex.startsWith("0C030EBF020101D40D")) {
                    sendHexCmd("0C0E033003123451CE0D");
                } else if (hex.startsWith("0C03FF08000A0D")) {
                    sendHexCmd("0C0E033003123451CE0D");
                }

                return;
            }


            // File-configured command array for the box. Index 9 selects how received frames are
            // handled.
            String[] cmds = BleCommandStore.getInstance().getBoxCommand();
            if (cmds != null) {
                if ("1".equals(cmds[9])) {
                    // 按文件配置解析状态
                    handleFileConfigData(hex, bytes, cmds);
                    return;
                } else if ("2".equals(cmds[9])) {
                    // 不进行接收处理
                    return;
                }
            }

            switch (boxId) {
                case 5:
                    // Accepts a two-byte frame whose second byte is the bitwise complement of the
                    // first. Example: 0x5A and 0xA5 XOR to all ones, which is -1 after int
                    // promotion.
                    if (bytes.length == 2 && (bytes[0] ^ bytes[1]) == -1) {
                        updateCarState(CarBleState.parseFT(bytes[0]));
                    }
                    break;

                case 6:
                    parseVrdStream(hex);
                    break;

                case 28:
                    parseXbmwStream(hex);
                    break;

                case 29:
                    handleQbFrame(bytes, hex);
                    break;
                case 22:
                case 13:
                    handleQdwStream(hex);
                    break;
                case 20:
                    parseTldStream(hex);
                    break;
                case 24:
                    handleCydzStream(hex);
                    break;
                default:
                    //解析状态
                    handleStateFrame(bytes, hex);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前蓝牙设备的MTU
     */
    public int getMtu() {
        BluetoothBean bt = UserSession.getInstance().getBluetooth();
        if (bt != null) {
            mtu = ZLBLE.INSTANCE.getMtu(bt.getMacAddress());
        }

        return mtu;
    }

    /**
     * isUserSend only matters for the start frame "240108…": a device without start support shows
     * a hint and closes the loading dialogs. Calls within 200 ms of class load are dropped, and
     * lastCommand keeps the untranslated frame. A file config sends through sendConfiguredCmd
     * instead. Otherwise the frame may be translated by BLECmd, sent once, repeated for box 9 and
     * mirrored as a simulated state for boxes 9 and 10.
     */
    public void sendCommand(String cmd, boolean isUserSend) {
        BluetoothBean bt = UserSession.getInstance().getBluetooth();
        if (bt == null) return;

        if (!bt.isIsCanStart() && isUserSend && "240108000000000000000024".equals(cmd)) {
            ToastUtils.showShort(R.string.hint_un_support);
            DialogHelper.getInstance().dismissLoading();
            DialogHelper.getInstance().cancelTaskLoading();
            return;
        }

        // 类加载后200ms内不下发指令
        long elapsed = System.currentTimeMillis() - START_TIME_MILLIS;
        if (elapsed < 200L) return;

        lastCommand = cmd;

        String[] cmds = BleCommandStore.getInstance().getBoxCommand();
        if (cmds != null) {
            // 使用文件配置的控制盒指令
            LogUtils.e("BLE 文件配置控制");
            sendConfiguredCmd(cmd, cmds);
            return;
        }

        // 需要解析时转换指令
        if (BLECmd.needParse()) {
            cmd = BLECmd.parse(cmd);
            String tcdCmd = BLECmd.getActiveCmd(cmd);

            // With a real active command, it is sent first and the main command follows 500 ms
            // later, but only if more than 20 s have passed since the last one. Otherwise only the
            // main command is sent. The return skips the box 9 repeats and the simulated state.
            if (!StringUtils.isEmpty(tcdCmd) && !"0000".equals(tcdCmd) && !"00".equals(tcdCmd)) {
                if ((System.currentTimeMillis() - lastEngineCmdTime) > 20000) {
                    lastEngineCmdTime = System.currentTimeMillis();
                    sendHexCmd(tcdCmd);
                    final String c = cmd;
                    mainHandler.postDelayed(() -> sendDeferredParsedCmd(c), 500);
                } else {
                    sendHexCmd(cmd);
                }
                return;
            } else {
                sendHexCmd(cmd);
            }
        } else {
            sendHexCmd(cmd);
        }

        // 重复下发4次
        if (UserSession.getInstance().getControlBoxId() == 9) {
            final String c = cmd;
            mainHandler.postDelayed(() -> resendCmdFirst(c), 20);
            mainHandler.postDelayed(() -> resendCmdSecond(c), 40);
            mainHandler.postDelayed(() -> resendCmdThird(c), 60);
            mainHandler.postDelayed(() -> resendCmdFourth(c), 80);
        }

        // 按下发的指令模拟车辆状态
        if (UserSession.getInstance().getControlBoxId() == 9 || UserSession.getInstance().getControlBoxId() == 10) {
            CarBleState state = CarBleState.parseASD();
            if ("240408000000000000000024".equals(lastCommand)) {
                state.isLock = true;
            } else if ("240308000000000000000024".equals(lastCommand)) {
                state.isLock = false;
            } else if ("240108000000000000000024".equals(lastCommand)) {
                state.isEngine = true;
            } else if ("240208000000000000000024".equals(lastCommand)) {
                state.isEngine = false;
            }
            mainHandler.postDelayed(() -> dispatchState(state), 1500);
        }
    }

    /**
     * Named callbacks for the Handler. Each one only forwards its argument to sendHexCmd or
     * updateCarState.
     */
    private void sendDeferredParsedCmd(String hex) { sendHexCmd(hex); }
    private void resendCmdFirst(String hex) { sendHexCmd(hex); }
    private void resendCmdSecond(String hex) { sendHexCmd(hex); }
    private void resendCmdThird(String hex) { sendHexCmd(hex); }
    private void resendCmdFourth(String hex) { sendHexCmd(hex); }
    private void dispatchState(CarBleState state) { updateCarState(state); }

    /**
     * Used for boxes 13 and 22. One exact frame is ignored. Frames starting "AA550628" with at
     * least 14 hex characters (7 bytes) are decoded with parseQDW, and everything else is dropped.
     */
    public void handleQdwStream(String value) {
        if ("242C00000000030000000A00000024".equals(value)) return;

        if (value.startsWith("AA550628") && value.length() >= 14) {
            byte[] raw = ConvertUtils.hexString2Bytes(value);
            CarBleState state = CarBleState.parseQDW(raw);
            updateCarState(state);
        }
    }

    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    public void setSendEnabled(boolean enabled) {
        this.sendEnabled = enabled;
    }

    /**
     * Needs a non-empty session MAC address and a live ZLBLE connection to it.
     */
    public boolean isConnected() {
        String mac = UserSession.getInstance().getMacAddress();
        return !StringUtils.isEmpty(mac) && ZLBLE.INSTANCE.isConn(mac);
    }

    public void switchCar() {
        disconnectWithReason("switchCar");
    }

    /**
     * When enabled is false, nothing is scheduled. The flush at 500 ms runs whether or not the
     * link is up at that point.
     */
    public void scheduleBoot(boolean enabled) {
        if (enabled) {
            mainHandler.postDelayed(this::flushDeferred, 500);
            mainHandler.postDelayed(this::onBleConnectedDeferred, 5000);
        }
    }

    @SuppressLint("MissingPermission")
    public void sendOrQueue(String cmd) {
        if (isConnected()) {
            sendCommand(cmd, true);
        } else {
            pendingCommand = cmd;
            hasPendingCommand = true;
        }
    }

    public void onCleanup() {}

    private void flushDeferred() { flushPendingCommand(); }
    private void onBleConnectedDeferred() { onBleConnected(); }
    /**
     * Per-box frames posted by sendAfterConnectCmd: DA03 for box 20, AA55 for box 22, the built
     * heartbeat for box 24 and FF55 for box 11.
     */
    private void sendCmdDA03() { sendHexCmd("DA03A406FF86"); }
    private void sendCmdAA55() { sendHexCmd("AA550428012D"); }
    private void sendCmdFromConfig() { sendHexCmd(BleCommandBuilder.getInstance().buildHeartbeatCommand()); }
    private void sendCmdFF55() { sendHexCmd("FF55070900000000001000"); }

    /**
     * These go through sendCommand with isUserSend false, so the start-support check never
     * applies, while the 200 ms guard, file-config and BLECmd translation still do.
     */
    private void sendAuthProbe() { sendCommand("24410024", false); }
    private void sendFixedLockSetting(String hex) { sendCommand(hex, false); }
    private void sendFixedUnlockSetting(String hex) { sendCommand(hex, false); }
    private void sendFixedActiveSetting(String hex) { sendCommand(hex, false); }
    private void sendLockSetting(String hex) { sendCommand(hex, false); }
    private void sendUnlockSetting(String hex) { sendCommand(hex, false); }
    private void sendActiveSetting(String hex) { sendCommand(hex, false); }
    /**
     * Sends boxConfig[8] straight to sendHexCmd, without BLECmd translation.
     */
    private void sendDelayedCmd8(String[] cmd7) { sendHexCmd(cmd7[8]); }
    private void dispatchStateDelayed(CarBleState state) { updateCarState(state); }
    private void sendRepeatedCmd(DelayCmd d) { sendHexCmd(d.value); }
    private void sendRepeatedDelayCmd(DelayCmd d) { sendHexCmd(d.value); }
    private void sendDelayedRaw(String hex) { sendHexCmd(hex); }

    /**
     * Config indices 13–22 each hold one bit rule for checkBitCondition. Lock and engine are each
     * the OR of two rules. Tail box, four doors and front lamp take one rule each, and other
     * fields keep CarBleState's defaults.
     */
    private void handleStatusFrame(String hexStr, String[] cmd) {
        byte[] raw = ConvertUtils.hexString2Bytes(hexStr);
        boolean lockByte10 = checkBitCondition(cmd[13], raw);
        boolean lockByte11 = checkBitCondition(cmd[14], raw);
        boolean engineByte10 = checkBitCondition(cmd[15], raw);
        boolean engineByte11 = checkBitCondition(cmd[16], raw);
        boolean tailByte10 = checkBitCondition(cmd[17], raw);
        boolean leftByte21 = checkBitCondition(cmd[18], raw);
        boolean leftByte22 = checkBitCondition(cmd[19], raw);
        boolean rightByte21 = checkBitCondition(cmd[20], raw);
        boolean rightByte22 = checkBitCondition(cmd[21], raw);
        boolean frontByte22 = checkBitCondition(cmd[22], raw);

        CarBleState state = new CarBleState();
        state.isLock = (lockByte10 || lockByte11);
        state.isEngine = (engineByte10 || engineByte11);
        state.isTailbox = tailByte10;
        state.isLeftFrontDoor = leftByte21;
        state.isLeftRearDoor = leftByte22;
        state.isRightFrontDoor = rightByte21;
        state.isRightRearDoor = rightByte22;
        state.isFrontLamp = frontByte22;

        updateCarState(state);
    }

    /**
     * 控制盒的锁车指令设置与本地不一致时，重新下发锁车/解锁/激活指令设置
     */
    private void sendInitCmds() {
        int boxId = UserSession.getInstance().getControlBoxId();

        if (boxId == 24) {
            if (!"2600070100000000FB03FF".equals(lastDeviceCmd)) {
                // The fixed payload "2600070100000000FB03FF" is 22 hex characters, so its length
                // byte is 11. "100000" gives 3.
                String cmd7Hex = "2443" + HexUtil.toHexPadded(11, 1) + "2600070100000000FB03FF24";
                String cmd8Hex = "2442" + HexUtil.toHexPadded(11, 1) + "2600070101000000FC05FF24";
                String cmd9Hex = "2446" + HexUtil.toHexPadded(3, 1) + "10000024";
                mainHandler.postDelayed(() -> sendFixedLockSetting(cmd7Hex), 200);
                mainHandler.postDelayed(() -> sendFixedUnlockSetting(cmd8Hex), 300);
                mainHandler.postDelayed(() -> sendFixedActiveSetting(cmd9Hex), 400);
            }
            return;
        }

        String cmd7 = BLECmd.parse("240408000000000000000024");
        if (cmd7.equals(lastDeviceCmd)) {
            return;
        }

        String cmd8 = BLECmd.parse("240308000000000000000024");
        String cmd9 = BLECmd.getActiveCmd("240308000000000000000024");
        String cmd7Hex = !StringUtils.isEmpty(cmd7)
                ? "2443" + HexUtil.toHexPadded(cmd7.length() / 2, 1) + cmd7 + "24" : "";

        String cmd8Hex = !StringUtils.isEmpty(cmd8)
                ? "2442" + HexUtil.toHexPadded(cmd8.length() / 2, 1) + cmd8 + "24" : "";

        String cmd9Hex = !StringUtils.isEmpty(cmd9)
                ? "2446" + HexUtil.toHexPadded(cmd9.length() / 2, 1) + cmd9 + "24" : "";


        if (!StringUtils.isEmpty(cmd7Hex)) {
            mainHandler.postDelayed(() -> sendLockSetting(cmd7Hex), 200);
        }

        if (!StringUtils.isEmpty(cmd8Hex)) {
            mainHandler.postDelayed(() -> sendUnlockSetting(cmd8Hex), 300);
        }

        if (!StringUtils.isEmpty(cmd9Hex)) {
            mainHandler.postDelayed(() -> sendActiveSetting(cmd9Hex), 400);
        }
    }

    /**
     * 发送自定义控制盒指令
     */
    private void sendConfiguredCmd(String cmd, String[] boxConfig) {
        cmd = BLECmd.parse(cmd);
        String activeCmd = BLECmd.getActiveCmd(cmd);
        DelayCmd activeDelayCmd = null;

        if (!activeCmd.equals("00")) {
            activeDelayCmd = parseDelayCmd(activeCmd);
            DelayCmd finalActiveDelayCmd = activeDelayCmd;

            for (int m = 0; m < finalActiveDelayCmd.count; m++) {
                mainHandler.postDelayed(() -> sendRepeatedCmd(finalActiveDelayCmd),
                        (long) m * finalActiveDelayCmd.delay + 1);
            }
        }

        int delayTotal = activeDelayCmd != null
                ? 500 + activeDelayCmd.count * activeDelayCmd.delay
                : 500;

        DelayCmd delayCmd = parseDelayCmd(cmd);
        for (int i = 0; i < delayCmd.count; i++) {
            mainHandler.postDelayed(() -> sendRepeatedDelayCmd(delayCmd),
                    (long) i * delayCmd.delay + delayTotal);
        }

        delayTotal = delayTotal + 500 + delayCmd.count * delayCmd.delay;
        // Sent only when neither index 10 nor index 8 of the config is "0".
        if (!"0".equals(boxConfig[10]) && !"0".equals(boxConfig[8])) {
            mainHandler.postDelayed(() -> sendDelayedCmd8(boxConfig), delayTotal);
        }

        if ("2".equals(boxConfig[9])) {
            CarBleState state = CarBleState.parseASD();
            if ("240408000000000000000024".equals(lastCommand)) {
                state.isLock = true;
            } else if ("240308000000000000000024".equals(lastCommand)) {
                state.isLock = false;
            } else if ("240108000000000000000024".equals(lastCommand)) {
                state.isEngine = true;
            } else if ("240208000000000000000024".equals(lastCommand)) {
                state.isEngine = false;
            } else if ("240508000000000000000024".equals(lastCommand)) {
                // 切换尾箱状态
                state.isTailbox = !state.isTailbox;
            }

            mainHandler.postDelayed(() -> dispatchStateDelayed(state), delayTotal + 500);
        }
    }

    private void sendQueryMode() {
        sendCommand("240A08000000000000000024", false);
    }

    private void sendQueryVoltage() {
        sendCommand("241008000000000000000024", false);
    }

    /**
     * 离线超过5分钟且有GPS时，依次查询控制盒信息并上报
     */
    public void sendOfflineRecovery() {
        if (!isConnected()) {
            return;
        }

        boolean notOnline = SPUtils.getInstance().getBoolean(AppConstants.KEY_BLE_OFFLINE);
        long totalTime = System.currentTimeMillis() - SPUtils.getInstance().getLong(AppConstants.KEY_BLE_OFFLINE_LAST_TIME);
        boolean timeRemaining = totalTime > 5 * 60 * 1000L;
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        boolean hasGps = car != null && car.getGps() != null;

        if (!notOnline || !timeRemaining || !hasGps) {
            return;
        }

        mainHandler.postDelayed(() -> sendQueryStatus24(), 100);
        mainHandler.postDelayed(() -> sendQueryStatus0B(), 300);
        mainHandler.postDelayed(() -> sendQueryStatus0C(), 500);
        mainHandler.postDelayed(() -> sendQueryStatus0D(), 700);
        mainHandler.postDelayed(() -> sendQueryStatus5C(), 900);
        mainHandler.postDelayed(() -> sendQueryStatus5D(), 1100);
        mainHandler.postDelayed(() -> sendQueryStatus5B(), 1300);
        mainHandler.postDelayed(() -> sendQueryStatus09(), 1500);
        mainHandler.postDelayed(() -> sendQueryMode(), 1700);
        mainHandler.postDelayed(() -> sendQueryVoltage(), 1900);
        mainHandler.postDelayed(() -> uploadDeviceInfo(), 2000);
        SPUtils.getInstance().put(AppConstants.KEY_BLE_OFFLINE_LAST_TIME, System.currentTimeMillis());
    }

    /**
     * Only boxes 20, 22, 24 and 11 send anything. The frame is posted without delay, so it runs
     * after the current main-thread message. handleCydzStream also calls this to re-query box 24.
     */
    public void sendAfterConnectCmd() {
        if (UserSession.getInstance().getControlBoxId() == 20 && isConnected()) {
            mainHandler.post(() -> sendCmdDA03());

        } else if (UserSession.getInstance().getControlBoxId() == 22 && isConnected()) {
            mainHandler.post(() -> sendCmdAA55());

        } else if (UserSession.getInstance().getControlBoxId() == 24 && isConnected()) {
            mainHandler.post(() -> sendCmdFromConfig());

        } else if (UserSession.getInstance().getControlBoxId() == 11 && isConnected()) {
            mainHandler.post(() -> sendCmdFF55());
        }
    }

    /**
     * Joins the box fields into comma-separated key:value text, where unfilled fields appear
     * empty, such as "ip:". Success and error are both ignored, and nothing retries.
     */
    private void uploadDeviceInfo() {
        String reason = "ip:" + ip + ",port:" + port + ",apn:" + apn + ",apn_name:" + apnName
                + ",apn_password:" + apnPassword + ",sim_state:" + simState + ",iccid:" + iccid
                + ",imsi:" + imsi + ",ble_version:" + bleVersion;

        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car != null) {
            ApiClient.getInstance().uploadGpsAbnormal(car.getCarId(), reason, new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object data, String message) {
                }

                @Override
                public void onError(int code, String message, Throwable throwable) {
                }
            });
        }
    }

    /**
     * Returns when neither the flag nor the text is set. With only the flag set, it sends
     * "240308…" when locked and "240408…" otherwise. Both are cleared after the call to
     * sendCommand.
     */
    private void flushPendingCommand() {
        if (!hasPendingCommand && StringUtils.isEmpty(pendingCommand)) return;

        String cmd = isLocked ? "240308000000000000000024" : "240408000000000000000024";
        if (!StringUtils.isEmpty(pendingCommand)) {
            cmd = pendingCommand;
        }
        sendCommand(cmd, false);

        pendingCommand = "";
        hasPendingCommand = false;
    }

    /**
     * 仍连接时保存盒子ID
     */
    private void onBoxIdSaved(BluetoothBean bt) {
        BleCommandController cmd = getInstance();
        if (cmd.isConnected()) {
            saveControlBoxId(bt);
        }
    }

    /**
     * The key must match the one isControlBoxChanged reads.
     */
    private void saveControlBoxId(BluetoothBean bt) {
        SPUtils sp = SPUtils.getInstance();
        int boxId = bt.getControlBoxId();
        String mac = bt.getTerminalNo();
        String key = "BLE" + mac;
        sp.put(key, boxId);
    }

    /**
     * Posts a timestamped entry on EventBus for any in-app BLE log listener.
     */
    private void logBle(String text) {
        BleLogEvent log = new BleLogEvent(TimeUtils.getNowString(), text);
        EventBus.getDefault().post(log);
    }

    /**
     * Query frames used by sendOfflineRecovery. Replies starting 245B, 245C and 245D fill
     * simState, iccid and imsi through parseInfoFrame's prefix checks.
     */
    private void sendQueryStatus24() { sendCommand("24440024", false); }
    private void sendQueryStatus0B() { sendCommand("240B08000000000000000024", false); }
    private void sendQueryStatus0C() { sendCommand("240C08000000000000000024", false); }
    private void sendQueryStatus0D() { sendCommand("240D08000000000000000024", false); }
    private void sendQueryStatus5C() { sendCommand("245C0024", false); }
    private void sendQueryStatus5D() { sendCommand("245D0024", false); }
    private void sendQueryStatus5B() { sendCommand("245B0024", false); }
    private void sendQueryStatus09() { sendCommand("240908000000000000000024", false); }

}
