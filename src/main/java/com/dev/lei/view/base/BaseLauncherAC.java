/*
 * Runs the launch screen. Startup waits for privacy consent, then initializes SDKs and app
 * services, refreshes a stored map key in the background, and may prompt for notification
 * permission. A refusal finishes the activity without initializing anything. Each path that
 * continues ends in navigateNext, which opens the main or login screen and finishes this one; when
 * the user goes to system settings, that call waits until onRestart.
 */
package com.dev.lei.view.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.mode.bean.response.MapKeyBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.services.ServiceStarter;
import com.dev.lei.utils.ProtocolPrefs;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.PrivacyDialog;

import java.util.List;

import navigation.AppManager;

public abstract class BaseLauncherAC extends AppCompatActivity {

    private static final int REQUEST_CODE_RETRY = 1000;
    /**
     * Set when the user leaves for the app's system settings page, so that onRestart continues to
     * the next screen on return.
     */
    private boolean openedSettings;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(51);
        setContentView(getLayoutId());
        if (ProtocolPrefs.isProtocolAccepted()) {
            // 已同意隐私政策，初始化第三方和SDK
            initApp();
        } else {
            // 显示隐私政策对话框
            PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.show();
            // The result listener is attached after show; agreeing saves consent, so later
            // launches skip the dialog.
            dialog.setOnResultListener(result -> onPrivacyResult(dialog, result));
        }
        Log.d("BaseLauncherAC","onCreate");
    }

    private void onPrivacyResult(PrivacyDialog dialog, boolean result) {
        dialog.dismiss();
        if (result) {
            // 用户已同意：保存状态并初始化
            ProtocolPrefs.setProtocolAccepted(true);
            // 初始化第三方和SDK
            initApp();
        } else {
            finish();
        }
    }

    private void initApp() {
        // 初始化第三方和SDK
        ServiceStarter.initSdks(getApplication());
        // 初始化应用层的服务
        BaseMainApplication.getInstance().initAppServices();
        // 获取地图key信息
        fetchMapKey();
        // 检查通知权限
        checkNotificationPermission();
    }

    private void checkNotificationPermission() {
        // 检查是否开启通知
        Boolean suc = NotificationUtils.areNotificationsEnabled();
        // The prompt appears only when notifications are off and at least 604800000 ms (7 days)
        // have passed since the stored alert time; otherwise navigation continues at once.
        if (!suc && (System.currentTimeMillis() - UserSession.getInstance().getAlertTime() >= 604800000L) ) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.msg_notice))
                    .setMessage(getString(R.string.hint_open_notice))
                    .setNegativeButton(getString(R.string.not_notice), (dialog, which) -> onNoticeLater(dialog, which))
                    .setPositiveButton(R.string.set, (dialog, which) -> onOpenSettings(dialog, which))
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            navigateNext();
        }
    }

    private void onNoticeLater(DialogInterface dialog, int which) {
        // 稍后开启
        UserSession.getInstance().setAlertTime(System.currentTimeMillis());
        navigateNext();
    }

    private void onOpenSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityUtils.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(this.getPackageName()));
        // 标记已打开设置，返回时再处理
        openedSettings = true;
    }

    private void navigateNext() {
        // 是否是退出登录
        boolean terLogin = UserSession.getInstance().isTerLogin();
        // The main screen opens only for a logged-in user whose terLogin flag is off; otherwise
        // login opens, and finish removes the launcher either way.
        if (UserSession.getInstance().getUser().isLogin() && !terLogin) {
            AppManager.getNavigator().openMain(this);
        } else {
            AppManager.getNavigator().openLogin(this);
        }
        finish();
    }

    private void fetchMapKey() {
        String baiduMapKey = UserSession.getInstance().getBaiduMapKey();
        long mapKeyTime = UserSession.getInstance().getMapKeyTime();
        // 是否需要刷新map key
        if (StringUtils.isEmpty(baiduMapKey) || System.currentTimeMillis() - mapKeyTime > 86400000L) {
            ApiClient.getInstance().getMapKeys(new HttpCallback<List<MapKeyBean>>() {
                @Override
                public void onSuccess(List<MapKeyBean> result, String message) {
                    // The time is stamped before the response is checked, so an empty list or a
                    // first entry whose type is not "1" still delays the next attempt by a day and
                    // keeps the old key.
                    UserSession.getInstance().setMapKeyTime(System.currentTimeMillis());
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    // 只取百度key
                    MapKeyBean mapKeyBean = result.get(0);
                    if (!"1".equals(mapKeyBean.getMapType())) {
                        return;
                    }
                    UserSession.getInstance().setBaiduMapKey(mapKeyBean.getMapKey());
                }

                // Errors leave the fetch time unchanged, so the next launch tries again.
                @Override
                public void onError(int code, String message, Throwable e) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the REQUEST_CODE_RETRY result continues to navigateNext.
        if (requestCode == REQUEST_CODE_RETRY) {
            navigateNext();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Stamping the alert time here means that returning from settings with notifications still
        // off brings no new prompt for seven days.
        if (openedSettings) {
            // 标记用户已处理过（无论是否开启）
            UserSession.getInstance().setAlertTime(System.currentTimeMillis());
            navigateNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BaseLauncherAC","onDestroy");
    }
}
