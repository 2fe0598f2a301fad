package com.dev.lei.view.ui;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ZJCarModel;
import com.dev.lei.mode.bean.ZJInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.FileDownloader;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.operate.FlashWriter;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;
import com.remotecar.lib.CarLib51;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KeyGenActivity extends BaseActivity {
    private Label51 idLabel;
    private Label51 versionLabel;
    private Button submitButton;
    private TextView progressView;
    private TextView dataView;
    private TextView logView;
    private TextView clearView;
    private ZJCarModel carModel;
    private BleDevice bleDevice;
    private String passkey = "";
    private String macAddress = "";
    private String logText = "";
    private String keyValue = "";
    private Handler uiHandler;
    private int baudRate = 0;
    private ZJInfoBean carInfo;
    private TitleBar titleBar;


    private FlashWriter flashWriter = new FlashWriter() {
        @Override
        public void onSendData(String cmd) {
            writeData(cmd);
        }

        @Override
        public void onWriteProgress(String progress, boolean isFinished) {
            progressView.setText("写入进度:" + progress);
            if (isFinished) {
                writeData("243E00000000000000000000000024");// 拉低电平
                appendLogAsync("拉低电平");
                appendLogAsync("写入成功");
                sendBindingInfo();
            }
        }

        @Override
        public void onWriteError(String err) {
        }
    };
    private final BleScanAndConnectCallback scanCallback = new BleScanAndConnectCallback() {
        public void onScanFinished(BleDevice bleDevice) {
            String str;
            if (bleDevice == null) {
                str = getString(R.string.hint_has_no_target_ble);
                toggleLoading(false);
            } else {
                str = "扫描到目标:" + bleDevice.getRssi();
            }
            appendLogAsync(str);
        }

        public void onStartConnect() {
            KeyGenActivity.this.bleDevice = null;
            KeyGenActivity.this.onConnectionReady(false);
        }

        public void onConnectFail(BleDevice bleDevice, BleException bleException) {
            toggleLoading(false);
            onConnectionReady(false);
            appendLogAsync(getString(R.string.hint_connect_failed) + bleException.getCode());
            KeyGenActivity.this.bleDevice = null;
        }


        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
            KeyGenActivity.this.bleDevice = bleDevice;
            postLater(() -> readAuthCodeLater(), 500);
            KeyGenActivity.this.flashWriter.setReady(false);
            appendLogAsync("连接成功");
        }

        //连接蓝牙后读取密钥
        private void readAuthCodeLater() {
            readAuthCode();
        }

        public void onDisConnected(boolean z, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
            toggleLoading(false);
            KeyGenActivity.this.bleDevice = null;
            KeyGenActivity.this.onConnectionReady(false);
            appendLogAsync("断开连接");
        }

        public void onScanStarted(boolean z) {
            if (z)
                toggleLoading(true);
            appendLogAsync("开始扫描:" + z);
        }

        public void onScanning(BleDevice bleDevice) {
        }
    };

    private void enableNotify() {
        BleManager.getInstance().notify(bleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e", new BleNotifyCallback() {
            @Override
            public void onCharacteristicChanged(byte[] data) {
                try {
                    String str = ConvertUtils.bytes2HexString(data);
                    handleReply(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNotifyFailure(BleException bleException) {
                disconnectWithReason("onNotifyFailure");
            }

            @Override
            public void onNotifySuccess() {
                toggleLoading(false);
                onConnectionReady(true);
            }
        });
    }

    private void sendHandshake() {
        writeData("24410024");
        postLater(() -> sendConfigCommand(), 200);
        postLater(() -> adjustBaudRate(), 1000);
    }

    private void readAuthCode() {
        String str;
        if (isBleConnected()) {
            if (passkey.length() == 12) {

                BleManager.getInstance().read(bleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400004-b5a3-f393-e0a9-e50e24dcca9e", new BleReadCallback() {
                    @Override
                    public void onReadFailure(BleException bleException) {
                        disconnectWithReason("onReadFailure random data");
                    }

                    @Override
                    public void onReadSuccess(byte[] authKey) {
                        try {
                            if (authKey.length == 6) {
                                // 获取随机后算法认证值
                                CarLib51 lib = new CarLib51();
                                byte[] authVal = lib.getAuthCode(authKey, ConvertUtils.hexString2Bytes(passkey));
                                String val = "241008" + ConvertUtils.bytes2HexString(authVal) + "000024";
                                sendVerifyValue(val);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            str = "秘钥错误";
        } else {
            str = "readCryptValue 蓝牙未连接";
        }
        disconnectWithReason(str);
    }


    private void writeData(String str) {
        byte[] bytes = ConvertUtils.hexString2Bytes(str);
        BleManager bleManager = BleManager.getInstance();
        if (bleDevice != null) {
            bleManager.write(bleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", bytes, new BleWriteCallback() {
                @Override
                public void onWriteFailure(BleException bleException) {
                }

                @Override
                public void onWriteSuccess(int i, int i2, byte[] data) {
                }
            });
        }
    }


    private void sendVerifyValue(String str) {
        BleManager.getInstance().write(bleDevice, "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", ConvertUtils.hexString2Bytes(str), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int i, int i2, byte[] data) {
                postLater(() -> enableNotifyLater(), 500);
            }

            private void enableNotifyLater() {
                enableNotify();
            }

            @Override
            public void onWriteFailure(BleException bleException) {
                disconnectWithReason("sendVerifyValue fail");
            }
        });
    }


    public static void start(String str) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), KeyGenActivity.class);
        intent.putExtra("key_intent", str);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    private void enterWriteMode(String str) {
        writeData("243E03000000000000000000000024");// 拉高电平
        appendLogAsync("拉高电平");
        postLater(() -> waitForPowerUp(), 1000);
        postLater(() -> writeFirmware(str), 5000);
    }

    private void connectDevice() {
        String mac = macAddress;
        if (!StringUtils.isEmpty(mac)) {
            if (isBleConnected()) {
                sendHandshake();
            } else {
                BleScanRuleConfig config = new BleScanRuleConfig.Builder().setScanTimeOut(5000).setDeviceMac(mac).build();
                BleManager.getInstance().initScanRule(config);
                BleManager.getInstance().scanAndConnect(scanCallback);
            }
        } else {
            ToastUtils.showLong("蓝牙MAC参数不存在");
        }
    }

    private void downloadFirmware() {
        if (carModel == null) {
            appendLogAsync("请先选择文件");
            return;
        }
        appendLogAsync("云端下载中...请等待");
        FileDownloader.getInstance().download(carModel.getUrl(), getCacheDir().getAbsolutePath(), new FileDownloader.DownloadListener() {
            @Override
            public void onComplete(File file) {
                long fileSize = file.length();
                String str = "云端下载成功:" + fileSize + " 共计：" + (fileSize / 128 + 1) + "包";
                appendLogAsync(str);
                if (file.getName().contains("可改ID") || file.getName().contains("%E5%8F%AF%E6%94%B9ID")) {
                    // 找到文件尾部最后一个有效ID，随机替换中间两个字节
                    Random random = new Random();
                    byte[] bytes = FileIOUtils.readFile2BytesByChannel(file);
                    int endIndex = bytes.length - 1;

                    for (int i = endIndex; i >= 3; i--) {
                        if ((0xFF & bytes[i]) == 0xFF) {
                            continue;
                        } else if ((0xFF & bytes[i - 3]) == 0xFF) {
                            continue;
                        } else {
                            byte[] old = new byte[4];
                            old[0] = bytes[i - 3];
                            old[1] = bytes[i - 2];
                            old[2] = bytes[i - 1];
                            old[3] = bytes[i];
                            String oldHexID = ConvertUtils.bytes2HexString(old);
                            bytes[i - 1] = (byte) (random.nextInt(200) + 1);
                            bytes[i - 2] = (byte) (random.nextInt(200) + 1);
                            byte[] newID = new byte[]{bytes[i - 3], bytes[i - 2], bytes[i - 1], bytes[i]};
                            String newHexID = ConvertUtils.bytes2HexString(newID);
                            appendLogAsync("修改ID:" + oldHexID + " -> " + newHexID);
                            break;
                        }
                    }
                    FileIOUtils.writeFileFromBytesByChannel(file, bytes, true);
                }
                enterWriteMode(file.getAbsolutePath());
            }

            @Override
            public void onError(Exception e) {
                String str = "云端下载失败";
                appendLogAsync(str);
            }

            @Override
            public void onProgress(int p, long size) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_key_gen;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        CarOperator.getInstance().setInKeyGen(true);
        keyValue = getIntent().getStringExtra("key_intent");
        titleBar = (TitleBar) findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.key_gen), true, null);
        idLabel = (Label51) findView(R.id.l_id);
        versionLabel = (Label51) findView(R.id.l_version);
        submitButton = (Button) findView(R.id.btn_submit);
        dataView = (TextView) findView(R.id.tv_data);
        progressView = (TextView) findView(R.id.tv_progress);
        logView = (TextView) findView(R.id.tv_log);
        clearView = (TextView) findView(R.id.tv_clear);
        idLabel.setDesc(keyValue);
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initListener() {
        versionLabel.setOnClickListener(v -> KeyGenListActivity.start());
        submitButton.setOnClickListener(this::onSubmitClick);
        clearView.setOnClickListener(this::onClearClick);
    }

    private void onSubmitClick(View view) {
        requestLocationPermission();
    }

    @Subscribe
    public void onCheckVersion(ZJCarModel zjCarModel) {
        carModel = zjCarModel;
        versionLabel.setDesc(zjCarModel.getName());
    }

    private void onClearClick(View view) {
        logText = "";
        logView.setText("");
    }

    private void appendLog(String str) {
        String time = TimeUtils.date2String(new Date(), "mm:ss");
        logText += time + " " + str + "\n";
        logView.setText(logText);
    }

    private void sendConfigCommand() {
        String cmd = "241008000000000000000024";
        writeData(cmd);
    }

    private void adjustBaudRate() {
        String str = "串口波特率:" + baudRate;
        appendLogAsync(str);
        if (baudRate == 115200) {
            downloadFirmware();
        } else {
            str = "修改波特率为115200";
            appendLogAsync(str);
            writeData("2441010624");
            sendHandshake();
        }
    }

    private void waitForPowerUp() {
        writeData("243E03000000000000000000000024");// 拉高电平
        appendLogAsync("拉高电平 请等待5S....");
    }

    private void writeFirmware(String str) {
        String message;
        if (isBleConnected()) {
            flashWriter.startWrite(str);
            message = "写入中...请等待(升级中中断或进度不更新，需要断开硬件电源复位)";
        } else {
            message = "蓝牙未连接，请重试";
        }
        appendLogAsync(message);
    }

    private void handleReply(String str) {
        if (str.startsWith("244101")) {
            byte[] bytes = ConvertUtils.hexString2Bytes(str);
            int k = bytes[3];
            if (k >= 0 && k < CarOperator.baudRates.length) {
                baudRate = CarOperator.baudRates[k];
            }
        } else if (str.startsWith("2410")) {
            byte[] bytes = ConvertUtils.hexString2Bytes(str);
            byte k = bytes[2];
            String version = k + "-" + str.substring(6, 12);
            if (k == 1) {
                version = "QH-DK01-8012HA-" + str.substring(6, 12);
            } else if (k == 2) {
                version = "ZL-BT02-8012HB-" + str.substring(6, 12);
            } else if (k == 3) {
                version = "QH-DK02-8018-" + str.substring(6, 12);
            }
            String text = "版本:" + version;
            appendLogAsync(text);
        } else if (!str.startsWith("242C")) {
            flashWriter.onReply(str);
            dataView.setText("XMode:" + str);
        }
    }

    public void requestLocationPermission() {
        ZLPermission.requestPermissionLocation(R.string.hint_permission_ble, new ZLPermission.OnPermissionListener() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                if (ZLPermission.checkOpenGPS()) {
                    scanAndConnectBle();
                }
            }

            @Override
            public void onDenied(@NonNull List<String> permissions, @NonNull List<String> doNotAsks) {
            }

            @Override
            public void onNext() {
            }
        });
    }

    void scanAndConnectBle() {
        ZLPermission.requestPermissionBLE(new ZLPermission.OnPermissionListener() {
            @Override
            public void onNext() {
            }

            @Override
            public void onGranted(@NonNull List<String> permissions) {
                if (carModel == null) {
                    ToastUtils.showShort("请先选择要下载的版本");
                    return;
                }
                BleManager.getInstance().setSplitWriteNum(200);

                if (!BleManager.getInstance().isBlueEnable()) {
                    ToastUtils.showShort("请打开系统蓝牙");
                    return;
                }
                clearView.performClick();

                ApiClient.getInstance().scanEvadeQrCode(keyValue, new HttpCallback<List<ZJInfoBean>>() {
                    @Override
                    public void onSuccess(List<ZJInfoBean> data, String msg) {
                        carInfo = data.get(0);
                        macAddress = carInfo.getMacAddress();
                        passkey = carInfo.getPasskey();
                        connectDevice();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        MessageHelper.getInstance().showError(msg);
                    }
                });

            }

            @Override
            public void onDenied(@NonNull List<String> permissions, @NonNull List<String> doNotAsks) {
            }
        });
    }

    private void onConnectionReady(boolean ready) {
        if (ready) {
            sendHandshake();
        }
    }

    void disconnectWithReason(String reason) {
        appendLogAsync("断开连接: " + reason);
        toggleLoading(false);
        BleManager.getInstance().disconnectAllDevice();
    }

    private void appendLogAsync(String msg) {
        if (uiHandler != null) {
            uiHandler.post(() -> appendLog(msg));
        }
    }

    /** Runs the step after delayMs, unless the screen is gone (onDestroy clears uiHandler). */
    private void postLater(Runnable step, long delayMs) {
        if (uiHandler != null) {
            uiHandler.postDelayed(step, delayMs);
        }
    }

    private void sendBindingInfo() {
        ZJInfoBean info = carInfo;
        if (info != null) {
            ApiClient.getInstance().changeEvadeAccum(info.getBluetoothId(), new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {

                }

                @Override
                public void onError(int code, String msg, Throwable throwable) {

                }
            });
        }
    }


    boolean isBleConnected() {
        BleDevice device = bleDevice;
        return device != null && BleManager.getInstance().isConnected(device);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        CarOperator.getInstance().setInKeyGen(false);
    }
}
