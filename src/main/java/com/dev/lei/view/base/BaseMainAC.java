/*
 * Sets up the main screen. It registers for EventBus events and starts car data refresh and the
 * BLE receiver. Delayed main-thread tasks then load the car list, starting a BLE scan if a car
 * exists, and fetch system notices, showing the first one in a dialog. All delayed work goes
 * through one Handler, whose queue is cleared in onDestroy together with the EventBus registration
 * and the BLE and door cleanup. Exiting needs two back presses within two seconds.
 */
package com.dev.lei.view.base;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.app.AppStorage;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.SysNoticeBean;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.CarNetDataOperate;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.services.ServiceStarter;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.BaseActivity;
import com.dev.lei.view.widget.CallPhonePopup;
import com.dev.lei.view.widget.SysNoticeDialog;
import com.rennefen.zllib.ble.ZLBLE;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面基类
 */
public abstract class BaseMainAC extends BaseActivity {
    /**
     * Time of the last back press that showed the exit hint. It is zero at start, so the first
     * press always shows the hint.
     */
    private long exitTime;
    private SysNoticeDialog sysNoticeDialog;

    //是否已开启蓝牙扫描
    private boolean isScan = false;
    /**
     * Main-looper handler for the delayed startup tasks. isScan records whether startScanService
     * reported a running scan, so a car list arriving later does not start another one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView() {
        ServiceStarter.initX5Settings(this);
        EventBus.getDefault().register(this);
        CarNetDataOperate.getInstance().startRefresh();

        ZLBLE.INSTANCE.registerBlewReceiver(this);

        // Cars load after 500 ms and notices after 2000 ms. Both are dropped if the activity is
        // destroyed first.
        handler.postDelayed(this::loadCarsAndScan, 500);
        handler.postDelayed(this::loadSysNotice, 2000);
    }

    private void loadCarsAndScan() {
        CarNetDataOperate.getInstance().queryCars(new HttpCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> result, String message) {
                // A scan is requested only when the user has at least one car and no scan is
                // running. Errors are ignored.
                if (!result.isEmpty() && !isScan) {
                    requestBleAndScan();
                }
            }
            @Override
            public void onError(int code, String error, Throwable e) {
            }
        });
    }

    private void loadSysNotice() {
        ApiClient.getInstance().getSysNotices(new HttpCallback<List<SysNoticeBean>>() {
            @Override
            public void onSuccess(List<SysNoticeBean> result, String message) {
                // Null or empty lists are ignored, and only the first notice is shown.
                if (result == null || result.isEmpty()) return;
                showNoticeDialog(result.get(0));
            }

            @Override
            public void onError(int code, String error, Throwable e) {
            }
        });
    }

    /**
     * 请求蓝牙权限并开启扫描
     */
    private void requestBleAndScan() {
        // Once the flag is set, later calls start the scan directly. On the first call the flag is
        // set before the permission request, so the prompt comes from here at most once, and the
        // scan then starts only from the callback when permission is granted.
        if (AppStorage.INSTANCE.isFirstPermission()) {
            isScan = ZLBLE.INSTANCE.startScanService(this);
        } else {
            AppStorage.INSTANCE.setFirstPermission();
            ZLPermission.requestPermissionBLEScan(this::onBlePermissionResult);
        }
    }

    /**
     * 蓝牙权限回调
     */
    private void onBlePermissionResult(boolean isPermissionAllow) {
        //请求成功
        if (isPermissionAllow) {
            isScan = ZLBLE.INSTANCE.startScanService(this);
        }
    }

    private void showNoticeDialog(SysNoticeBean sysNoticeBean) {
        int operateType = SysNoticeDialog.OPTION_NONE;
        // Notices whose operateType equals OPTION_NONE, compared as a string, are not shown.
        if (("" + operateType).equals(sysNoticeBean.getOperateType())) {
            return;
        }

        // The dialog is built once and reused. Its callback keeps the notice passed on that first
        // call, so setOperate reports that notice's id.
        if (sysNoticeDialog == null) {
            sysNoticeDialog = new SysNoticeDialog(BaseMainAC.this) {
                @Override
                public void onOptionSelected(int option) {
                    // 选择某个选项
                    dismissNoticeDialog();

                    // The help option opens a call popup on the content view. Every other option
                    // is sent to the server with the notice id, and the result is ignored.
                    if (option == SysNoticeDialog.OPTION_HELP) {
                        View root = findViewById(android.R.id.content);
                        CallPhonePopup popup = new CallPhonePopup();
                        popup.show(root);
                        return;
                    }
                    // operateType为 SysNoticeDialog.OPTION_HELP 不用调接口
                    ApiClient.getInstance().setOperate(sysNoticeBean.getId(), option, new HttpCallback<Object>() {
                        @Override
                        public void onSuccess(Object result, String message) {
                        }

                        @Override
                        public void onError(int code, String error, Throwable e) {
                        }
                    });
                }
            };
        }

        sysNoticeDialog.showMessage(sysNoticeBean.getContent());
    }

    private void dismissNoticeDialog() {
        if (sysNoticeDialog != null) sysNoticeDialog.dismiss();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match initView and releases BLE command and door state.
        // Clearing the Handler then stops pending car and notice loads from running after the
        // activity is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BleCommandController.getInstance().onCleanup();
        DoorManager.getInstance().release();
        // 清除 Handler
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled here without calling super, and the method returns false.
            exitOnBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 主页面返回按键处理
     * 调出提示，再次按下退出APP
     */
    public void exitOnBackPress() {
        // Example: a press 10000 ms after the last hint shows the hint again, while a press 1500
        // ms after it exits through UserSession.
        if ((System.currentTimeMillis() - exitTime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
            showToast(getString(R.string.hint_press_login_out) + getString(R.string.app_name)); // 弹出提示文字
            exitTime = System.currentTimeMillis(); // 更新当前时间
        } else {
            // 退出应用
            UserSession.getInstance().exitApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean isDarkStatusBar() {
        return super.isDarkStatusBar();
    }

    /**
     * 接收消息提示事件
     */
    @Subscribe
    public void showMsgNotice(ShowMsgCircleEvent event) {
        // Subscribed with the default thread mode, so it runs on the posting thread; it only logs
        // the event.
        LogUtils.e("消息:MainActivity " + event);
        event.getType();
    }

    /**
     * 接收 http 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handHttpCodeEvent(HttpEvent event) {
        // Delivered on the main thread while the activity is registered, from initView until
        // onDestroy, and forwarded unchanged.
        onHttpEvent(event);
    }

    /**
     * 接收消息推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handPushMsgEvent(PushMsgEvent event) {
        // Push messages are delivered on the main thread in the same way and forwarded unchanged.
        onPushMsgEvent(event);
    }

}
