/*
 * Walks the user through pairing a Wi-Fi lock in six steps. Step 1 takes the home network and its
 * password, steps 2 and 3 need a checkbox confirmation, step 4 asks the user to join the lock's
 * own access point, step 5 sends the credentials and polls the server to bind, and step 6 reports
 * success. The field step is the shared state: showStep sets it, back navigation decrements it,
 * and the connectivity receiver reacts only in steps 1 and 4. Joining the lock's network in step 4
 * starts a 60-second countdown and asks ConfigOpenSDK for device info. That callback pushes the
 * home credentials and records the MAC address, and bindLock retries every five seconds until it
 * succeeds or time runs out.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.dravefen.apconfiglib.ApDeviceInfo;
import com.dravefen.apconfiglib.OnApConfigListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.nordatec.smart.ConfigOpenSDK;
import com.dev.lei.R;
import com.dev.lei.mode.event.UnBindWifiLockEvent;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.util.WiFiUtil;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.PermissionsChecker;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.WifiHelpDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddWifiLockActivity extends BaseActivity implements OnApConfigListener {

    private TitleBar titleBar;
    private LinearLayout step1Icon, step3Icon, step5Icon, step6Icon;
    private TextView step1Desc, step4Desc, step5Desc, step5IconText, wifiNameText;
    private EditText passwordEdit;
    private ImageView backButton, step2Icon, step4Icon, showPwdIcon;
    private TextView switchWifiText, questionText;
    private RelativeLayout step1Container, step2Container, step3Container;
    private CheckBox step2Check, step3Check;
    private Button confirmButton;

    /**
     * Bound to the main looper, so ticks and the UI changes they make run on the UI thread. Only
     * MSG_COUNTDOWN is handled.
     */
    private Handler countdownHandler;

    private String ssid;
    private String password;
    /**
     * Filled from the device-info callback and sent with every bind attempt.
     */
    private String mac;
    private String lockId;
    private String errorMessage;
    /**
     * Seconds since the epoch, taken once when the activity is created. Every bind attempt sends
     * the same value as a string.
     */
    private long timestamp = System.currentTimeMillis() / 1000;
    private static final int MSG_COUNTDOWN = 101;
    /**
     * countdownSeconds counts down from 60 during step 5. step holds the visible step, from 1 to
     * 6.
     */
    private int countdownSeconds = 60, step = 1;
    /**
     * Set by any backward move and never cleared. From then on, step 1 force-enables confirm (see
     * showStep).
     */
    private boolean wentBack = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_wifi_lock;
    }

    @Override
    protected void initView() {

        countdownHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_COUNTDOWN) {
                    // Clearing any queued tick before scheduling the next one keeps a single tick
                    // chain, even if a message was queued twice.
                    removeMessages(MSG_COUNTDOWN);
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownSeconds = 0;
                        showBindError();
                    } else {
                        // 每5秒尝试一次绑定
                        if (countdownSeconds % 5 == 0) {
                            bindLock();
                        }
                        // No tick is rescheduled once the count reaches zero, so the countdown
                        // stops by itself there.
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        step5Desc.setText(String.format("设备绑定中....(%s秒)", countdownSeconds));
                    }
                }
            }
        };

        // The lock id passed to start(), sent unchanged with each bind request.
        lockId = getIntent().getStringExtra("key_intent");

        titleBar = findView(R.id.title_bar);
        step1Icon = findView(R.id.icon_step_1);
        step2Icon = findView(R.id.icon_step_2);
        step3Icon = findView(R.id.icon_step_3);
        step4Icon = findView(R.id.icon_step_4);
        step5Icon = findView(R.id.icon_step_5);
        step5IconText = findView(R.id.icon_step_51);
        step6Icon = findView(R.id.icon_step_6);
        step1Container = findView(R.id.desc_step_1);
        step2Container = findView(R.id.desc_step_2);
        step3Container = findView(R.id.desc_step_3);
        step4Desc = findView(R.id.desc_step_4);
        step5Desc = findView(R.id.desc_step_5);
        confirmButton = findView(R.id.btn_confirm);
        questionText = findView(R.id.tv_question);
        backButton = findView(R.id.iv_back);
        switchWifiText = findView(R.id.tv_switch_wifi);
        wifiNameText = findView(R.id.tv_wifi_name);
        passwordEdit = findView(R.id.et_wifi_pwd);
        step2Check = findView(R.id.cb_confirm_step_2);
        step3Check = findView(R.id.cb_confirm_step_3);
        showPwdIcon = findView(R.id.iv_look_pwd);
        step1Desc = findView(R.id.tv_step_1_desc);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.about_us), true, null);
        // The step 4 instruction is HTML so the access-point name stands out in colour.
        step4Desc.setText(Html.fromHtml("请将手机链接到 <font color='#00CA75'>HXJIOT-WIFILOCK-000-XXX </font>后 返回APP"));
    }

    @Override
    protected void initListener() {
        switchWifiText.setOnClickListener(v -> onSwitchWifiClick(v));
        step2Check.setOnCheckedChangeListener((button, isChecked) -> onStep2Checked(button, isChecked));
        step3Check.setOnCheckedChangeListener((button, isChecked) -> onStep3Checked(button, isChecked));
        backButton.setOnClickListener(v -> onBackClick(v));
        showPwdIcon.setOnClickListener(v -> togglePasswordVisibility(v));
    }

    @Override
    protected void initData() {
        // The network is read before step 1 is drawn, so the SSID label and the confirm state are
        // already correct when it appears.
        refreshWifiStatus();
        showStep(1);
    }

    @Override
    public void getApDeviceInfo(ApDeviceInfo event) {
        LogUtils.e("wifi config:" + ssid);
        // Sends the ssid and password chosen in step 1 to the device over its access point. The
        // MAC reported in the event is kept for bindLock.
        ConfigOpenSDK.setApWifiandPsw(ssid, password, this);
        mac = event.getMac();
    }

    @Override
    public void onSetWifiResult(int resultCode, String error) {
        LogUtils.e("onSetWifiResult" + resultCode + " " + error);
        // Result code 0 means the device accepted the credentials, so the phone is moved back to
        // the home network saved in ssid. Any other code shows the SDK's error text under step 5.
        if (resultCode == 0) {
            // 配网成功，重新连接WiFi
            WiFiUtil.connectWifi(this, ssid);
        } else {
            // 配网失败
            step5Desc.setText("配置失败:" + error);
        }
    }

    @Override
    public void onConnectFail() {
    }

    @Override
    public void onSendFail() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册网络状态变化广播
        IntentFilter filter = new IntentFilter();
        // Connectivity-change broadcasts drive both the SSID refresh in step 1 and the detection
        // of the access point in step 4.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onPause, so the receiver is active only while this
        // screen is in the foreground. That includes the moment the user comes back from the
        // system Wi-Fi settings.
        registerReceiver(wifiReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消注册网络状态变化广播
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the network when the activity started with request code 1000 returns.
        if (requestCode == 1000) {
            refreshWifiStatus();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key steps backward through the flow instead of closing the screen at
        // once.
        goToPreviousStep();
    }

    /**
     * 监听当前WiFi状态广播
     **/
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local ssid shadows the field. The home network saved in the field is not
            // touched here.
            String ssid = WiFiUtil.getCurentWifiSSID(context);
            LogUtils.e("当前wifi:" + ssid);
            // Only steps 1 and 4 react. In step 1 the displayed network is refreshed; in step 4
            // the code waits for the phone to sit on the lock's access point.
            if (step == 1) {
                refreshWifiStatus();
            } else if (step == 4) {
                if (WiFiUtil.isWifiConnected(context) && !TextUtils.isEmpty(ssid)) {
                    // Either SSID marker leads to the same handling: show step 5, start the
                    // 60-second countdown, then ask the SDK for device info.
                    if (ssid.contains("HXJIOT-WIFILOCK")) {
                        showStep(5);
                        startCountdown();
                        ConfigOpenSDK.getApDeviceInfo(AddWifiLockActivity.this, AddWifiLockActivity.this);
                    } else if (ssid.contains("HXJIOT-iLinkBox")) {
                        showStep(5);
                        startCountdown();
                        ConfigOpenSDK.getApDeviceInfo(AddWifiLockActivity.this, AddWifiLockActivity.this);
                    }
                }
            }
        }
    };

    // 刷新当前WiFi状态
    private void refreshWifiStatus() {
        // There are three outcomes. Without Wi-Fi, confirm is disabled with a hint. On an SSID the
        // platform hides, a link asks for location access. On a readable SSID, it is saved and any
        // stored password is filled in.
        String showSSID = null;
        if (WiFiUtil.isWifiConnected(this)) {
            showSSID = WiFiUtil.getCurentWifiSSID(this);
            // The platform reports "<unknown ssid>" when the app may not read network names. The
            // label then becomes a tappable, underlined request for location access, and confirm
            // stays disabled.
            if (!TextUtils.isEmpty(showSSID) && showSSID.contains("unknown ssid")) {
                showSSID = "WI-FI: 授权并打开定位功能";
                confirmButton.setEnabled(false);
                wifiNameText.setText(showSSID);
                wifiNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                wifiNameText.setClickable(true);
                wifiNameText.setOnClickListener(v -> onLocationPermissionClick(v));
            } else {
                wifiNameText.setClickable(false);
                confirmButton.setEnabled(true);
                wifiNameText.getPaint().setFlags(0);
                wifiNameText.setText("WI-FI: " + showSSID);
                ssid = showSSID;
                // The key is the SSID's hashCode as a string, the same key step 2 writes under. A
                // network used before therefore gets its saved password back, and a new one gets
                // "".
                String pwd = SPUtils.getInstance().getString(ssid.hashCode() + "", "");
                passwordEdit.setText(pwd);
                LogUtils.e("showSSID " + ssid);
            }
        } else {
            confirmButton.setEnabled(false);
            showSSID = "WI-FI: \"请将手机连接上家里的WI-FI\"";
            wifiNameText.setText(showSSID);
        }
    }

    /**
     * 配网流程控制
     *
     * @param index 当前步骤
     */
    private void showStep(int index) {
        // Every step's views are hidden first and then only the chosen one is shown. step is
        // updated before the switch, so the receiver and back navigation see the new step at once.
        questionText.setVisibility(View.GONE);
        step = index;
        step1Icon.setVisibility(View.GONE);
        step1Container.setVisibility(View.GONE);

        step2Icon.setVisibility(View.GONE);
        step2Container.setVisibility(View.GONE);

        step3Icon.setVisibility(View.GONE);
        step3Container.setVisibility(View.GONE);

        step4Icon.setVisibility(View.GONE);
        step4Desc.setVisibility(View.GONE);

        step5Icon.setVisibility(View.GONE);
        step5IconText.setVisibility(View.GONE);
        step5Desc.setVisibility(View.GONE);
        step6Icon.setVisibility(View.GONE);

        step1Desc.setVisibility(View.GONE);
        switch (step) {
            case 1:
                // Steps 2 and 3 can leave confirm disabled through their checkboxes. Going back to
                // step 1 would otherwise keep it disabled.
                if (wentBack) {
                    confirmButton.setEnabled(true);
                }
                step1Desc.setVisibility(View.VISIBLE);
                step1Icon.setVisibility(View.VISIBLE);
                step1Container.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("下一步");
                confirmButton.setOnClickListener(v -> onStep1Next(v));
                break;
            case 2:
                // Clearing the box on each visit makes the user confirm again. Confirm follows the
                // box, starting disabled.
                step2Check.setChecked(false);
                confirmButton.setEnabled(step2Check.isChecked());
                step2Icon.setVisibility(View.VISIBLE);
                step2Container.setVisibility(View.VISIBLE);
                step = 2;
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("下一步");
                confirmButton.setOnClickListener(v -> onStep2Next(v));
                // By the time step 2 is shown, step 1 has set ssid and password. They are saved
                // under the same hash key refreshWifiStatus reads.
                SPUtils.getInstance().put(ssid.hashCode() + "", password);
                LogUtils.e("showSSID save  " + ssid);
                break;
            case 3:
                step3Check.setChecked(false);
                confirmButton.setEnabled(step3Check.isChecked());
                step3Icon.setVisibility(View.VISIBLE);
                step3Container.setVisibility(View.VISIBLE);
                step = 3;
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("下一步");
                confirmButton.setOnClickListener(v -> onStep3Confirm(v));
                break;
            case 4:
                // Stops any countdown still running. Backing out of step 5 to step 4 therefore
                // ends the bind polling.
                stopCountdown();
                step4Icon.setVisibility(View.VISIBLE);
                step4Desc.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(true);
                step = 4;
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("去设置WIFI");
                confirmButton.setOnClickListener(v -> onStep4Click(v));
                break;
            case 5:
                step5Icon.setVisibility(View.VISIBLE);
                step5IconText.setVisibility(View.VISIBLE);
                step5Desc.setVisibility(View.VISIBLE);
                step = 5;
                // The confirm button stays hidden during binding. It comes back only through step
                // 6 or the retry shown by showBindError.
                confirmButton.setVisibility(View.GONE);
                break;
            case 6:
                step6Icon.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(true);
                step = 6;
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("完成");
                confirmButton.setOnClickListener(v -> onFinishClick(v));
                break;
        }
    }

    public static void start(String id) {
        // Without a foreground activity to launch from, the call does nothing.
        if (ActivityUtils.getTopActivity() == null) return;
        // Reading the SSID needs fine location permission and GPS to be on. If either is missing,
        // a hint or dialog is shown and the screen is not opened, so the caller has to try again.
        if (!PermissionsChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            MessageHelper.getInstance().showHint(R.string.hint_permission_location_gen);
            return;
        }
        LocationManager mLocationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            new AlertDialog.Builder(ActivityUtils.getTopActivity()).setTitle(R.string.alert)
                    .setMessage(R.string.hint_open_gps)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.set, (dialog, which) -> ActivityUtils.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setCancelable(false).show();
        } else {
            Intent intent = new Intent(ActivityUtils.getTopActivity(), AddWifiLockActivity.class);
            intent.putExtra("key_intent", id);
            ActivityUtils.startActivity(intent);
        }
    }

    private void startCountdown() {
        // Resets to 60 and sends the first tick with no delay, so the label shows 59 straight
        // away.
        countdownSeconds = 60;
        step5Desc.setText("");
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    private void stopCountdown() {
        countdownHandler.removeMessages(MSG_COUNTDOWN);
    }

    /**
     * From step 6 the screen closes. Otherwise step drops by one, and falling from 1 to 0 also
     * closes the screen. For example, step 5 goes back to 4, which stops the countdown.
     */
    private void goToPreviousStep() {
        if (step == 6) {
            finish();
        } else {
            wentBack = true;
            step -= 1;
            if (step <= 0) {
                finish();
            } else {
                showStep(step);
            }
        }
    }

    private void bindLock() {
        confirmButton.setVisibility(View.GONE);
        // Sends the lock id, the MAC from the device-info callback, the creation timestamp and the
        // constant "2".
        ApiClient.getInstance().bindWifiLock(lockId, mac, timestamp + "", "2", new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                stopCountdown();
                showStep(6);
                // On success, ticking stops and the flow jumps to step 6. The event is posted so
                // other subscribers can refresh their lock lists.
                EventBus.getDefault().post(new UnBindWifiLockEvent());
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // Failures are only recorded while time remains, and the next five-second attempt
                // follows. The latest message is shown once the countdown reaches 0, either here
                // or from the tick.
                errorMessage = String.format("绑定失败 (%s 错误%d)", msg, code);
                if (countdownSeconds == 0) {
                    showBindError();
                }
            }
        });
    }

    private void onSwitchWifiClick(View v) {
        openWifiSettings();
    }

    private void onStep2Checked(CompoundButton buttonView, boolean isChecked) {
        confirmButton.setEnabled(isChecked);
    }

    private void onStep3Checked(CompoundButton buttonView, boolean isChecked) {
        confirmButton.setEnabled(isChecked);
    }

    private void onBackClick(View v) {
        goToPreviousStep();
    }

    private void togglePasswordVisibility(View v) {
        // Selected means the password is visible. A selected icon flips back to masked text, and
        // an unselected one reveals it.
        boolean isShowPwd = showPwdIcon.isSelected();
        showPwdIcon.setSelected(!isShowPwd);
        passwordEdit.setTransformationMethod(isShowPwd ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Restarts from step 1. The countdown has already stopped because it stops rescheduling at
     * zero.
     */
    private void onRetryClick(View v) {
        showStep(1);
    }

    private void showQuestionDialog(View v) {
        new WifiHelpDialog(this).show();
    }

    private void onLocationPermissionClick(View v) {
        requestLocationPermission();
    }

    private void onStep3Confirm(View v) {
        showStep(4);
    }

    private void onStep4Click(View v) {
        openWifiSettings();
    }

    private void onFinishClick(View v) {
        finish();
    }

    private void onStep1Next(View v) {
        // The password is trimmed before the check, so blank input shows a toast and stays on step
        // 1.
        password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入WIFI密码");
        } else {
            showStep(2);
        }
    }

    private void onStep2Next(View v) {
        showStep(3);
    }

    private void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Keeps the user on step 5 and turns confirm into a retry button. The help link shown here is
     * hidden again by the next showStep.
     */
    private void showBindError() {
        step5Desc.setText(errorMessage);
        questionText.setVisibility(View.VISIBLE);
        confirmButton.setText("重试");
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(v -> onRetryClick(v));
        questionText.setOnClickListener(v -> showQuestionDialog(v));
    }

    public void requestLocationPermission() {
        ZLPermission.requestPermissionLocation(R.string.hint_permission_loadtion_wifi, new ZLPermission.OnPermissionListener() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                // The network display is refreshed only when permission is granted and GPS is on.
                // Denial leaves the location link in place.
                if (ZLPermission.checkOpenGPS()) {
                    refreshWifiStatus();
                }
            }

            @Override
            public void onDenied(@NonNull List<String> permissions, @NonNull List<String> doNotAskAgainPermissions) {

            }

            @Override
            public void onNext() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Drops any pending tick, so no countdown or bind attempt runs after the activity is
            // destroyed.
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

}
