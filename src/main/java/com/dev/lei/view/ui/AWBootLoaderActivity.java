/*
 * Drives a firmware upgrade of a BLE-connected host over YMODEM. Once a model arrives through
 * EventBus and the user taps submit, the screen checks GPS and BLE permissions and connects to the
 * fixed MAC. The connection-state observer then fires a timed series of hex commands and a
 * firmware download. YmodemSender streams the downloaded file: its packets go out through sendHex
 * and its replies come back through parseReply. Log updates go through a main-looper Handler, and
 * the shared connected flag gates every outgoing write.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ZJCarModel;
import com.dev.lei.net.FileDownloader;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.ymodem.YmodemListener;
import com.dev.lei.operate.ymodem.YmodemSender;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.view.widget.Label51;
import com.rennefen.zllib.ble.BleAuthType;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBLEParam;
import com.rennefen.zllib.ble.ZLBleData;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleState;

import java.io.File;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AWBootLoaderActivity extends BaseActivity {
    private String deviceId = "332403228920";
    private String mac = "F3:24:03:22:89:20";
    private String deviceName = "";
    private Label51 idLabel, versionLabel;
    private TextView progressView, dataView, logView, clearView;
    private Button submitButton;
    private Handler handler;
    /**
     * Holds the latest connection state reported for mac; while false, sendHex drops every command
     * silently, including YMODEM packets.
     */
    private boolean connected;
    /**
     * Non-null only from startYmodem until finishUpgrade or onDestroy; parseReply forwards
     * unrecognised replies to it while set.
     */
    private YmodemSender ymodemSender;
    /**
     * Set by onCheckVersion; startBleUpgrade refuses to connect while it is null, and
     * downloadFirmware reads its URL.
     */
    private ZJCarModel selectedModel;
    /**
     * Filled by parseReply with an entry of BleCommandController.BAUD_RATES; nothing else in this
     * class reads it.
     */
    private int hostVersion;
    /**
     * Whole log text, re-rendered into logView on every append and emptied by onClearClick.
     */
    private String logText = "";


    private void sendCommand(String commandHex) {
        sendHex(commandHex);
    }

    public static void start(String deviceName) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AWBootLoaderActivity.class);
        intent.putExtra("key_intent", deviceName);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Writes go to the fixed mac with a null callback, so there is no per-write confirmation here;
     * when disconnected the hex is dropped without any log line.
     */
    private void sendHex(String hex) {
        if (connected) {
            ZLBLE.INSTANCE.sendHexData(mac, hex, null);
        }
    }

    private void startYmodem(String filePath, String fileName) {
        if (!connected) {
            postLog("蓝牙未连接，请重试");
            return;
        }
        // Each packet the sender produces arrives in onDataReady as bytes and is written to BLE as
        // a hex string through sendCommand.
        ymodemSender = new YmodemSender.Builder().context(this)
                .filePath(filePath)
                .fileName(fileName)
                .header("")
                .listener(new YmodemListener() {
                    private void finishTransfer() {
                        finishUpgrade();
                    }

                    @Override
                    public void onDataReady(byte[] data) {
                        LogUtils.e("onDataReady:" + ConvertUtils.bytes2HexString(data));

                        String hexString = ConvertUtils.bytes2HexString(data);
                        sendCommand(hexString);
                    }

                    @Override
                    public void onComplete() {
                        // Waits 500 ms before finishUpgrade, which cancels and drops the sender
                        // and resends the first setup command.
                        handler.postDelayed(this::finishTransfer, 500);
                    }

                    @Override
                    public void onFailed(String reason) {
                        postLog("onFailed:" + reason);
                    }

                    @Override
                    public void onProgress(int sent, int total) {
                        // Integer percentage clamped at 100, e.g. sent 3000 of total 4096 gives
                        // 300000 / 4096 = 73%.
                        int progress = sent * 100 / total;
                        progress = Math.min(progress, 100);
                        progressView.setText("总大小:" + total + " 写入进度:" + progress + "%");
                    }

                    @Override
                    public void onSuccess() {
                        postLog("onSuccess");
                    }
                })
                .build();
        ymodemSender.start();
    }

    /**
     * Only warns with a toast; it never stops the flow, so callers carry on even when mac is
     * empty.
     */
    private void checkMacParam() {
        if (!StringUtils.isEmpty(mac)) {
            return;
        }
        ToastUtils.showLong("蓝牙MAC参数不存在");
    }

    /**
     * Runs last in the setup schedule; a failed download only logs and leaves the connection open,
     * while a finished one hops back onto the main handler before YMODEM starts.
     */
    private void downloadFirmware() {
        postLog("云端下载中...请等待");
        String url = selectedModel.getUrl();
        FileDownloader.getInstance().download(url, getCacheDir().getAbsolutePath(), new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress, long total) {

            }

            @Override
            public void onError(Exception ex) {
                postLog("云端下载失败");
            }

            @Override
            public void onComplete(File file) {
                long length = file.length();
                // The packet count assumes 128-byte blocks: a 1000-byte file logs 1000 / 128 + 1 =
                // 8 packets.
                postLog("云端下载成功:" + length + " 共计：" + (length / 128 + 1) + "包");

                handler.post(() -> startUpgrade(file));
            }

            private void startUpgrade(File file) {
                startYmodem(file.getAbsolutePath(), file.getName());
            }
        });
    }
    
    /**
     * Fixed schedule from the moment of connection: first command at 0 ms, upgrade command at 500
     * ms, second command at 1000 ms, download at 1500 ms. The steps rely only on these delays, not
     * on any reply, and pending ones are dropped once onDestroy clears the handler's queue.
     */
    private void startBaudSetup() {
        // 依次：改波特率38400、发送准备升级指令、改波特率115200、下载固件
        sendCommand("2441010424");
        postLog("修改波特率为：38400");

        handler.postDelayed(this::sendUpgradeCommand, 500);
        handler.postDelayed(this::setBaud115200, 1000);
        handler.postDelayed(this::downloadFirmware, 1500);

    }

    /**
     * Events for other MACs are ignored; every state event reporting this mac as connected starts
     * the setup schedule again.
     */
    private void onBleState(ZLBleState it) {
        if (it.getMac().equals(mac)) {
            connected = it.getConn();
            postLog("连接:" + connected);
            onConnectionChanged(connected);
        }
    }

    /**
     * Any exception from parseReply, such as an index error on a reply too short for the byte it
     * reads, is caught and printed so the observer keeps receiving data.
     */
    private void onBleData(ZLBleData it) {
        if (!it.getMac().equals(mac))return;

        try {
            parseReply(it.getHex());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendUpgradeCommand() {
        sendCommand("8502AA5579");
        postLog("发送准备升级指令:");
    }

    private void setBaud115200() {
        sendCommand("2441010624");
        postLog("修改波特率为：115200");
    }

    private void onUpgradeClick(View it) {
        onUpgradeRequested();
    }

    private void onClearClick(View it) {
        logText = "";
        logView.setText("");
    }

    private void onCheckMacClick(View it) {
        checkMacParam();
    }

    /**
     * Prefixes minutes and seconds, e.g. "07:42 ", then re-renders the whole log, so it must run
     * on the main thread, which postLog arranges.
     */
    private void appendLog(String s) {
        s = TimeUtils.date2String(new Date(), "mm:ss") + " " + s + "\n";
        logText += s;
        logView.setText(logText);
        LogUtils.e("AWBoot:" + logText);
    }

    /**
     * Routes replies by hex prefix, and only the first matching branch runs; anything that matches
     * none of the first three prefixes and is not 242C goes to the active YMODEM sender.
     */
    private void parseReply(String b) {
        if (b.startsWith("244101")) {
            // Byte 3 is signed, so values 0x80 and above become negative and fail the range check;
            // e.g. "24410106" gives index 6.
            byte value = ConvertUtils.hexString2Bytes(b)[3];
            if (value >= 0 && value < BleCommandController.BAUD_RATES.length) {
                hostVersion = BleCommandController.BAUD_RATES[value];
            }
        } else if (b.startsWith("2410")) {
            byte[] bytes = ConvertUtils.hexString2Bytes(b);
            byte value = bytes[2];
            // Characters 6 to 11 are bytes 3 to 5 as hex text; e.g. a reply starting
            // "2410020A0B0C" gives code 2 and suffix "0A0B0C", selecting the second fixed prefix,
            // while unknown codes log as code-suffix.
            String subStr = b.substring(6,12);
            String s = value + "-" + subStr;
            if (value == 1) {
                s = "QH-DK01-8012HA-" + subStr;
            } else if (value == 2) {
                s = "ZL-BT02-8012HB-" + subStr;
            } else if (value == 3) {
                s = "QH-DK02-8018-" + subStr;
            }
            postLog("版本:" + s);
        } else if (b.startsWith("2208") && b.length() > 9) {
            byte[] bytes = ConvertUtils.hexString2Bytes(b);
            byte b7 = bytes[7];
            // Low bit and low seven bits of byte 7, e.g. 0x85 logs "1-5".
            String bs2 = ((b7) & 0x01) + "-" + ((b7) & 0x7f);
            postLog("主机版本: " + bs2 + " src:"+b );
        } else {
            // Replies with this prefix are swallowed and never reach the sender.
            if (b.startsWith("242C")) {
                return;
            }
            if (ymodemSender != null) {
                ymodemSender.onReceive(ConvertUtils.hexString2Bytes(b));
            }
        }
    }

    private void onConnectionChanged(boolean connected) {
        if (connected) {
            startBaudSetup();
        }
    }

    /**
     * Callable from BLE, download and YMODEM callback threads because appendLog is posted to the
     * main looper; once onDestroy nulls the handler, messages are dropped.
     */
    private void postLog(String s) {
        if (handler != null) {
            handler.post(() -> appendLog(s));
        }
    }

    /**
     * Nulling the sender stops parseReply from forwarding later replies to it; the final command
     * is the same one startBaudSetup sends first, which is logged there as 38400.
     */
    private void finishUpgrade() {
        postLog("写入完成");
        if (ymodemSender != null) {
            ymodemSender.cancel();
            ymodemSender = null;
        }
        sendCommand("2441010424");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aw_boot;
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initView() {
        deviceName = getIntent().getStringExtra("key_intent");
        setTitle2("主机OTA升级");
        idLabel = findView(R.id.l_id);
        versionLabel = findView(R.id.l_version);
        submitButton = findView(R.id.btn_submit);
        dataView = findView(R.id.tv_data);
        progressView = findView(R.id.tv_progress);
        logView = findView(R.id.tv_log);
        clearView = findView(R.id.tv_clear);
        idLabel.setDesc(deviceName);
        // Created here, so any postLog call made before initView is dropped by its null check.
        handler = new Handler(Looper.getMainLooper());
        versionLabel.setOnClickListener(it -> HostVersionActivity.start("a541fa9a-1677-4569-a820-b1a424fc8ec8"));
    }

    @Override
    protected void onBeforeInitData() {
        // Both observers are bound to this activity as lifecycle owner and filter by mac in their
        // handlers.
        ZLBleEvent.INSTANCE.getBleState().observe(this, it -> onBleState(it));
        ZLBleEvent.INSTANCE.getBleData().observe(this, it -> onBleData(it));
    }

    /**
     * Receives any ZJCarModel posted on the default EventBus while registered, from initListener
     * until onDestroy, and makes it the upgrade target.
     */
    @Subscribe
    public void onCheckVersion(ZJCarModel model) {
        selectedModel = model;
        versionLabel.setDesc(model.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent only if still connected; the handler is then cleared and nulled, so pending setup
        // steps and later log posts are discarded.
        sendCommand("2441010424");
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (ymodemSender != null) {
            ymodemSender.cancel();
            ymodemSender = null;
        }
    }

    @Override
    protected void initListener() {
        EventBus.getDefault().register(this);

        submitButton.setOnClickListener(this::onUpgradeClick);
        clearView.setOnClickListener(this::onClearClick);
        idLabel.getBtn_1().setOnClickListener(this::onCheckMacClick);
    }

    public void onUpgradeRequested() {
        if (!ZLPermission.checkOpenGPS()) return;
        startBleUpgrade();
    }

    void startBleUpgrade() {
        if (selectedModel == null) {
            ToastUtils.showLong("请选择要升级的版本");
            return;
        }

        ZLPermission.requestPermissionBLE(new ZLPermission.OnPermissionListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onGranted(boolean allGranted) {
                if (allGranted) {
                    // Connecting is the only step started here; the rest of the upgrade begins in
                    // onBleState when this mac reports connected.
                    ZLBLE.INSTANCE.connectNow(new ZLBLEParam(deviceName, mac, deviceId, BleAuthType.NORMAL));
                    // Runs onClearClick so each attempt starts with an empty log.
                    clearView.performClick();
                    checkMacParam();
                }
            }
        });
    }
}
