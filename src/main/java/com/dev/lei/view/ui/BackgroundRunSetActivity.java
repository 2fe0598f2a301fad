/*
 * Settings screen that walks the user through what the app wants for running in the background:
 * ignoring battery optimization, notification access, and a stored on/off flag. Clicks start
 * system settings screens, and onActivityResult chains them. Returning from notification-listener
 * settings (request 200) may open per-app notification settings (request 100), and either result
 * then opens BackgroundRunIndexActivity with device guidance. onResume re-reads the
 * battery-optimization state, so the label reflects the user's choice in the system dialog. The
 * switch writes the flag to UserSession; when turned on, it starts BLE scanning and the
 * notification listener service only after the BLE scan permission is granted.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.services.ZLNotificationListenerService;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.Label51;
import com.rennefen.zllib.ble.ZLBLE;

public class BackgroundRunSetActivity extends BaseActivity {
    private Label51 powerItem, backgroundItem, shutItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_background;
    }

    @Override
    protected void initView() {
        powerItem = findView(R.id.l_power);
        backgroundItem = findView(R.id.l_background);
        shutItem = findView(R.id.btn_shut);

        setTitle2(getString(R.string.set_background));
    }

    @Override
    protected void initData() {

    }

    private String getBrand() {
        return Build.BRAND;
    }

    private boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    private boolean isNotificationListenerEnabled() {
        // True only when this package appears in the system's list of enabled notification
        // listeners, which is separate from whether the app may post notifications.
        return NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
    }

    private void openNotificationListenerSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // Request code 200 is matched in onActivityResult. If no settings screen can be
            // started, the exception is only logged and the user stays on this page.
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAppNotificationSettings() {
        try {
            // One brand gets a toast asking for manual steps instead of the intent.
            if (getBrand().equalsIgnoreCase("SMARTISAN")) {
                ToastUtils.showShort("锤子手机请手动打开 设置--通知中心--开启IMFitPro通知开关");
            } else {
                Intent localIntent = new Intent();
                // Both the standard package extra and the app_package/app_uid pair are set, so
                // settings screens reading either form can find this app. Request code 100 leads
                // back to the guide in onActivityResult.
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                localIntent.putExtra("app_package", getPackageName());
                localIntent.putExtra("app_uid", this.getApplicationInfo().uid);
                startActivityForResult(localIntent, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        powerItem.getBtn_3().setOnClickListener(this::requestIgnoreBatteryOptimization);
        backgroundItem.getBtn_3().setOnClickListener(this::onBackgroundRunClick);

        // The stored flag is applied before the listener is attached, so restoring the initial
        // state does not trigger a permission request.
        shutItem.setSwitchNoEvent(UserSession.getInstance().isBackgroundRun());
        shutItem.setSwitchListener(this::onBackgroundSwitchChanged);
    }

    private void requestIgnoreBatteryOptimization(View view) {
        try {
            // Apps already ignoring optimization skip the request. The button label is updated in
            // onResume rather than here.
            if (!AppUtil.isIgnoringBatteryOptimizations()) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("设置失败");
        }
    }

    private void onBackgroundRunClick(View view) {
        if (!isNotificationListenerEnabled()) {
            // Without notification access, the user must confirm this alert first. The second
            // button does nothing, and the guide is not opened.
            DialogHelper.getInstance().showAlert("需要先开启APP通知", "确定", this::onNotificationDialogConfirm, (dialog, which) -> {

            });
            return;
        }
        openBackgroundRunIndex();
    }

    private void onNotificationDialogConfirm(DialogInterface dialog, int which) {
        openNotificationListenerSettings();
    }

    private void onBackgroundSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            // 用户触发关闭，不询问权限，无需后台运行
            UserSession.getInstance().setBackgroundRun(false);
            return;
        }
        // Turning the switch on saves nothing yet; the flag is written only once the BLE scan
        // permission comes back granted.
        requestBlePermission();
    }

    private void onBleScanPermissionResult(boolean granted) {
        // On denial, nothing is saved or started.
        if (granted) {
            UserSession.getInstance().setBackgroundRun(true);
            ZLBLE.INSTANCE.startScanService(this);
            startService(new Intent(this, ZLNotificationListenerService.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (isNotificationListenerEnabled()) {
                // Notification posting is checked only once listener access is on. The guide opens
                // in either case, and returning from notification settings opens it again via
                // request 100.
                if (!isNotificationEnabled()) {
                    openAppNotificationSettings();
                }
            }
            openBackgroundRunIndex();
        } else if (requestCode == 100) {
            // 打开后台运行指引
            openBackgroundRunIndex();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPowerState();
    }

    /**
     * Runs on every resume, so the text follows any change the user made in the system battery
     * screen.
     */
    private void refreshPowerState() {
        boolean ignored = AppUtil.isIgnoringBatteryOptimizations();
        powerItem.getBtn_3().setText(ignored ? "已忽略" : "未设置");
    }

    private void requestBlePermission() {
        ZLPermission.requestPermissionBLEScan(this::onBleScanPermissionResult);
    }

    private void openBackgroundRunIndex() {
        ActivityUtils.startActivity(BackgroundRunIndexActivity.class);
    }
}
