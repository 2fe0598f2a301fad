/*
 * Shows app and version information and links to the privacy and information pages. It also lets
 * the user share the BLE log, dial the displayed phone number, check for updates or file a
 * complaint. initView looks up the views, mostly with null checks, and initView and initListener
 * attach the click handlers. initData registers a receiver for UpdateService progress, completion
 * and failure broadcasts, which updates the version text and locks the version-check row while a
 * download runs. A hidden five-tap gesture on the help label opens a password popup guarding the
 * test screen.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.AppConfig;
import com.dev.lei.services.UpdateService;
import com.dev.lei.update.UpdateChecker;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.ScreenUtil;
import com.dev.lei.view.widget.InputPasswordKeyBoardPop;
import com.dev.lei.view.widget.Label51;
import com.rennefen.zllib.ble.ZLBleLogger;

import java.io.File;

public class AboutActivity extends BaseActivity {

    private Label51 helpLabel;
    private Label51 versionLabel;
    private Label51 complaintLabel;
    private Label51 bleLogLabel;
    private TextView descView;
    private TextView phoneView;
    private TextView progressView;
    private LinearLayout checkVersionLayout;
    /**
     * Registered in initData and unregistered in onDestroy; the null check there covers a screen
     * destroyed before registration.
     */
    private UpdateReceiver downloadReceiver;

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AboutActivity.class);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Taps on the help label since the last popup; it is never reset by time, so five taps spread
     * over any period still count.
     */
    private int countClick = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_my;
    }


    public void dialPhone(String numberString) {
        // Repeated fast taps are ignored; PhoneUtils.dial opens the dialer with the number rather
        // than placing the call.
        if (ClickControl.isFastClick()) return;

        PhoneUtils.dial(numberString);
    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.about_us));
        // Version name and code joined by a colon, then a dash and the two suffixes from AppUtil.
        showDescText(getVersionText() + "-" + AppUtil.getVersionSuffix() + AppUtil.getBuildSuffix());
        registerDownloadReceiver();
    }


    @Override
    protected void initView() {
        helpLabel = findView(R.id.label_help);
        versionLabel = findView(R.id.label_version);
        Label51 lbYs = findView(R.id.lbYs);
        Label51 lbAppInfo = findView(R.id.lbInfoListApp);
        Label51 lbThird = findView(R.id.lbInfoListThird);
        Label51 lbLog = findView(R.id.lbBleLog);
        if (lbYs != null){
            lbYs.setOnClickListener(this::onPrivacyClick);
        }
        if (lbAppInfo != null){
            lbAppInfo.setOnClickListener(this::onAppInfoClick);
        }
        if (lbThird != null){
            lbThird.setOnClickListener(this::onThirdPartyClick);
        }
        // Unlike the other optional rows this one is not null-checked, so the layout must contain
        // lbBleLog.
        lbLog.setOnClickListener(this::onBleLogClick);
        descView = findView(R.id.tv_desc);
        phoneView = findView(R.id.tv_phone);
        progressView = findView(R.id.tv_progress);
        checkVersionLayout = findView(R.id.check_version);
        complaintLabel = findView(R.id.label_complaint);

        if (helpLabel != null) {
            int width = ScreenUtil.getScreenWidth(this);
            int height = ScreenUtil.getScreenHeight(this);
            // Shows the screen size as width:height, e.g. 1080:2340.
            helpLabel.setDesc(width+":"+height);
        }
        if (phoneView != null) {
            phoneView.setOnClickListener(this::onPhoneClick);
        }
    }

    private void onBleLogClick(View v) {
        shareBleLog(this);
    }

    /**
     * Does nothing when the logger has no file yet. The authority packageName + ".file" must match
     * a FileProvider declared in the manifest, or getUriForFile throws; the read grant lets the
     * chosen app open the content URI.
     */
    public void shareBleLog(Context context) {
        File logFile = ZLBleLogger.INSTANCE.getLogFile();
        if (logFile == null || !logFile.exists()) return;

        String packageName = context.getPackageName();
        Uri fileUri = FileProvider.getUriForFile(context, packageName + ".file", logFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙问题日志");
        intent.putExtra(Intent.EXTRA_TEXT, "请将该日志发送给客服用于问题分析");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(intent, "分享蓝牙日志"));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        if (helpLabel != null) {
            helpLabel.setOnClickListener(this::onLogoClick);
        }
        if (versionLabel != null) {
            versionLabel.setOnClickListener(it -> UpdateChecker.checkUpdate(true, false));
        }
        if (checkVersionLayout != null) {
            checkVersionLayout.setOnClickListener(it -> UpdateChecker.checkUpdate(true, false));
        }
        if (complaintLabel != null) {
            complaintLabel.setOnClickListener(it -> FeedbackActivity.start(true));
        }
    }

    /**
     * Every fifth tap resets the counter and opens the popup. An empty entry only shows a hint
     * toast, any non-empty entry resets the popup, and only the fixed code also opens
     * TestAppActivity.
     */
    private void onLogoClick(View it) {
        countClick++;
        if (countClick >= 5) {
            countClick = 0;

            InputPasswordKeyBoardPop pop = new InputPasswordKeyBoardPop(this);
            pop.setHint("请输入验证密码")
                    .setListener((popupWindow, s) -> {
                        if (s.isEmpty()) {
                            ToastUtils.showShort("请输入验证密码");
                        } else {
                            if ("753159".equals(s)) {
                                TestAppActivity.start();
                            }
                            popupWindow.reset();
                        }
                    })
                    .showAt(helpLabel);
        }
    }

    private void onPrivacyClick(View it) {
        HtmlActivity.startFromTopActivity(getResources().getString(R.string.title_yszc), AppConfig.getPrivacyUrl());
    }
    private void onAppInfoClick(View it) {
        HtmlActivity.startFromTopActivity(getResources().getString(R.string.title_info_list_app), AppConfig.getAppUrlList());
    }
    private void onThirdPartyClick(View it) {
        HtmlActivity.startFromTopActivity(getResources().getString(R.string.title_info_list_third), AppConfig.getThirdUrlList());
    }
    private void onPhoneClick(View it) {
        dialPhone(phoneView.getText().toString().trim());
    }
    /**
     * Both targets are optional in the layout, so either may be absent.
     */
    private void showDescText(String desc) {
        if (versionLabel != null) {
            versionLabel.setDesc(desc);
        }
        if (progressView != null) {
            progressView.setText(desc);
        }
    }

    private String getVersionText() {
        return (AppUtils.getAppVersionName() + ":" + AppUtils.getAppVersionCode());
    }

    private void registerDownloadReceiver() {
        downloadReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateService.ACTION_DONE);
        filter.addAction(UpdateService.ACTION_FAILED);
        filter.addAction(UpdateService.ACTION_PROGRESS);
        // From API 33 the flag-taking overload is used so the receiver is not exported to other
        // apps; older versions only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * Runs on the main thread, as receivers registered without a handler do, so it can touch views
     * directly. Progress locks the version-check row so no second check starts mid-download; done
     * and failed unlock it, and only failed replaces the text.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UpdateService.ACTION_DONE.equals(action)) {
                checkVersionLayout.setClickable(true);
            } else if (UpdateService.ACTION_PROGRESS.equals(action)) {
                // Defaults to 0 when the extra is missing, which shows "下载中:0%".
                int progressValue = intent.getIntExtra("key_progress", 0);
                checkVersionLayout.setClickable(false);
                showDescText("下载中:" + progressValue + "%");
            } else if (UpdateService.ACTION_FAILED.equals(action)) {
                checkVersionLayout.setClickable(true);
                showDescText("下载失败,重试");
            }
        }
    }
}
