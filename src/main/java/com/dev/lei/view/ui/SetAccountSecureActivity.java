package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.Label51;
import com.umeng.analytics.MobclickAgent;

/**
 * 账号安全设置
 */
public class SetAccountSecureActivity extends BaseActivity {

    TitleBar title_bar;
    private Label51 gestureLabel;
    private Label51 passwordLabel;
    private Label51 changePhoneLabel;
    private Label51 loginDeviceLabel;
    private Label51 permissionLabel;

    private void onGestureClick(View v) {
        startActivity(new Intent(this, SetGestureActivity.class));
    }

    private void onPasswordClick(View v) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    private void onChangePhoneClick(View v) {
        startActivity(new Intent(this, ChangePhoneActivity.class));
    }

    private void onPermissionClick(View v) {
        ActivityUtils.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(getPackageName()));
    }

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), SetAccountSecureActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_secure;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        gestureLabel = findView(R.id.label_gesture);
        passwordLabel = findView(R.id.label_password);
        changePhoneLabel = findView(R.id.label_change_phone);
        loginDeviceLabel = findView(R.id.label_login_device);
        permissionLabel = findView(R.id.label_permission);
        setTitle2(getString(R.string.account_secure));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void initListener() {
        gestureLabel.setOnClickListener(this::onGestureClick);
        passwordLabel.setOnClickListener(this::onPasswordClick);
        changePhoneLabel.setOnClickListener(this::onChangePhoneClick);
        loginDeviceLabel.setOnClickListener(v -> ActivityUtils.startActivity(LoginRecordActivity.class));
        permissionLabel.setOnClickListener(this::onPermissionClick);
    }
}
