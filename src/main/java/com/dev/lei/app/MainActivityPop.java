/*
 * Runs the main screen: a car fragment placed in fl_main, two panels opened from the top-left and
 * top-right icons, and a shake sensor that sends a shake command to the saved device while it is
 * connected. onCreate starts a background thread that builds the sensor, registers the
 * shake-setting receiver and creates the car fragment, then posts the fragment add back to the UI
 * thread. RightPageState updates go to the right panel, and EventBus events go to the BaseActivity
 * handlers. An upgrade check runs on every onStart, and onDestroy undoes what onCreate and init
 * registered.
 */
package com.dev.lei.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.mode.bean.listener.RightPageState;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.services.ShakeSensor;
import com.dev.lei.services.ServiceInitializer;
import com.dev.lei.util.VersionUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.BaseActivity;
import com.dev.lei.view.ui.UpdatePromptActivity;
import com.dev.lei.view.widget.RightPanelWidget;
import com.dev.lei.view.widget.LeftPanelWidget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityPop extends BaseActivity implements RightPageState {
    private ShakeSensor shakeSensor;
    private BaseCarFragment carFragment;
    private ImageView ivLeft;
    private ImageView ivRight;
    private LeftPanelWidget leftPanel;
    private RightPanelWidget rightPanel;

    /**
     * Time in ms of the last back press that only showed the exit hint; it is zero until then, so
     * the first press always shows the hint.
     */
    private long lastExitPressTime;

    /**
     * Lets other components change the shake threshold at runtime by broadcasting
     * ACTION_SHAKE_SETTING with an int under "key_intent"; a missing extra gives 6000.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_SHAKE_SETTING)) {
                int temp = intent.getIntExtra("key_intent", 6000);
                if (shakeSensor != null) {
                    shakeSensor.setShakeThreshold(temp);
                }
            }
        }
    };

    /**
     * 请求升级检测
     */
    private void requestUpgradeCheck() {
        // Only the first entry of a non-empty list is handed to the prompt screen, and only when
        // VersionUtil reports a newer version; errors are dropped, so the next onStart simply
        // tries again.
        ApiClient.getInstance().checkUpgrade(
                AppConfig.getAppKey(),
                true,
                new HttpCallback<List<UpgradeVersion>>() {
                    @Override
                    public void onSuccess(List<UpgradeVersion> data, String msg) {
                        if (data != null && data.size() > 0
                                && (VersionUtil.hasNewVersion(data))) {
                            UpdatePromptActivity.start(MainActivityPop.this,
                                    data.get(0));
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable t) {

                    }
                });
    }

    private void initLeftPanel() {

    }

    private void initRightPanel() {

    }

    // 添加车辆Fragment
    private void addCarFragment() {
        FragmentUtils.add(getSupportFragmentManager(), carFragment, R.id.fl_main);
    }

    private void initApp() {
        init();
    }

    private void init() {
        AppConstants.mainActive = true;
        // The shake mode comes from the device saved at this moment; the sensor is not rebuilt if
        // the target changes later.
        shakeSensor = new ShakeSensor(this, CarOperator.getShakeMode(AppPrefs.getTargetMac()));
        // Each shake re-reads the saved MAC, so the command goes to the current device and is
        // skipped when no MAC is saved or it is not connected.
        shakeSensor.setOnShakeListener((state) -> {
            String mTargetMac = AppPrefs.getTargetMac();
            if (!StringUtils.isEmpty(mTargetMac)
                    && CarOperator.isConnected(mTargetMac))
                CarOperator.getInstance().shakeControl("");
        });
        shakeSensor.start();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_SHAKE_SETTING);
        registerReceiver(intentReceiver, filter);
        carFragment = CarFeatureChecker.createCarFragment();
        // init runs on the thread started in onCreate, so the fragment transaction is posted to
        // the UI thread.
        runOnUiThread(() -> addCarFragment());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_pop;
    }

    @Override
    protected void initData() {

    }

    // 状态栏占位高度
    private void setStatusBarHeight(View view) {
        // The spacer takes the status bar height so the content below starts under the bar.
        view.getLayoutParams().height = AppUtil.getStatusBarHeight();
    }

    @Override
    protected void initView() {
        ivLeft = findView(R.id.iv_left);
        ivRight = findView(R.id.iv_right);
        setStatusBarHeight(findView(R.id.tv_status_height));
        leftPanel = new LeftPanelWidget(this);
        rightPanel = new RightPanelWidget(this);
        // onKeyDown and the left and right panel setters use these panels, so they rely on
        // initView having run.
        ivLeft.setOnClickListener(leftPanel::show);
        ivRight.setOnClickListener(rightPanel::show);
        initLeftPanel();
        initRightPanel();
    }

    @Override
    protected void initListener() {

    }

    /**
     * carFragment is only set once init has run on the background thread.
     */
    public void onBleClick(View v) {
        carFragment.onBleClick(v);
    }

    public void setLeftPanelEnabled(boolean enable) {
        leftPanel.setPanelEnabled(enable);
    }

    public void setLeftPanelStatus(boolean isOnine, boolean isFree) {
        leftPanel.setStatus(isOnine, isFree);
    }

    public void setLeftPanelMessage(String message) {
        leftPanel.setMessage(message);
    }

    /**
     * Two back presses within 2000 ms are needed to leave. Example: after a hint at 10000, a press
     * at 11500 gives 1500 and calls exitApp, while a press at 12500 gives 2500, shows the hint
     * again and resets the time.
     */
    public void exit() {
        if ((System.currentTimeMillis() - lastExitPressTime) > 2000) {
            showToast(getString(R.string.hint_press_login_out) + getString(R.string.app_name));
            lastExitPressTime = System.currentTimeMillis();
            return;
        }
        AppPrefs.getInstance().exitApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceInitializer.register(this);
        // onCreate returns before shakeSensor and carFragment are set.
        new Thread(() -> initApp()).start();
        // Paired with the unregister in onDestroy; both subscribers receive events on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CarOperator.getInstance().release();
        AppConstants.mainActive = false;
        // shakeSensor can still be null if onDestroy comes before the background init has assigned
        // it.
        if (shakeSensor != null)
            shakeSensor.stop();
        if (intentReceiver != null)
            unregisterReceiver(intentReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open left panel, then an open right panel, and only then reaches
        // the exit check; super is not called for back, so the default back handling does not run
        // here.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (leftPanel.isShowing()){
                leftPanel.dismiss();
                return false;
            }
            if (rightPanel.isShowing()){
                rightPanel.dismiss();
                return false;
            }
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handHttpCodeEvent(HttpEvent event) {
        onHttpEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handPushMsgEvent(PushMsgEvent event) {
        onPushMsgEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, including returns from other screens, so the upgrade prompt can
        // appear more than once.
        requestUpgradeCheck();
    }

    @Override
    public void showBoxState(String state) {
        // These RightPageState updates pass each value to the right panel unchanged.
        rightPanel.showBoxState(state);
    }

    @Override
    public void showEngine(String state) {
        rightPanel.showEngine(state);
    }

    @Override
    public void showLock(String state) {
        rightPanel.showLock(state);
    }

    @Override
    public void showMilleage(String value) {
        rightPanel.showMilleage(value);
    }

    @Override
    public void showSpeed(String speed) {
        rightPanel.showSpeed(speed);
    }

    @Override
    public void showTemp(String value) {
        rightPanel.showTemp(value);
    }


    @Override
    public void showVolleate(String value) {
        rightPanel.showVolleate(value);
    }

}
