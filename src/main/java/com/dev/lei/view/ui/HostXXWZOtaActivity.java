/*
 * Runs a firmware update of a vehicle host unit over Bluetooth. initView reads the CarInfoBean
 * extra and connects through BleConnector. The file URL arrives later in a ZJCarModel EventBus
 * event. Tapping the button downloads that file, and loadHexFile turns its S1 records into a queue
 * of framed commands. Each matching echo in onDataReceived releases the next frame 100 ms later.
 * commandQueue, currentCommand and totalCount are shared by the loader, the sender and the
 * progress display, and useGps switches both the frame wrapping and the echo check.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.delegate.BleConnector;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.LogBean;
import com.dev.lei.mode.bean.ZJCarModel;
import com.dev.lei.net.FileDownloader;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.adapter.LogAdapter;
import com.dev.lei.view.widget.Label51;
import com.rennefen.zllib.ble.ZLBLE;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import packet.CommandBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HostXXWZOtaActivity extends BaseActivity implements BleConnector.BleCallback {

    /**
     * Message code for progressHandler; each such message sends one queued frame.
     */
    private static final int MSG_UPDATE_PROGRESS = 0;

    // ==================== View ====================
    private TextView btnUpgrade;
    private ProgressBar progressBar;
    private Label51 bleLabel;
    private Label51 versionLabel;
    private RecyclerView logRecycler;

    // ==================== Logic ====================
    private BleConnector bleDelegate;
    private LogAdapter logAdapter = new LogAdapter();

    /**
     * Holds the firmware choice delivered to onCheckVersion; downloadFirmware refuses to start
     * while it is null.
     */
    private ZJCarModel carModel;

    // ==================== State ====================
    private String macAddress = "";
    private String terminalNo = "";
    private String passkey = "";
    /**
     * Last queued frame sent, which onDataReceived compares replies against; while it is empty
     * every reply is ignored.
     */
    private String currentCommand = "";
    /**
     * Queue length captured after loading, used as the divisor of every percentage; for example
     * 200 frames with 50 left gives (200-50)*100/200 = 75.
     */
    private int totalCount = 0;
    /**
     * True when the car info carries a GPS record. Queued frames are then wrapped as 241B + length
     * byte + frame + 24, and a different frame is sent after connecting.
     */
    private boolean useGps = false;

    /**
     * Frames waiting to be sent, taken from the head in load order.
     */
    private List<String> commandQueue = new ArrayList<>();

    // ==================== Handler ====================
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each MSG_UPDATE_PROGRESS message shows progress for the frames already taken
            // (computed before removal, so the first shows 0%), sends the head frame and re-posts
            // itself 500 ms later. The queue therefore drains on a timer without waiting for
            // echoes, and once it is empty the message shows 100%.
            if (msg.what == MSG_UPDATE_PROGRESS) {
                if (!commandQueue.isEmpty()) {
                    // 更新进度：已完成命令数 / 总命令数 * 100
                    int percent = (totalCount - commandQueue.size()) * 100 / totalCount;
                    updateProgress(percent);
                    currentCommand = commandQueue.remove(0);
                    sendHex(currentCommand);

                    // 继续发送下一条
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                } else {
                    updateProgress(100); // 完成时把进度设为 100%
                }
            }
        }
    };

    // ==================== Init ====================
    @Override
    protected int getLayoutId() {
        return R.layout.activity_xxwz_ota;
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void initView() {
        // Registered before anything else so ZJCarModel events can reach onCheckVersion; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        btnUpgrade = findView(R.id.tv_btn);
        bleLabel = findView(R.id.l_ble);
        versionLabel = findView(R.id.l_version);
        logRecycler = findView(R.id.rl_log);
        progressBar = findView(R.id.pb);
        findView(R.id.tv_clear).setOnClickListener(this::onClearClick);

        setTitle2("主机车型更新");

        CarInfoBean carInfoBean;
        // Android 13 and later use the typed getSerializableExtra overload, and older releases
        // cast the untyped result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            carInfoBean = getIntent().getSerializableExtra("key_intent", CarInfoBean.class);
        } else {
            carInfoBean = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        }

        // Without Bluetooth details nothing can connect, so the screen shows a toast and closes.
        if (carInfoBean != null && carInfoBean.getBluetooth() != null) {
            // 0. 蓝牙
            macAddress = carInfoBean.getBluetooth().getMacAddress();
            passkey = carInfoBean.getBluetooth().getPasskey();
            terminalNo = carInfoBean.getBluetooth().getTerminalNo();

            logRecycler.setAdapter(logAdapter);
            logRecycler.setLayoutManager(new LinearLayoutManager(this));

            useGps = carInfoBean.getGps() != null;
            bleLabel.getBtn_3().setOnClickListener(this::onBleClick);
            // Opens HostVersionActivity with a fixed identifier string.
            versionLabel.setOnClickListener(v -> HostVersionActivity.start("f925df62-3507-4f43-8441-b1a426a292b2"));
            logRecycler.setAdapter(logAdapter);

            // This activity is both owner and callback, receiving onConnectionChanged and
            // onDataReceived.
            bleDelegate = new BleConnector(this, this);
            bleDelegate.setDevice(terminalNo, macAddress, passkey);
            bleDelegate.connect();
            // The bottom text shows terminal and MAC, then either the module marker for GPS cars
            // or the Bluetooth baud rate.
            bleLabel.setDescBottom(terminalNo + " mac:" + macAddress + " " +(useGps?"模组":"蓝牙:" + carInfoBean.getBluetooth().getBaudRate()));
        } else {
            ToastUtils.showShort("未获取到车辆信息");
            finish();
        }
    }

    @Override
    protected void initData() {
        btnUpgrade.setOnClickListener(this::onUpgradeClick);
    }

    @Override
    protected void initListener() {

    }

    @Subscribe
    public void onCheckVersion(ZJCarModel carModel) {
        // Stored for downloadFirmware, which reads its URL.
        this.carModel = carModel;
        versionLabel.setDesc(carModel.getName());
    }

    // ==================== Bluetooth ====================
    private void onBleClick(View view) {
        // Works as a toggle: it disconnects this MAC when connected, otherwise clears the log and
        // asks ZLBLE to connect its target devices.
        if (bleDelegate.isConnected()) {
            ZLBLE.INSTANCE.disconnectDevice(macAddress, false);
        } else {
            clearLog();
            ZLBLE.INSTANCE.connectTargetDevices();
        }
    }

    private void onClearClick(View view) {
        clearLog();
    }

    private void clearLog() {
        logAdapter.setList(new ArrayList<>());
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // 200 ms after connecting, GPS cars get the enter-upgrade frame and others the setup
        // frame. A disconnect re-enables the button and zeroes the bar.
        if (isConnected) {
            if (useGps){
                progressHandler.postDelayed(this::sendEnterUpgradeCmd, 200);
            } else{
                progressHandler.postDelayed(this::sendSetupCmd, 200);
            }
        } else {
            resetUpgradeButton();
        }
        bleLabel.getBtn_3().setText(isConnected ? "蓝牙已连接" : "蓝牙未连接");
    }

    // ==================== Firmware Loader ====================
    @Override
    public void onDataReceived(String data) {
        String cmd = currentCommand;
        // Replies are matched only after loadHexFile has sent a queued frame; the fixed frames
        // sent on connect do not set currentCommand.
        if (!StringUtils.isEmpty(cmd)) {
            if (useGps){
                // Cuts off the GPS wrapper, which is six leading characters (241B plus the length
                // byte) and the trailing 24, so that the inner frame can be compared with the
                // reply.
                cmd = cmd.substring(6, cmd.length() - 2);
            }
            // A reply counts as the echo when its length equals the frame's and hex characters 10
            // to 13 match. In the body built by loadHexFile those characters follow the
            // 10-character prefix and hold the index word. Any other reply is ignored, so the
            // queue waits until a matching echo arrives.
            if (cmd.length() == data.length() && cmd.substring(10, 14).equals(data.substring(10, 14))) {
                // 记录接收 log
                postLog("rcv >: id " + data.substring(10, 14));
                // 延迟 100ms 后发送下一条
                progressHandler.postDelayed(this::scheduleNextCommand, 100);
            }
        }
    }

    private void scheduleNextCommand() {
        sendNextCommand();
    }

    /**
     * Progress is shown before the next frame is taken. After the last echo the queue is empty, so
     * with totalCount 4 the result is (4-0)*100/4 = 100 and the button shows success.
     */
    private void sendNextCommand() {
        if (bleDelegate.isConnected()) {
            // 更新进度：已完成命令数 / 总命令数 * 100
            int percent = (totalCount - commandQueue.size()) * 100 / totalCount;
            updateProgress(percent);
            if (!commandQueue.isEmpty()) {
                currentCommand = commandQueue.remove(0);
                sendHex(currentCommand);
            }
        } else {
            // When the link is down the queue is kept as is, and nothing resumes it until another
            // echo arrives.
            ToastUtils.showShort("蓝牙未连接");
        }
    }

    private void sendHex(String hex) {
        bleDelegate.sendHex(hex);
    }

    // ==================== Utils ====================
    private void appendLog(String msg) {
        // Timestamps carry only minutes and seconds.
        String time = TimeUtils.date2String(new Date(), "mm:ss");
        msg = time + ":" + msg;
        LogBean logBean = new LogBean();
        logBean.setComment(msg);
        logAdapter.addData(logBean);
    }

    private void postLog(String msg) {
        // Posting onto the main-looper handler keeps adapter changes on the main thread, whatever
        // thread calls this.
        if (progressHandler != null) {
            progressHandler.post(() -> appendLog(msg));
        }
    }

    // ==================== Upgrade ====================
    private void sendEnterUpgradeCmd() {
        sendHex("241B08010000000000000024");
    }

    private void sendSetupCmd(){
        sendHex("243D00000000000000000000000024");
    }

    private void onUpgradeClick(View view) {
        // 1. 检查蓝牙连接
        if (!bleDelegate.isConnected()) {
            ToastUtils.showShort("蓝牙未连接");
            return;
        }
        downloadFirmware();
    }

    private void downloadFirmware() {
        // Null means no ZJCarModel event has arrived yet.
        if (carModel == null) {
            postLog("请先选择文件");
            ToastUtils.showShort("请先选择文件");
            return;
        }
        postLog("云端下载中...请等待");
        // Downloads into the app cache directory. Only success continues to loadHexFile; an error
        // just logs.
        FileDownloader.getInstance().download(carModel.getUrl(), getCacheDir().getAbsolutePath(), new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress, long speed) {
            }

            @Override
            public void onError(Exception e) {
                postLog("云端下载失败");
            }

            @Override
            public void onComplete(File file) {
                postLog("下载成功");
                loadHexFile(file.getAbsolutePath());
            }
        });

    }

    private void resetUpgradeButton() {
        btnUpgrade.setEnabled(true);
        btnUpgrade.setText("开始升级");
        progressBar.setProgress(0);
    }

    private void updateProgress(int progress) {
        // The button stays disabled while a percentage below 100 is shown. It is enabled again
        // only at 100, when it reads as success.
        btnUpgrade.setEnabled(progress == 100);
        if (progress == 100) {
            btnUpgrade.setText("升级成功");
        } else {
            btnUpgrade.setText(progress + "%");
        }
        progressBar.setProgress(progress);
    }

    /**
     * Starts from the top activity, passing the car info under key_intent for initView.
     */
    public static void launch(CarInfoBean carInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HostXXWZOtaActivity.class);
        intent.putExtra("key_intent", carInfoBean);
        ActivityUtils.startActivity(intent);
    }

    // ==================== Load Hex ====================
    private void loadHexFile(String path) {
        if (!FileUtils.isFileExists(path)) {
            postLog("文件不存在");
            ToastUtils.showShort("文件不存在");
            return;
        }

        List<String> resultList = new ArrayList<>();
        // Index word for the first frame. It grows by 16 per frame, matching the 16 data bytes
        // each frame carries, giving 16896, 16912, 16928 and so on.
        int indexNo = 16896;
        String baseHex = "AA5516FE57";
        String endHex = "00";
        List<String> fileList = FileIOUtils.readFile2List(path);

        // 每条 S123 记录的数据部分拆成两段，各 16 字节
        for (String line : fileList) {
            // Only Motorola S1 records with byte count 23 are used. Characters 8 to 71 skip the
            // type, count and four-digit address and hold 32 data bytes (64 hex characters), which
            // are split into two 16-byte halves; the trailing checksum is dropped.
            if (line.startsWith("S123") && line.length() >= 72) {
                String hexData = line.substring(8, 72);
                resultList.add(hexData.substring(0, 32));
                resultList.add(hexData.substring(32));
            }
        }

        // The queue is rebuilt from scratch, so frames from an earlier load never mix in.
        commandQueue.clear();
        for (String data : resultList) {
            // Each body is prefix + index word + 16 data bytes + 00. The result of
            // CommandBuilder.build is what gets queued.
            String body = baseHex + AppUtil.toHexWord(indexNo) + data + endHex;
            String crc = CommandBuilder.build(body);
            if (useGps){
                // The GPS wrapper uses a length byte of half the hex length, so a 40-character
                // frame gets 20.
                crc = "241B"+ AppUtil.toHexByte(crc.length()/2)+crc+"24";
            }
            commandQueue.add(crc);
            indexNo += 16;
        }

        // 启动发送
        totalCount = commandQueue.size();
        if (commandQueue.size()>0){
            sendNextCommand();
        }
    }

    // ==================== Lifecycle ====================
    @Override
    protected void onDestroy() {
        // Balances the registration made in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
