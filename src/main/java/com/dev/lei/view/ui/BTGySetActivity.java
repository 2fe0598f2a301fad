/*
 * Screen for configuring one Bluetooth device: it sends hex command frames through a BleConnector
 * and updates its widgets from the hex replies that come back. Each outgoing frame goes through
 * sendCmd to the presenter. Replies arrive in onDataReceived and are matched by prefix in
 * handleResponse. Reads and writes are staggered with handler.postDelayed so that frames go out
 * one after another in a fixed order. A main-looper handler also polls every 2 seconds while the
 * activity is started. The connected and started flags are shared between the activity, the
 * handler and the PopGySet popup.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.delegate.BleConnector;
import com.dev.lei.mode.bean.BLECmd;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.OneLineConfig;
import com.dev.lei.net.AppConfig;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.UserSession;
import com.dev.lei.utils.HexUtil;
import com.dev.lei.view.TitleBar;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.LoadingDialog;
import com.dev.lei.view.widget.PopGySet;
import com.dev.lei.view.widget.ZLRadioDesc;
import com.dev.lei.view.widget.VerifyPasswordDialog;
import com.rennefen.zllib.ble.ZLBLE;

import ble.AccStatus;

import java.util.List;

/**
 * Registers itself as the BleCallback of its own BleConnector, so connection changes and received
 * data come back into this activity on onConnectionChanged and onDataReceived.
 */
public class BTGySetActivity extends BaseActivity implements BleConnector.BleCallback {
    private TitleBar titleBar;
    private RelativeLayout gcLayout;
    private TextView terminalText;  // tvTer 和 tvTer2 都显示 mac
    private ZLRadioDesc rbGy1, rbGy2;
    private Label51 accItem;
    private Label51 breakLockItem;
    private Label51 rebootItem;
    private Label51 versionItem;
    private Label51 cmdItem;
    private LoadingDialog loadingDialog = null;
    /**
     * Filled from the table entry picked by a "244101" reply. Shown in cmdItem as part of the
     * "BTL_<baud>_<config>" text.
     */
    private String baudRate = "";
    /**
     * Last non-empty payload from a "2443" reply. sendBtlCmds compares it with the expected config
     * and skips rewriting the device when they already match.
     */
    private String btlConfig = "";
    /**
     * Countdown for hidden access: each click on cmdItem lowers it, and on the tenth click
     * oneKeyItem is made visible.
     */
    private int clickCount = 10;

    private Label51 oneKeyItem;
    private Label51 clearPairItem;         //解绑
    private LinearLayout gyLayout;

    private BleConnector presenter;
    /**
     * Set only through setConnected: first from ZLBLE.isConn in initView, then on every
     * onConnectionChanged. Every send gate reads it.
     */
    private boolean connected;
    private String mac = "";
    private String passkey = "";
    private String terminalNo = "";
    private PopGySet popGySet;
    /**
     * True between onStart and onStop. The poll handler reads it so that it only sends its
     * periodic query while the activity is started.
     */
    private boolean started = false;

    /**
     * Returns the cached connected flag instead of asking the BLE stack. When showDialog is true
     * and there is no connection, it also shows the not-connected message.
     */
    public boolean checkBleReady(boolean showDialog) {
        boolean send = connected;
        if (showDialog && !send)
            DialogHelper.getInstance().showMessage(getString(R.string.not_connect_ble));
        return send;
    }

    /**
     * Static entry point. The bean gets the car id and is passed as the Serializable extra
     * "key_intent", which initView reads back; if that extra is missing, the activity finishes.
     */
    public static void start(BluetoothBean bean, String carId) {
        // Repeated fast taps start nothing, so only one copy of this screen opens.
        if (ClickControl.isFastClick())
            return;

        bean.set_carId(carId);
        Intent intent = new Intent(ActivityUtils.getTopActivity(), BTGySetActivity.class);
        intent.putExtra("key_intent", bean);
        ActivityUtils.startActivity(intent);
    }

    private BluetoothBean bluetoothBean;

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gy_set;
    }

    @SuppressLint("MissingPermission")
    private void initViews() {
        titleBar = findView(R.id.titleBar2);
        rbGy1 = findView(R.id.rb_gy_1);
        rbGy2 = findView(R.id.rb_gy_2);
        gcLayout = findView(R.id.rl_gc);

        titleBar.setTitle(getString(R.string.gy_set));
        findView(R.id.tvPair).setOnClickListener(this::onPairClick);
        rbGy1.setOnClickListener(v -> onMode0Click(v));
        rbGy2.setOnClickListener(v -> onMode1Click(v));
        rbGy2.getActionView().setOnClickListener(v -> onMode2Click(v));
        gcLayout.setOnClickListener(v -> onGcClick(v));
    }

    /**
     * Clears both lines of oneKeyItem before sending a query. The reply is then matched against
     * the known unlock strings in handleResponse, which fills the text in again.
     */
    private void resetUnlockDisplay() {
        oneKeyItem.setDescBottom("");
        oneKeyItem.setDesc("");
        sendCmd("2454010124");
    }

    /**
     * Sends the reset frame first. Pairing is started 500 ms later, and only if the MAC is not yet
     * bonded.
     */
    private void resetDevice() {
        showLoadingWithTimeout();
        sendCmd("242208010000000000000024");
        if (!ZLBLE.INSTANCE.isBound(mac))
            handler.postDelayed(this::pairDevice, 500L);
    }

    /**
     * Does nothing once the activity is destroyed, because it runs from a delayed post. It also
     * skips sending when ZLBLE has no command for the stored baud rate.
     */
    private void readBaudRate() {
        if (!isDestroyed()) {
            String paramCmd = ZLBLE.INSTANCE.getBTLCmd(bluetoothBean.getBaudRate());
            if (!StringUtils.isEmpty(paramCmd)) {
                sendCmd(paramCmd);
            }
        }
    }

    /**
     * Only runs when connected. The queries are spread out at 200, 600, 800, 900 and 1000 ms so
     * each frame is sent on its own. The versionItem text is cleared first, so that it stays empty
     * until a "2410" reply refills it.
     */
    private void refreshAll() {
        if (checkBleReady(true)) {
            versionItem.setDesc("");
            handler.postDelayed(this::queryModeStep, 200);
            handler.postDelayed(this::queryStatus, 600);
            handler.postDelayed(this::queryConfig, 800);
            handler.postDelayed(this::queryPower, 900);
            versionItem.postDelayed(this::resetUnlockDisplay, 1000);
        }
    }

    private void pairDevice() {
        ZLBLE.INSTANCE.pair(mac);
    }

    // ========================================设备状态交互=========================================
    private void queryPower() {
        sendCmd("24490024");
    }


    private void queryConfig() {
        sendCmd("241008000000000000000024");
    }

    private void queryStatus() {
        sendCmd("24430024");
    }

    private void queryMode() {
        sendCmd("24410024");
    }

    /**
     * Sends the same frame as queryMode; it is kept as a separate method reference for the
     * refreshAll schedule.
     */
    private void queryModeStep() {
        sendCmd("24410024");
    }

    /**
     * Offers pairing only when connected and not yet bonded; confirming the alert goes through
     * resetDevice.
     */
    private void onPairClick(View v) {
        if (checkBleReady(true) && !ZLBLE.INSTANCE.isBound(mac)) {
            DialogHelper.getInstance().showAlert(getString(R.string.hint_need_ble_pair), getString(R.string.confirm),
                    (dialog, which) -> resetDevice(), (dialog, which) -> {});
        }
    }

    private void onMode0Click(View v) {
        if (checkBleReady(true))
            sendCmd("243A00000000000000000000000024");
    }

    /**
     * This mode needs a bonded device. If the device is not bonded, the user is asked to pair
     * instead and the mode frame is not sent.
     */
    private void onMode1Click(View v) {
        if (checkBleReady(true)) {
            if (!ZLBLE.INSTANCE.isBound(mac))
                DialogHelper.getInstance().showAlert(getString(R.string.hint_need_ble_pair), getString(R.string.confirm),
                        (dialog, which) -> resetDevice(), (dialog, which) -> {});
            else
                sendCmd("243A01000000000000000000000024");
        }
    }

    /**
     * In both branches the result is popGySet.resetSampling. When the device is not bonded, it
     * only happens after the user confirms the alert.
     */
    private void onMode2Click(View v) {
        if (checkBleReady(true)) {
            if (!ZLBLE.INSTANCE.isBound(mac))
                DialogHelper.getInstance().showAlert(getString(R.string.hint_need_ble_pair), getString(R.string.confirm),
                        (dialog, which) -> {
                            if (popGySet != null)
                                popGySet.resetSampling(v);
                        }, (dialog, which) -> {});
            else if (popGySet != null)
                popGySet.resetSampling(v);
        }
    }
    // ================================================================================参数设置==================================================
    private void onGcClick(View v) {
        // Once the session flag is set, later visits skip the password prompt. Hiding the gy page
        // also triggers refreshAll through setPageVisible(false).
        if (UserSession.getInstance().getFlag()) {
            setPageVisible(false);
        } else {
            String s = getString(R.string.hint_input_gc_pwd);
            VerifyPasswordDialog dialog = new VerifyPasswordDialog(this).setupPasswordPrompt(getString(R.string.alert),
                    getString(R.string.gc_set_desc));
            dialog.setHints(s, s);
            dialog.setConfirmListener(view -> {
                // Compares the trimmed input with a fixed code. On a mismatch the dialog stays
                // open and a toast is shown.
                if ("666888".equals(dialog.getInput().trim())) {
                    setPageVisible(false);
                    UserSession.getInstance().setFlag(true);
                    dialog.dismiss();
                } else {
                    ToastUtils.showLong(getString(R.string.password_error));
                }
            });
            dialog.show();
        }
    }

    /**
     * Both arguments from the title action are ignored; it always switches back to the gy page
     * without refreshing.
     */
    private void onGcMode(int visibility, String title) {
        setPageVisible(true);
    }

    private void onRefreshClick(View v) {
        refreshAll();
    }

    private void onBaudClick(View v) {
        showBaudPicker();
    }

    private void onOneKeyReset(View v) {
        resetUnlockDisplay();
    }

    private void onCmdClick(View v) {
        if (--clickCount <= 0) {
            oneKeyItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After confirmation it resets the displayed value to "0", sends the frame through
     * BleCommandController rather than the presenter, and removes the bond 100 ms later.
     */
    private void onControlClick(View v) {
        if (checkBleReady(true)) {
            DialogHelper.getInstance().showMessageWithListener(getString(R.string.hint_control),
                    (dialog, which) -> {
                        clearPairItem.setDesc("0");
                        BleCommandController.getInstance().sendCommand("244A0024", false);
                        handler.postDelayed(this::unbindDevice, 100);
                    });
        }
    }

    private void unbindDevice() {
        ZLBLE.INSTANCE.cancelBound(mac);
    }
    //============================================================指令匹配=============================================================
    private void sendCmd(String msg) {
        // presenter is null after onDestroy, so delayed posts that fire late are dropped here.
        if (presenter == null) return;
        presenter.sendHex(msg);
    }

    /**
     * Every frame is first passed to popGySet, then matched by its hex prefix. Any exception, for
     * example a frame too short for the byte index used, is caught and printed, so a bad frame
     * cannot crash the screen.
     */
    public void handleResponse(String msg) {
        try {
            if (popGySet != null) {
                popGySet.onDataReceived(msg);
            }
            // This check sits outside the else-if chain below. A "244101" reply therefore both
            // triggers syncBaudRate and updates baudRate further down.
            if (msg.startsWith("244101") && bluetoothBean != null) {
                // Byte 3 is read unsigned here; syncBaudRate ignores it when it is outside the
                // baud table.
                int index = ConvertUtils.hexString2Bytes(msg)[3] & 0xff;
                syncBaudRate(index, bluetoothBean.getBaudRate());
            }
            if (msg.startsWith("2445")) {
                // Drops the first 3 bytes (6 hex chars) and the trailing byte. The early return
                // means none of the branches below see a "2445" frame.
                String data = msg.substring(6, msg.length() - 2);
                String raw = new String(ConvertUtils.hexString2Bytes(data));
                return;
            }
            if (msg.startsWith("2443")) {
                // Byte 2 is the payload length. For example, length 0x0B gives 11 bytes, so text =
                // msg.substring(6, 28). With length 0, the "no config" string is shown instead and
                // btlConfig keeps its old value.
                byte len = ConvertUtils.hexString2Bytes(msg)[2];
                String text = getString(R.string.no_config);
                if (len != 0) {
                    text = msg.substring(6, 6 + len * 2);
                    btlConfig = text;
                }
                // Every "2443" reply re-runs sendBtlCmds. Because sendBtlCmds ends by posting
                // "24430024", this loop stops only once btlConfig matches the expected config.
                sendBtlCmds();
                cmdItem.setDesc("BTL_" + baudRate + "_" + text);
            } else if (msg.startsWith("242C")) {
                int state;
                AccStatus status = AccStatus.parse(msg);
                accItem.setSwitchNoEvent(status.accGy);
                state = status.gyModel;
                boolean gyState = state != 0;
                breakLockItem.getSwitch().setCheckedImmediatelyNoEvent(status.breakLock);
                // The two radio buttons are set as opposites: a gyModel of 0 checks rbGy1, and any
                // other value checks rbGy2.
                rbGy1.setChecked(!gyState);
                rbGy2.setChecked(gyState);
                LogUtils.e("accGy:"  + status.accGy);
            } else if (msg.startsWith("244101")) {
                byte idx = ConvertUtils.hexString2Bytes(msg)[3];
                if (idx >= 0 && idx < BleCommandController.BAUD_RATES.length)
                    baudRate = BleCommandController.BAUD_RATES[idx] + "";
            } else if (msg.startsWith("244901")) {
                // The fourth byte is shown as a signed decimal, so for example 0xFF displays as
                // "-1".
                byte battery = ConvertUtils.hexString2Bytes(msg)[3];
                clearPairItem.setDesc(battery + "");
            } else if (msg.startsWith("2410")) {
                String s = AppConfig.getDeviceModelName(msg);
                versionItem.setDesc(s);
            } else if (msg.contains(OneLineConfig.AW_UNLOCK) || OneLineConfig.AW_UNLOCK.contains(msg)) {
                oneKeyItem.setDesc("\u5965\u5a01");
                oneKeyItem.setDescBottom(msg);
            } else if (msg.contains(OneLineConfig.WSW_UNLOCK) || OneLineConfig.WSW_UNLOCK.contains(msg)) {
                oneKeyItem.setDesc("\u65e0\u9501\u536b");
                oneKeyItem.setDescBottom(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Showing the gy page only changes visibility. Hiding it also refreshes all device values.
     */
    private void setPageVisible(boolean showGy) {
        gyLayout.setVisibility(showGy ? View.VISIBLE : View.GONE);
        if (!showGy) refreshAll();
    }
//=================================解锁配置=================================================
    private void sendBtlCmds() {
        // Control box 24 uses fixed frames. Any other box builds its frames from BLECmd templates.
        if (UserSession.getInstance().getControlBoxId() == 24) {
            // When the device already reports this config, nothing is sent, which ends the
            // re-query loop started from handleResponse.
            if (!"2600070100000000FB03FF".equals(btlConfig)) {
                String btlConfigParam = "2443" + HexUtil.toHexPadded(11, 1) + "2600070100000000FB03FF24";
                String btlUnlockParam = "2442" + HexUtil.toHexPadded(11, 1) + "2600070101000000FC05FF24";
                String btlAppleOpenParam = "2446" + HexUtil.toHexPadded(3, 1) + "10000024";

                // The config, unlock and open frames go out at 200, 500 and 800 ms, followed by a
                // status re-query at 1200 ms that checks the result.
                postCmd(btlConfigParam, 200);
                postCmd(btlUnlockParam, 500);
                postCmd(btlAppleOpenParam, 800);
                postCmd("24430024", 1200);
            }
        } else {
            // The expected config, compared against the last reported btlConfig.
            String btlConfigCmd = BLECmd.parse("240408000000000000000024");

            if (!btlConfigCmd.equals(btlConfig)) {
                String btlUnlockCmd = BLECmd.parse("240308000000000000000024");
                String activeCmd = BLECmd.getActiveCmd("240308000000000000000024");

                String btlConfigParam = "";
                if (!StringUtils.isEmpty(btlConfigCmd)) {
                    // The frame is prefix + byte count + payload + "24". The byte count is the hex
                    // length halved; for example, a 16-char payload gives 8, passed through
                    // HexUtil.toHexPadded.
                    btlConfigParam = "2443" + HexUtil.toHexPadded(btlConfigCmd.length() / 2, 1) + btlConfigCmd + "24";
                }

                String btlUnlockParam = "";
                if (!StringUtils.isEmpty(btlUnlockCmd)) {
                    btlUnlockParam = "2442" + HexUtil.toHexPadded(btlUnlockCmd.length() / 2, 1) + btlUnlockCmd + "24";
                }

                String btlAppleOpenParam = "";
                if (!StringUtils.isEmpty(activeCmd)) {
                    btlAppleOpenParam = "2446" + HexUtil.toHexPadded(activeCmd.length() / 2, 1) + activeCmd + "24";
                }

                if (!StringUtils.isEmpty(btlConfigParam))
                    postCmd(btlConfigParam, 200);
                if (!StringUtils.isEmpty(btlUnlockParam))
                    postCmd(btlUnlockParam, 400);
                if (!StringUtils.isEmpty(btlAppleOpenParam))
                    postCmd(btlAppleOpenParam, 600);
                // The status re-query is sent even when all three frames were empty, so the config
                // shown on screen is refreshed anyway.
                postCmd("24430024", 1200);
            }
        }
    }
    private void showBaudPicker() {
        if (checkBleReady(true)) {
            List<OneLineConfig> list = OneLineConfig.getList();
            OptionsPickerView v = new OptionsPickerBuilder(this, (i, i1, i2, view) ->
                    onBaudSelected(list, i, i1, i2, view))
                    .build();
            v.setPicker(list);
            v.show();
        }
    }

    /**
     * Each command of the chosen entry is sent 300 ms after the previous one. For example, 4
     * commands go out at 0, 300, 600 and 900 ms. The unlock display is re-queried at 2000 ms,
     * which assumes the list finishes before then.
     */
    private void onBaudSelected(List<OneLineConfig> list, int options1, int option2, int options3, View view) {
        OneLineConfig config = list.get(options1);
        String[] cmds = config.getCmdList();
        for (int i = 0; i < cmds.length; i++) {
            String cmd = cmds[i];
            oneKeyItem.postDelayed(() -> sendTimedCmd(cmd), i * 300);
        }
        oneKeyItem.postDelayed(this::resetUnlockDisplay, 2000);
    }

    /**
     * Writes the stored baud rate back to the device when the device reports a different one.
     * Nothing is sent if the index is outside the table, if the stored value is 0, or if the
     * stored value is not in BAUD_RATES.
     */
    public void syncBaudRate(int currentIndex, int storedBaud) {
        if (currentIndex < 0 || currentIndex >= BleCommandController.BAUD_RATES.length || storedBaud == 0)
            return;

        String cmd = "";
        if (BleCommandController.BAUD_RATES[currentIndex] != storedBaud) {
            for (int i = 0; i < BleCommandController.BAUD_RATES.length; i++) {
                if (BleCommandController.BAUD_RATES[i] == storedBaud) {
                    // The table index becomes one hex byte. For example, index 10 gives "a", which
                    // is padded to "0a", so the frame is "2441010a24".
                    String hex = ConvertUtils.int2HexString(i);
                    if (hex.length() == 1) hex = "0" + hex;
                    cmd = "244101" + hex + "24";
                    break;
                }
            }
        }

        if (!StringUtils.isEmpty(cmd)) {
            sendCmd(cmd);
            // Reads the mode back 200 ms after the write, so the new index arrives through
            // handleResponse.
            handler.postDelayed(this::queryMode, 200);
        }
    }

    private void sendDelayedCmd(String cmd) {
        sendCmd(cmd);
    }

    private void sendTimedCmd(String cmd) {
        sendCmd(cmd);
    }

    private void queryStatusDelayed() {
        sendCmd("24430024");
    }

    private void requeryMode() {
        sendCmd("24410024");
    }

    /**
     * Posts on the shared handler, so onDestroy's removeCallbacksAndMessages cancels any pending
     * frames.
     */
    private void postCmd(String cmd, int delayMs) {
        handler.postDelayed(() -> sendDelayedCmd(cmd), delayMs);
    }
//===============================================事件监听===============================================================
    private void onCmdSend(View v) {
        // Runs the full write and read cycle in order: the config frames from sendBtlCmds
        // (200–1200 ms), the baud command at 500 ms, the refreshAll queries (200–1000 ms), then a
        // second mode query at 700 ms and a status query at 900 ms.
        showLoadingWithTimeout();
        sendBtlCmds();
        handler.postDelayed(this::readBaudRate, 500);
        refreshAll();
        handler.postDelayed(this::requeryMode, 700);
        handler.postDelayed(this::queryStatusDelayed, 900);
    }

    private void onBreakLockChanged(CompoundButton v, boolean is) {
        sendCmd("243B" + (is ? "01" : "00") + "000000000000000000000024");
    }

    private void onAccChanged(CompoundButton v, boolean is) {
        // The value is inverted: a checked switch sends "00" and an unchecked switch sends "01".
        sendCmd("246301" + (is ? "00" : "01") + "24");
    }

    private void onRebootClick(View v) {
        DialogHelper.getInstance().showMessageWithListener(getString(R.string.hint_control),
                (dialog, which) -> sendCmd("241708000000000000000024"));
    }

    private void onOtaClick(View v) {
        FrkOtaActivity.start(bluetoothBean);
    }
//========================================生命周期=================================================================
    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        // Reads the bean put in by start(). Without it the screen finishes at once, before any
        // view or the presenter is created.
        bluetoothBean = (BluetoothBean) getIntent().getSerializableExtra("key_intent");
        if (bluetoothBean == null) {
            finish();
            return;
        }
        mac = bluetoothBean.getMacAddress();
        passkey = bluetoothBean.getPasskey();
        terminalNo = bluetoothBean.getTerminalNo();
        Log.d("BTGySetActivity", "mMac:" + mac + " mTer:" + terminalNo);


        // The popup sends through this activity's connection. It checks the shared connected flag
        // first and shows a toast instead of sending when there is no connection.
        popGySet = new PopGySet(this) {
            @Override
            public void sendCommand(String cmd) {
                if (isConnected(BTGySetActivity.this)) {
                    forwardCmd(BTGySetActivity.this, cmd);
                } else {
                    ToastUtils.showShort(R.string.not_connect_ble);
                }
            }
        };

        loadingDialog = new LoadingDialog.Builder(this).create();
        presenter = new BleConnector(this, this);
        // Starts the 2-second poll. The handler already exists here because field initializers run
        // before initView.
        handler.sendEmptyMessageDelayed(MSG_POLL, 2000);

        clearPairItem = findView(R.id.l_clear_pair);
        terminalText = findView(R.id.tvTer);
        TextView terId2 = findView(R.id.tvTer2);
        gyLayout = findView(R.id.page_gy);

        setTitleWithAction(getString(R.string.title_gc_mode), (v, value) -> onGcMode(v, value));

        initViews();



        // The fallback text replaces mac itself, so this text is also what presenter.setDevice
        // receives below.
        if (StringUtils.isEmpty(mac)) mac = "未配置MAC地址，请联系客服";
        terminalText.setText(mac);
        terId2.setText(mac);

        accItem = findView(R.id.l_gy_acc);
        cmdItem = findView(R.id.l_cmd);
        cmdItem.getBtn_3().setOnClickListener(v -> onCmdSend(v));

        versionItem = findView(R.id.l_version);
        breakLockItem = findView(R.id.l_break_lock);
        rebootItem = findView(R.id.l_reboot);
        oneKeyItem = findView(R.id.l_one_key);

        breakLockItem.getSwitch().setOnCheckedChangeListener((compoundButton, b) -> onBreakLockChanged(compoundButton, b));
        accItem.getSwitch().setOnCheckedChangeListener((compoundButton, b) -> onAccChanged(compoundButton, b));
        rebootItem.setOnClickListener(v -> onRebootClick(v));
        versionItem.getBtn_3().setOnClickListener(v -> onOtaClick(v));
        versionItem.setOnClickListener(v -> onRefreshClick(v));
        oneKeyItem.getBtn_1().setOnClickListener(v -> onBaudClick(v));
        oneKeyItem.setOnClickListener(v -> onOneKeyReset(v));
        cmdItem.setOnClickListener(v -> onCmdClick(v));
        clearPairItem.setOnClickListener(v -> onControlClick(v));

        // The screen starts on the gy page, which does not trigger the refresh that hiding it
        // would.
        setPageVisible(true);
        // The initial connected flag comes from ZLBLE. The presenter gets the device afterwards,
        // once every view and listener it might trigger is in place.
        setConnected(ZLBLE.INSTANCE.isConn(mac));
        presenter.setDevice(terminalNo, mac, passkey);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and nulled first, so sendCmd ignores any callback still
        // queued.
        if (presenter != null) {
            presenter.release();
        }
        presenter = null;
        super.onDestroy();

        if (popGySet != null) {
            popGySet.stopAll();
            popGySet = null;
        }
        if (handler != null) {
            // Drops pending polls and delayed frames. The handler is then nulled, so no post may
            // follow destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The loading dialog is closed on both connect and disconnect, and the popup gets the same
     * state. Only a connect schedules a full refresh, 1000 ms later.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        setLoading(false);
        setConnected(connected);
        if (popGySet != null)
            popGySet.setConnected(connected);

        if (!connected) return;
        handler.postDelayed(this::refreshAfterConnect, 1000);
    }

    private void refreshAfterConnect() {
        refreshAll();
    }

    @Override
    public void onDataReceived(String hex) {
        handleResponse(hex);
    }

    private void setLoading(boolean show) {
        if (loadingDialog != null) {
            if (show) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    private static final int MSG_POLL = 1;

    /**
     * Runs on the main looper so that delayed steps can touch views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_POLL) {
                // The next poll is rescheduled before any check, so polling continues even while
                // the bean is missing or Bluetooth is off.
                removeMessages(MSG_POLL);
                sendEmptyMessageDelayed(MSG_POLL, 2000);
                if (bluetoothBean == null) return;
                // With system Bluetooth off, the popup is marked disconnected and this cycle sends
                // nothing.
                if (!ZLBLE.INSTANCE.isOpenSystemBle()) {
                    popGySet.setConnected(false);
                    return;
                }
                // The periodic query is sent only while the activity is between onStart and
                // onStop.
                if (isStarted(BTGySetActivity.this)) {
                    forwardCmd(BTGySetActivity.this, "24490024");
                }
            }
        }
    };

    static boolean isStarted(BTGySetActivity l) {
        return l.started;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    static boolean isConnected(BTGySetActivity l) {
        return l.connected;
    }

    private void setConnected(boolean v) {
        this.connected = v;
    }

    /**
     * Static helpers like this one and isStarted and isConnected give the handler and the popup
     * subclass access to the private send path and flags.
     */
    static void forwardCmd(BTGySetActivity l, String cmd) {
        l.sendCmd(cmd);
    }
}
