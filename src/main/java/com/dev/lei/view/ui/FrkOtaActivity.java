/*
 * Runs a firmware upgrade over Bluetooth LE for the device passed in through the launching intent.
 * It sets up a BleConnector with the device's terminal number, MAC and passkey, and lists the
 * server's firmware versions for the device's category and car id. When the connection comes up,
 * it sends a fixed hex query and shows the model name decoded from replies that start with "2410".
 * Start either downloads the chosen version into the cache directory or uses selectedUri, loads
 * the file into the shared FRKOtaUtil, and then enables the OTA notify channel. Only once notify
 * opens does step1 run; incoming packets go back to otaUtil, outgoing packets are written through
 * the ZLBleManager, and progress and results reach the UI as main-thread handler messages.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.delegate.BleConnector;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.VersionBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.FileDownloader;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.FRKOtaUtil;
import com.dev.lei.util.SelectFileUtil;
import com.dev.lei.view.adapter.VersionAdapter;
import com.dev.lei.view.adapter.line.LinearSpaceItemDecoration;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBleManager;
import com.rennefen.zllib.ble.ZLOtaFrkCallback;

import java.io.File;
import java.util.List;

/**
 * Implements BleCallback so the connector reports connection changes and received hex strings back
 * to this screen.
 */
public class FrkOtaActivity extends BaseActivity implements BleConnector.BleCallback {

    private TextView macText, fileText;
    private Button  connectButton;
    private RecyclerView recyclerView;
    /**
     * Read from the "key_intent" extra in initView; loadVersions takes its category id and car id
     * from it.
     */
    private BluetoothBean bluetoothBean;
    /**
     * Also the key for ZLBLE.INSTANCE.getManager, so OTA notify and writes only work while a
     * manager exists for this MAC.
     */
    private String macAddress = "";
    private String passkey = "";
    private String terminalNo = "";

    private TextView versionNowText;
    /**
     * Only one dialog is tracked, and each show method overwrites these references, so
     * dismissDialog cancels just the most recent dialog.
     */
    private Dialog loadingDialog;
    private TextView progressText;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ota;
    }

    @Override
    public void onConnectionChanged(boolean state) {
        connectButton.setText(state ? "已连接" : "未连接");
        if(state)
            sendCommand("241008000000000000000024");

    }

    @Override
    public void onDataReceived(String data) {
        parseVersion(data);
    }

    /**
     * Only replies beginning with "2410" are treated as version data; anything the decoding throws
     * is printed and the label stays unchanged.
     */
    public void parseVersion(String hex){
        try {
            if(hex.startsWith("2410")){
                String deviceModelName = AppConfig.getDeviceModelName(hex);
                versionNowText.setText(deviceModelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Records the tapped row as selectedVersion; a later tap replaces the earlier one.
     */
    private final VersionAdapter versionAdapter = new VersionAdapter() {
        @Override
        public void onVersionSelected(VersionBean versionBean) {
            setSelectedVersion(versionBean);
        }
    };
    /**
     * The category id is turned into a string by concatenation. On success the adapter list is
     * replaced with the data; on failure the message shows msg with the code appended directly
     * after it.
     */
    private void loadVersions() {
        String pid = "" + bluetoothBean.getDeviceCateId();
        ApiClient.getInstance().getVersions(pid,bluetoothBean.get_carId(), new HttpCallback<List<VersionBean>>() {
            @Override
            public void onSuccess(List<VersionBean> data, String msg) {
                versionAdapter.setNewInstance(data);
            }
            @Override
            public void onError(int code, String msg, Throwable throwable) {
                DialogHelper.getInstance().showMessage("加载版本失败:"+msg+code);
            }
        });
    }

    @Override
    protected void initData() {
        loadVersions();
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void initView() {
        setTitle2("OTA升级");
        macText = findView(R.id.tv_mac);
        fileText = findView(R.id.tv_file);
        Button btnStart = findView(R.id.btn_start);
        recyclerView = findView(R.id.recycler_view);
        connectButton = findView(R.id.btn_connect);
        versionNowText = findView(R.id.tv_version_now);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration(this, 1));
        recyclerView.setAdapter(versionAdapter);
        bluetoothBean = (BluetoothBean) getIntent().getSerializableExtra("key_intent");
        if(bluetoothBean==null) finish();
        macAddress = bluetoothBean.getMacAddress();
        passkey = bluetoothBean.getPasskey();
        terminalNo = bluetoothBean.getTerminalNo();

        macText.setText(macAddress);
        btnStart.setOnClickListener(v -> onConfirmClick(v));
        // The connector holds this activity as both context and callback, and setDevice hands it
        // the credentials it uses for the link.
        delegate = new BleConnector(this,this);
        delegate.setDevice(terminalNo, macAddress, passkey);
    }
    private BleConnector delegate;

    /**
     * Cancels the dialog and does nothing if none was ever shown; the reference is kept, so a
     * repeat call cancels the same dialog again.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }


    @Override
    protected void initListener() {

    }


    private VersionBean selectedVersion;

    private void setSelectedVersion(VersionBean version) {
        this.selectedVersion = version;
    }

    private void onConfirmClick(View view) {
        onStartClick(view);
    }


    /**
     * Percentage from 0 to 100, written by the OTA progress callback and read by handler case 1.
     */
    private int progress = 0;

    private void onWriteResult(BluetoothDevice device, boolean success, byte[] value) {
        logMessage("写入:" + (success ? "成功" : "失败") + ConvertUtils.bytes2HexString(value));
    }

    private void logMessage(String msg) {
        Log.d("OTA", msg);
    }

    /**
     * If no manager exists for macAddress, nothing is registered and the upgrade never starts. A
     * successful notify first queues message 3 for the "writing" dialog and then calls step1, so
     * the OTA exchange begins only after the device can answer.
     */
    private void enableNotify() {

        ZLBleManager zlBleManager = ZLBLE.INSTANCE.getManager(macAddress);
        if (zlBleManager != null) {
            zlBleManager.enableFrkOtaNotify(new ZLOtaFrkCallback() {
                @Override
                public void onOtaData(byte[] values) {

                    logMessage("rcv ->"+ConvertUtils.bytes2HexString(values));
                    // Each notify packet goes to otaUtil, which uses it to move the exchange
                    // forward.
                    otaUtil.handRevData(values);

                }

                @Override
                public void openNotify(boolean success) {
                    if (success) {
                        logMessage("开启通知成功");
                        handler.sendEmptyMessage(3);
                        otaUtil.step1();
                    }
                }
            });
        }
    }

    /**
     * Packets are dropped without any report if no manager exists; the write result is only logged
     * through onWriteResult.
     */
    private void sendData(byte[] data) {
        ZLBleManager zlBleManager = ZLBLE.INSTANCE.getManager(macAddress);
        if (zlBleManager != null) {
            zlBleManager.sendOtaData(data, (bluetoothDevice, aBoolean, value) -> FrkOtaActivity.this.onWriteResult(bluetoothDevice, aBoolean, value));
        }
    }
    /**
     * Left cancelable, unlike showLoadingDialog, which blocks back-press dismissal while a
     * download or write runs.
     */
    private void showConnectingDialog() {

        loadingView = View.inflate(this, R.layout.loading_process_dialog_anim, null);// 得到加载view
        progressText = (TextView) loadingView.findViewById(R.id.precenttv);
        progressText.setText("连接中...");
        // 创建自定义样式dialog
        loadingDialog = new Dialog(this, R.style.dialog);
        loadingDialog.setContentView(loadingView);
        loadingDialog.show();
    }

    private void showLoadingDialog(String msg) {

        loadingView = View.inflate(this, R.layout.loading_process_dialog_anim, null);// 得到加载view
        progressText = (TextView) loadingView.findViewById(R.id.precenttv);
        progressText.setText(msg);
        // 创建自定义样式dialog
        loadingDialog = new Dialog(this, R.style.dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(loadingView);
        loadingDialog.show();
    }

    /**
     * Uses the top activity as context, so nothing opens if there is none; the bean travels as a
     * Serializable extra under "key_intent".
     */
    public static void start(BluetoothBean bluetoothBean) {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, FrkOtaActivity.class);
            intent.putExtra("key_intent", bluetoothBean);
            ActivityUtils.startActivity(intent);
        }
    }

    /**
     * Requires BleCommandController to report a connection. A version picked from the list takes
     * priority over selectedUri.
     */
    private void onStartClick(View view) {
        if (!BleCommandController.getInstance().isConnected()) {
            ToastUtils.showShort(getString(R.string.disconnect));
            return;
        }



        if (selectedVersion != null) {
            downloadAndWrite(selectedVersion);
        } else if (selectedUri != null) {
            writeFirmware(selectedUri);
        } else {
            ToastUtils.showShort("请选择升级文件");
        }
    }

    private void downloadAndWrite(VersionBean current) {
        showLoadingDialog("下载中...");
        // The file is saved under the app cache directory; progress updates are posted to the main
        // handler before the dialog text changes.
        FileDownloader.getInstance().download(current.getUrl(), getCacheDir().getAbsolutePath(), new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress, long total) {
                handler.post(() -> {
                    if (progressText != null) {
                        progressText.setText("下载中..." + progress);
                    }
                });
            }

            @Override
            public void onComplete(File file) {
                logMessage("下载完成，开始写入");
                dismissDialog();
                // The authority is the package name plus ".file" and must match a declared
                // FileProvider whose paths cover the cache directory, otherwise getUriForFile
                // throws.
                Uri uri = FileProvider.getUriForFile(FrkOtaActivity.this, getPackageName() + ".file", file);
                writeFirmware(uri);
            }

            @Override
            public void onError(Exception e) {
                handler.post(() -> {
                    dismissDialog();
                    DialogHelper.getInstance().showMessage("下载失败");
                });
            }
        });
    }

    /**
     * Reads the whole file into memory and initialises otaUtil with the current MTU before notify
     * is enabled. Steps in otaUtil run from the notify callbacks, so init has to happen first.
     */
    private void writeFirmware(Uri uri) {
        if (!SelectFileUtil.isUriFileExists(uri)) {
            ToastUtils.showShort("文件不存在或已被删除");
            return;
        }

        try {
            byte[] data = otaUtil.readUriToBytes(this, uri);
            int mtu = BleCommandController.getInstance().getMtu();
            otaUtil.init(mtu, data, new FRKOtaUtil.OnSendDataListener() {
                @Override
                public void onSendData(int mtu2, byte[] data) {
                    sendData(data);
                }

                @Override
                public void onOtaResult(boolean success) {
                    if (success) {
                        handler.sendEmptyMessage(0);
                    } else {
                        dismissDialog();
                        ToastUtils.showShort("OTA失败，请重试");
                    }
                }

                @Override
                public void onProgress(int progress2, int all) {
                    // Float division avoids integer truncation before scaling, for example 3 of 7
                    // gives 42.857, stored as 42.
                    FrkOtaActivity.this.progress = (int) (progress2 * 100f / all);
                    handler.sendEmptyMessage(1);
                }
            });
            // Must come after init, because a successful notify immediately calls step1 on
            // otaUtil.
            enableNotify();
        } catch (Exception e) {
            // A read or init failure is only printed; the user sees no message and no dialog is
            // open.
            e.printStackTrace();
        }
    }

    private Uri selectedUri = null;

    /**
     * Runs on the main looper so that callbacks from Bluetooth or download threads can update
     * views by message code.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull  Message msg) {
            switch (msg.what) {
                // write finished
                case 0:
                    dismissDialog();
                    // The disconnect is delayed one second while the success dialog shows;
                    // pressing OK then closes the screen.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        FrkOtaActivity.this.delegate.disconnect(false);
                    }, 1000);

                    new AlertDialog.Builder(FrkOtaActivity.this)
                            .setMessage("写入成功")
                            .setPositiveButton("确定", (dialog, which) -> {
                                dialog.dismiss();
                                FrkOtaActivity.this.finish();
                            })
                            .show();
                    break;
                // write progress
                case 1:
                    if (progressText != null) {
                        progressText.setText("写入: " + progress+"%");
                    }
                    logMessage("升级进度.." + progressText);
                    break;
                // connection lost
                case 2:
                case 7:
                    dismissDialog();
                    ToastUtils.showShort(R.string.connection_is_broken);
                    break;
                // write started
                case 3:
                    showLoadingDialog("写入中...");
                    break;
                // connecting
                case 4:
                    showConnectingDialog();
                    break;
                case 5:
                    logMessage("找到端口");
                    break;
                case 6:
                    dismissDialog();
                    break;
                // OTA service UUID missing
                case 8:
                    dismissDialog();
                    ToastUtils.showShort("未发现升级UUID");
                    break;
            }

        }
    };
    /**
     * One instance is shared by writeFirmware, the notify callbacks and every upgrade attempt on
     * this screen.
     */
    private FRKOtaUtil otaUtil = new FRKOtaUtil();

    private void sendCommand(final String hex) {

        delegate.sendHex(hex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending messages and posts so that none touches the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }


}
