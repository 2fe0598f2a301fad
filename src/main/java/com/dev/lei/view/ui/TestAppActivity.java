/*
 * Debug screen listing test entries. Some open TestFragmentActivity with a mode string, and others
 * open the BLE send and BLE connect test screens. One entry copies the push ID shown in its
 * description, one forces a crash through Bugly, and one turns on debug logging.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.AppConfig;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.Label51;
import com.tencent.bugly.crashreport.CrashReport;

public class TestAppActivity extends BaseActivity {
    private Label51 gpsDataLabel, sendOrderLabel, sendBleDataLabel, pushLabel, bleConnectLabel;
    private Label51 logLabel, bleErrLabel, buglyLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_app;
    }

    private void copyPushData(View view) {
        // Copies whatever description the label holds, which initView set to the push ID.
        ClipboardUtils.copyText(pushLabel.getDesc());
        ToastUtils.showShort("已经复制到剪贴板");
    }

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TestAppActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle2("测试功能");
        gpsDataLabel = findView(R.id.lb_gpsData);
        sendOrderLabel = findView(R.id.lb_sendOrder);
        sendBleDataLabel = findView(R.id.lb_sendBleData);
        pushLabel = findView(R.id.lb_push);
        bleConnectLabel = findView(R.id.lb_ble_connect);
        logLabel = findView(R.id.lb_log);
        bleErrLabel = findView(R.id.lb_ble_err);
        buglyLabel = findView(R.id.lb_bugly);
        // The push ID from UserSession is shown as the label's description.
        String pushId = UserSession.getInstance().getPushId();
        pushLabel.setDesc(pushId);
        // Bugly's testJavaCrash throws a Java exception, so tapping this ends the app.
        buglyLabel.setOnClickListener(t -> CrashReport.testJavaCrash());
        logLabel.setOnClickListener(t -> {
            // Sets the global debug flag and enables LogUtils output for the rest of the process;
            // nothing on this screen turns them back off.
            AppConfig.debugMode = true;
            LogUtils.getConfig().setLogSwitch(true);
            ToastUtils.showLong("开启成功");
        });
    }

    @Override
    protected void initListener() {
        // The string tells TestFragmentActivity which test page to show.
        gpsDataLabel.setOnClickListener(m -> TestFragmentActivity.start("gpsData"));
        sendOrderLabel.setOnClickListener(m -> TestFragmentActivity.start("sendOrder"));
        sendBleDataLabel.setOnClickListener(m -> TestBLEActivity.start());
        pushLabel.setOnClickListener(this::copyPushData);
        bleConnectLabel.setOnClickListener(m -> TestBLEConnectActivity.start());
        bleErrLabel.setOnClickListener(m -> TestFragmentActivity.start("gps_ble_info"));
    }
}
