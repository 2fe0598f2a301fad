/*
 * Reads and rewrites a vehicle terminal's settings over Bluetooth and shows them on one screen.
 * initView connects a BleConnector to the current car's device, and each connect triggers a timed
 * burst of query frames. Replies come back through onDataReceived, which sorts them by first byte
 * or hex prefix into the views and into the strings that reportInfo uploads. Writes (server reset,
 * APN setup, reboot) are also delayed sequences on one main-thread Handler, so the delays fix the
 * order frames go out. Every send passes through sendCommand, which drops the frame when the
 * connector is down.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.delegate.BleConnector;
import com.dev.lei.mode.bean.ApnMode;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设备参数管理Activity
 */
public class TerParamActivity extends BaseActivity implements BleConnector.BleCallback {

    private TextView paramButton;
    private TextView rebootButton;
    private TextView apnButton;
    private TextView ipButton;

    private TextView bleInfoText;
    private TextView bleStateText;

    private LinearLayout apnLayout;
    private TextView apnText;

    private LinearLayout apnNameLayout;
    private TextView apnNameText;

    private LinearLayout apnPwdLayout;
    private TextView apnPwdText;

    private LinearLayout iccidLayout;
    private TextView iccidText;

    private LinearLayout imsiLayout;
    private TextView imsiText;

    private LinearLayout simLayout;
    private TextView simText;

    private LinearLayout ipLayout;
    private TextView ipText;

    private LinearLayout portLayout;
    private TextView portText;

    private LinearLayout versionLayout;
    private TextView bleVersionText;

    private LinearLayout bleBtlLayout;
    private TextView bleBtlText;

    private TextView connInfoText;

    /**
     * Main-looper handler that carries every timed sequence; a delay counts from the moment of
     * posting, so the numbers inside one sequence set the send order.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private BleConnector bleHelper;

    private ApnMode apnMode;

    /**
     * Raw values for reportInfo: ip, port, apn and apnName are written only in onDataReceived, the
     * others through their setters, so clearDisplay blanks only the setter-backed ones.
     */
    private String ip;
    private String port;
    private String apn;
    private String apnName;
    private String apnPassword;
    private String iccid;
    private String imsi;
    private String simState;

    private String bleVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ter_param;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy, so onSelectApn gets ApnMode events only while
        // this screen exists.
        EventBus.getDefault().register(this);
        paramButton = (TextView) findView(R.id.btn_param);
        rebootButton = (TextView) findView(R.id.btn_reboot);
        apnButton = (TextView) findView(R.id.btn_apn);
        ipButton = (TextView) findView(R.id.btn_ip);
        bleInfoText = (TextView) findView(R.id.tv_ble_info);
        bleStateText = (TextView) findView(R.id.tv_ble_state);
        apnLayout = (LinearLayout) findView(R.id.ll_apn);
        apnText = (TextView) findView(R.id.tv_apn);
        apnNameLayout = (LinearLayout) findView(R.id.ll_apn_name);
        apnNameText = (TextView) findView(R.id.tv_apn_name);
        apnPwdLayout = (LinearLayout) findView(R.id.ll_apn_pwd);
        apnPwdText = (TextView) findView(R.id.tv_apn_pwd);
        iccidLayout = (LinearLayout) findView(R.id.ll_iccic);
        iccidText = (TextView) findView(R.id.tv_iccid);

        imsiLayout = (LinearLayout) findView(R.id.ll_imsi);
        imsiText = (TextView) findView(R.id.tv_imsi);

        simLayout = (LinearLayout) findView(R.id.ll_sim);
        simText = (TextView) findView(R.id.tv_sim);

        ipLayout = (LinearLayout) findView(R.id.ll_ip);
        ipText = (TextView) findView(R.id.tv_ip);
        portLayout = (LinearLayout) findView(R.id.ll_port);
        portText = (TextView) findView(R.id.tv_port);
        versionLayout = (LinearLayout) findView(R.id.ll_version);
        bleVersionText = (TextView) findView(R.id.tv_ble_version);
        bleBtlLayout = (LinearLayout) findView(R.id.ll_ble_btl);
        bleBtlText = (TextView) findView(R.id.tv_ble_btl);
        connInfoText = (TextView) findView(R.id.tv_conn_info);
        setTitle2(getString(R.string.ter_param));

        CarInfoBean currentCarInfo = UserSession.getInstance().getCurrentCar();

        bleHelper = new BleConnector(this, this);

        // Without a current car carrying Bluetooth data no device is set and no connect is tried,
        // so every later send is refused by isBleConnected.
        if (currentCarInfo != null && currentCarInfo.getBluetooth() != null) {
            BluetoothBean bluetooth = currentCarInfo.getBluetooth();
            bleInfoText.setText("Ter:" + bluetooth.getTerminalNo() + " Mac:" + bluetooth.getMacAddress());
            bleHelper.setDevice(bluetooth.getTerminalNo(), bluetooth.getMacAddress(), bluetooth.getPasskey());
            bleHelper.connect();
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        paramButton.setOnClickListener(view -> onParamClick(view));
        bleStateText.setOnClickListener(view -> onBleStateClick(view));
        rebootButton.setOnClickListener(view -> onRebootClick(view));
        // This opens the APN list; the APN write sequence itself starts in onSelectApn when an
        // ApnMode event arrives.
        apnButton.setOnClickListener(view -> ApnListActivity.start("0"));
        // The button labelled IP leads to the reset confirmation, not to APN handling, despite the
        // handler name.
        ipButton.setOnClickListener(view -> onApnClick(view));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels all pending timed sends before the handler is dropped; a queued runnable would
        // otherwise still send frames and touch views of a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        updateConnState(connected);
    }

    @Override
    public void onDataReceived(String hex) {
        byte[] response = ConvertUtils.hexString2Bytes(hex);
        
        // An empty or unconvertible hex string gives no bytes and is ignored.
        if (response.length <= 0) {
            return;
        }

        CarInfoBean currentCarInfo = UserSession.getInstance().getCurrentCar();
        // Frames are ignored unless the current car has both Bluetooth and GPS data.
        if (currentCarInfo == null || currentCarInfo.getBluetooth() == null || currentCarInfo.getGps() == null) {
            return;
        }

        try {
            // The one-byte types 0x01 to 0x05 are tested first; frames whose hex starts with "24"
            // have first byte 0x24, so they fall through to the prefix checks below.
            byte cmdType = response[0];

            if (cmdType == 0x01) {
                String value = AppUtil.parseParamValue(response);
                ip = value;
                // ip keeps the raw reply; only the shown text gains the prefix when there is a
                // dot, e.g. "x.y" shows as "car.x.y", while a value without a dot shows unchanged.
                if (value.contains(".")) {
                    value = "car." + value;
                }
                setIp(value);
                return;
            }
            if (cmdType == 0x02) {
                // Big-endian from bytes 2 and 3: bytes 0x1F, 0x40 give 0x1F40 = 8000, stored in
                // port as "8000" and shown as 9000.
                String value = "" + ((response[3] & 0xFF) | ((response[2] << 8) & 0xFF00));
                port = value;
                int intValue = Integer.parseInt(value);
                // 显示的端口为设备返回值加1000
                setPort("" + (intValue + 1000));
                return;
            }
            if (cmdType == 0x03) {
                String value = AppUtil.parseParamValue(response);
                setApnText(value);
                apn = value;
                return;
            }
            if (cmdType == 0x04) {
                String value = AppUtil.parseParamValue(response);
                setApnNameText(value);
                apnName = value;
                return;
            }
            // Type 0x05 is stored only through setApnPassword, which also writes apnPassword.
            if (cmdType == 0x05) {
                String value = AppUtil.parseParamValue(response);
                setApnPassword(value);
                return;
            }
            // Prefix replies are parsed by parseResponseValue; 245F and 2460 update only the views
            // and leave the apn and apnName fields as the type 0x03/0x04 replies set them.
            if (hex.startsWith("245B")) {
                setSimState(AppUtil.parseResponseValue(hex, response));
                return;
            }

            if (hex.startsWith("245C")) {
                setIccid(AppUtil.parseResponseValue(hex, response));
                return;
            }

            if (hex.startsWith("245D")) {
                setImsi(AppUtil.parseResponseValue(hex, response));
                return;
            }
            if (hex.startsWith("245F")) {
                setApnText(AppUtil.parseResponseValue(hex, response));
                return;
            }
            if (hex.startsWith("2460")) {
                setApnNameText(AppUtil.parseResponseValue(hex, response));
                return;
            }
            if (hex.startsWith("245E")) {
                String value = AppUtil.parseResponseValue(hex, response);
                // A reply without a dot leaves the IP view unchanged; with one, "x.y" is shown as
                // "car.x.y0".
                if (value.contains(".")) {
                    setIp("car." + value + "0");
                }
                return;
            }

            if (hex.startsWith("244101")) {
                // The fourth byte indexes BAUD_RATES; a frame shorter than four bytes or an index
                // past the table throws, and the catch below drops it.
                int index = response[3] & 0xFF;
                setBleBtlText("" + BleCommandController.BAUD_RATES[index]);
                return;
            }

            if (hex.startsWith("2410")) {
                // Last check; any frame matching none of the cases is silently ignored.
                setBleVersion(AppConfig.getDeviceModelName(hex));
            }

        } catch (Exception e) {
            // A parse failure is printed and only that frame is lost, so later replies are still
            // handled.
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onSelectApn(ApnMode mode) {
        apnMode = mode;
        startApnConfig();
    }

    //查询参数
    private void onParamClick(View v) {
        if (!isBleConnected(true)) {
            return;
        }

        // Blanks the views so only fresh replies appear; ip, port, apn and apnName keep their old
        // values until new replies overwrite them.
        clearDisplay();
        queryAll();
    }

    //重启终端
    private void onRebootClick(View v) {
        if (!isBleConnected(true)) {
            return;
        }

        sendCommand("240808000000000000000024"); //重启设备
        // Same frame as sendCommand08, which also ends the reset and APN sequences.
        showLoadingWithTimeout();
    }

    //重置IP
    private void onApnClick(View v) {
        confirmReset();
    }

    //查询参数
    private void queryAll() {
        // Checks the shared BleCommandController, not bleHelper, and returns without a toast.
        if (!BleCommandController.getInstance().isConnected()) {
            return;
        }
        // Disabled until queryBleBtl, 2100 ms later, re-enables it, so one burst cannot be started
        // on top of another.
        paramButton.setEnabled(false);

        // Frames go out 100 ms apart; replies arrive asynchronously in onDataReceived and can
        // interleave with later sends.
        handler.postDelayed(() -> queryDeviceInfo(), 100);

        handler.postDelayed(() -> sendCommand0B(), 200);

        handler.postDelayed(() -> sendCommand0C(), 300);
        handler.postDelayed(() -> sendCommand0D(), 400);

        handler.postDelayed(() -> queryIccid(), 500);       //查询ICCID
        handler.postDelayed(() -> queryImsi(), 600);        //查询IMSI
        handler.postDelayed(() -> querySimState(), 700);    //查询SIM卡状态

        handler.postDelayed(() -> sendCommand09(), 800);
        handler.postDelayed(() -> sendCommand0A(), 900);

        handler.postDelayed(() -> queryBleVersion(), 1000); //查询版本

        handler.postDelayed(() -> queryApn(), 1100);        //查询APN
        handler.postDelayed(() -> queryApnName(), 1300);    //查询APN账号

        handler.postDelayed(() -> queryIpPort(), 1500);     //查询IP地址
        handler.postDelayed(() -> queryBleBtl(), 2100);     //查询BLE波特率
        // Runs after the last query, so it reports whatever replies have arrived by then; a reply
        // later than 2200 ms misses the report.
        handler.postDelayed(() -> reportInfo(), 2200);       //上报配置

    }

    //上报信息
    private void reportInfo() {
        // String concatenation turns a field never filled into the text "null".
        String reason = "ip:" + ip +
                ",port:" + port +
                ",apn:" + apn +
                ",apn_name:" + apnName +
                ",apn_password:" + apnPassword +
                ",sim_state:" + simState +
                ",iccid:" + iccid +
                ",imsi:" + imsi +
                ",ble_version:" + bleVersion;
        CarInfoBean currentCarInfo = UserSession.getInstance().getCurrentCar();
        if (currentCarInfo != null) {
            // The upload's result is not acted on in either callback.
            ApiClient.getInstance().uploadGpsAbnormal(currentCarInfo.getCarId(), reason,
                    new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object result, String message) {

                }

                @Override
                public void onError(int code, String error, Throwable throwable) {

                }
            });
        }
    }

    private void queryDeviceInfo() {
        sendCommand("24440024");
    }

    private void sendCommand0B() {
        sendCommand("240B08000000000000000024");
    }

    private void sendCommand0C() {
        sendCommand("240C08000000000000000024");
    }

    private void sendCommand0D() {
        sendCommand("240D08000000000000000024");
    }

    private void queryIccid() {
        sendCommand("245C0024"); //查询ICCID
    }

    private void queryImsi() {
        sendCommand("245D0024"); //查询IMSI
    }

    private void querySimState() {
        sendCommand("245B0024"); //查询SIM卡接入状态
    }

    private void sendCommand09() {
        sendCommand("240908000000000000000024");
    }

    private void sendCommand0A() {
        sendCommand("240A08000000000000000024");
    }

    private void queryBleVersion() {
        sendCommand("241008000000000000000024"); //查询版本
    }

    private void queryApn() {
        sendCommand("245F0024"); //查询apn
    }

    private void queryApnName() {
        sendCommand("24600024"); //查询apn账号
    }

    private void queryIpPort() {
        sendCommand("245E0024"); //查询IP地址
    }

    private void queryBleBtl() {
        sendCommand("24410024"); //查询ble波特率

        // Runs after the send even when sendCommand refused it, so the button is re-enabled even
        // after a mid-burst disconnect.
        paramButton.setEnabled(true);
    }

    private void confirmReset() {
        // Field code 1 is the same type onDataReceived handles as the IP reply; the frame is built
        // before the connection check, which may still return.
        final String encrypt = AppUtil.buildParamCommand("tcp.device-server.example", 1);
        if (!isBleConnected(true)) return;

        // Only the positive button runs applyReset, with the built frame and a fixed second frame;
        // the negative one does nothing.
        DialogHelper.getInstance().showAlert("Confirm Rest?", "Rest",
                (dialogInterface, i) -> applyReset(encrypt, "02021FA4", dialogInterface, i),
                (dialogInterface, i) -> {
                });
    }

    //重置设备
    private void applyReset(String d3, String d2, DialogInterface dialogInterface, int i) {
        // Blanks IP and port so the reply to the query at 900 ms is what shows.
        setIp("");
        setPort("");

        showLoadingWithTimeout();

        // Order: frame at 500, fixed frame at 600, address frame and 09 at 700, 0A at 800, IP
        // query at 900, 08 at 1200.
        handler.postDelayed(() -> sendRaw(d3), 500);

        handler.postDelayed(() -> sendApnRaw(d2), 600);

        // Field 94 wrapped between "24" markers, the same framing sendApnEncoded and
        // sendApnCredentials use with fields 95 and 96.
        String addr2 = AppUtil.encodeParamField("tcp.device-server.example:8100", 94);
        String address = "24" + addr2 + "24";
        handler.postDelayed(() -> sendApnNameRaw(address), 700);

        handler.postDelayed(() -> sendCommand09Again(), 700);

        handler.postDelayed(() -> sendCommand0AAgain(), 800);

        handler.postDelayed(() -> queryIpPortAgain(), 900);

        handler.postDelayed(() -> sendCommand08(), 1200);

    }

    private void sendRaw(String cmd) {
        sendCommand(cmd);
    }

    private void sendApnRaw(String cmd) {
        sendCommand(cmd);
    }

    private void sendApnNameRaw(String cmd) {
        sendCommand(cmd);
    }

    private void sendCommand09Again() {
        sendCommand("240908000000000000000024");
    }

    private void sendCommand0AAgain() {
        sendCommand("240A08000000000000000024");
    }

    private void queryIpPortAgain() {
        sendCommand("245E0024"); //查询ip
    }

    private void sendCommand08() {
        sendCommand("240808000000000000000024"); //重启
    }

    private void startApnConfig() {
        // Refused with a toast when disconnected; the event is then not applied, though apnMode
        // keeps it.
        if (!isBleConnected(true))
            return;

        if (apnMode == null)
            return;

        // Blanks the APN views so the follow-up queries show the values just written.
        setApnText("");
        setApnNameText("");
        setApnPassword("");

        showLoadingWithTimeout();

        // Order: APN 500, name 700, password 800, encoded APN 900, then 0B posted later at 900,
        // credentials 1000, 0C 1100, 0D 1300, APN query 1500, account query 1700, 08 at 1900.
        handler.postDelayed(() -> sendApnConfig(), 500);

        handler.postDelayed(() -> sendApnNameConfig(), 700);

        handler.postDelayed(() -> sendApnPasswordConfig(), 800);

        handler.postDelayed(() -> sendApnEncoded(), 900);

        handler.postDelayed(() -> sendApnCredentials(), 1000);

        handler.postDelayed(() -> sendCommand0BFinal(), 900);

        handler.postDelayed(() -> sendCommand0CFinal(), 1100);

        handler.postDelayed(() -> sendCommand0DFinal(), 1300);

        handler.postDelayed(() -> queryIpPortFinal(), 1500);

        handler.postDelayed(() -> queryApnFinal(), 1700);

        handler.postDelayed(() -> sendCommand08Final(), 1900);

    }

    private void sendApnConfig() {
        // Local variable shadows the apn field, so the field keeps the last device reply.
        String apn = AppUtil.buildParamCommand(apnMode.getApn(), 3);
        sendCommand(apn);
    }

    private void sendApnNameConfig() {
        String apnName = AppUtil.buildParamCommand(apnMode.getApnName(), 4);
        sendCommand(apnName);
    }

    private void sendApnPasswordConfig() {
        String apnPassword = AppUtil.buildParamCommand(apnMode.getApnPassword(), 5);
        sendCommand(apnPassword);
    }

    private void sendApnEncoded() {
        String encodedApn = AppUtil.encodeParamField(apnMode.getApn(), 95);
        String fieldCommand = "24" + encodedApn + "24";
        sendCommand(fieldCommand);
    }

    private void sendApnCredentials() {
        // Name and password joined by a comma, e.g. "u" and "p" give "u,p", sent as field 96.
        String credentials = apnMode.getApnName() + "," + apnMode.getApnPassword();
        String encodedCredentials = AppUtil.encodeParamField(credentials, 96);
        String apnInfoCommand = "24" + encodedCredentials + "24";
        sendCommand(apnInfoCommand);
    }

    private void sendCommand0BFinal() {
        sendCommand("240B08000000000000000024");
    }

    private void sendCommand0CFinal() {
        sendCommand("240C08000000000000000024");
    }

    private void sendCommand0DFinal() {
        sendCommand("240D08000000000000000024");
    }

    private void queryIpPortFinal() {
        // Sends the APN query frame, the same as queryApn.
        sendCommand("245F0024"); //查询apn
    }

    private void queryApnFinal() {
        sendCommand("24600024"); //查询apn账号
    }

    private void sendCommand08Final() {
        sendCommand("240808000000000000000024"); //重启
    }

    private void startQueryAll() {
        queryAll();
    }

    //发送蓝牙指令
    private void sendCommand(String s) {
        // Each frame is checked separately, so a burst running after a disconnect shows one toast
        // per remaining frame.
        if (!isBleConnected(true)) return;

        BleCommandController.getInstance().sendCommand(s, false);
    }

    private boolean isBleConnected(boolean showTip) {
        // Uses this screen's bleHelper, while queryAll and onBleStateClick ask the shared
        // BleCommandController.
        boolean ok = bleHelper.isConnected();

        if (!ok && showTip) {
            ToastUtils.showShort("Ble not connect !!");
        }
        return ok;
    }

    private void onBleStateClick(View v) {
        if (BleCommandController.getInstance().isConnected()) {
            // When connected, the state label offers a disconnect; a confirm drops the link with a
            // fixed reason.
            DialogHelper.getInstance().showAlert("Disconnect Ble?", "Confirm",
                    (dialog, which) -> BleCommandController.getInstance().disconnectWithReason("User Break Connect"),
                    (dialog, which) -> {
                    });
            return;
        }

        // When not connected only the loading view is shown and the connection info cleared; no
        // connect is started here.
        showLoadingWithTimeout();
        setConnInfo("");
    }

    private void updateConnState(boolean connected) {
        bleStateText.setText(connected ? "Connected" : "DisConnect");
        bleStateText.setSelected(connected);

        if (!connected)
            return;

        // Every change to connected schedules a full query 1.5 s later; repeated reconnects each
        // queue their own burst.
        handler.postDelayed(() -> startQueryAll(), 1500);
    }

    private void clearDisplay() {
        setApnText("");
        setApnNameText("");
        setApnPassword("");
        setIccid("");
        setImsi("");
        setSimState("");
        setIp("");
        setPort("");
        setBleVersion("");
        setBleBtlText("");
    }

    /**
     * This setter and those for APN name, IP, port and baud rate only change views, unlike the
     * others, which also store the value for reportInfo.
     */
    private void setApnText(String apn) {
        apnText.setText(apn);
    }

    private void setApnNameText(String apnName) {
        apnNameText.setText(apnName);
    }

    private void setApnPassword(String apnPwd) {
        apnPassword = apnPwd;
        apnPwdText.setText(apnPwd);
    }

    private void setIccid(String value) {
        iccid = value;
        iccidText.setText(value);
    }

    private void setImsi(String value) {
        imsi = value;
        imsiText.setText(value);
    }

    private void setSimState(String value) {
        simState = value;
        simText.setText(value);
    }

    private void setIp(String value) {
        ipText.setText(value);
    }

    private void setPort(String value) {
        portText.setText(value);
    }

    private void setBleVersion(String value) {
        bleVersion = value;
        bleVersionText.setText(value);
    }

    private void setConnInfo(String value) {
        connInfoText.setText(value);
    }

    private void setBleBtlText(String value) {
        bleBtlText.setText(value);
    }

    public static void start() {
        // Uses the current top activity as the launch context.
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), TerParamActivity.class));
    }
}
