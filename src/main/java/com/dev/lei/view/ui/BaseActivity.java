/*
 * Base class for the app's screens. It fixes the startup order, applies a fixed font scale and the
 * chosen language, and handles app-wide session events. onCreate inflates the layout and then
 * calls the subclass hooks in a set order. onStart and onStop pair up to register the local 401
 * receiver, check the gesture lock and record when the screen was left. Login expiry arrives by
 * three routes (the local broadcast, onHttpEvent and onPushMsgEvent), and each ends in
 * showLoginDisabledDialog, which logs the session out and shows one reusable dialog per activity.
 * The title-bar, loading and list-divider helpers are thin wrappers for subclasses to call after
 * setLayout.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.User;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.operate.LanguageManager;
import com.dev.lei.services.AppLockState;
import com.dev.lei.util.TTS;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.utils.AccountDeleteHelper;
import com.dev.lei.utils.ScreenAdaptUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.TitleBar;
import com.dev.lei.view.adapter.line.LinearSpaceItemDecoration;
import com.dev.lei.view.widget.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.rennefen.zllib.ble.ZLBleLogger;

import java.util.Date;

/**
 * Activity基类，提供通用功能
 * <p>
 * 使用方式：
 * <pre>
 * public class MyActivity extends BaseActivity {
 *     @Override
 *     protected int getLayoutId() {
 *         return R.layout.activity_my;
 *     }
 *
 *     @Override
 *     protected void initView() {
 *         // 初始化视图
 *     }
 *
 *     @Override
 *     protected void initData() {
 *         // 初始化数据
 *     }
 *
 *     @Override
 *     protected void initListener() {
 *         // 初始化监听器
 *     }
 * }
 * </pre>
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first login-expiry event and reused afterwards; dismissed and cleared in
     * onDestroy.
     */
    private AlertDialog loginDialog;
    /** 记录最后一次确认登录框的时间，用于限制重复弹出 */
    private double lastDialogTime = 0;

    /** 用于延时操作 */
    protected Handler mainHandler;
    /** 根布局 */
    protected View rootView;

    /**
     * Captured when the activity object is constructed, so it holds the session user at that
     * moment. showLoginDisabledDialog marks this object as logged out.
     */
    User currentUser = UserSession.getInstance().getUser();
    /** 是否校验手势锁定状态 */
    private boolean gestureCheckEnabled = true;

    protected String activityName = getClass().getSimpleName();

    /**
     * token失效广播接收器
     * 收到ACTION_API_401广播后弹出登录失效提示
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread. The receiver is registered only
            // between onStart and onStop, so only started screens react.
            showLoginDisabledDialog(Utils.getApp().getString(R.string.hint_login_disable));
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        // Forcing fontScale to 1.0 ignores the system font-size setting, so layouts keep their
        // designed text size. The language wrapper is then applied on top of that context.
        config.fontScale = 1.0f;
        Context wrappedContext = newBase.createConfigurationContext(config);
        wrappedContext = LanguageManager.wrapContext(wrappedContext);
        super.attachBaseContext(wrappedContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.wrapContext(this);
        // Created before any subclass hook runs, so initView, initData and onRestoreState may
        // already post to it.
        mainHandler = new Handler(Looper.getMainLooper());
        setLayout(getLayoutId());
        // Content view insets are adjusted only when a navigation bar is present.
        if (ScreenAdaptUtil.hasNavigationBar(this)) {
            ScreenAdaptUtil.attach(findViewById(android.R.id.content));
        }
        // Order matters for subclasses. Views exist after initView, and saved state is restored
        // only on recreation. Then onBeforeInitData, initListener and initData run, and the status
        // bar is styled last.
        initView();

        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }

        onBeforeInitData();
        initListener();
        initData();
        initStatusBar();
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("Activity销毁:" + this.getClass().getSimpleName());
        // 重置锁定计时
        AppLockState.setLastTime(0L);
        // 清理Handler的Callback，避免内存泄露
        if (mainHandler != null) {
            // Passing null removes every pending callback and message, including the dismiss
            // posted by showLoadingWithTimeout.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // 释放Dialog引用，防止窗口泄漏
        if (loginDialog != null) {
            try {
                // Dismiss can throw once the window is gone; any error is swallowed so destruction
                // continues.
                loginDialog.dismiss();
            } catch (Throwable ignore) {}
            loginDialog = null;
        }

        try {
            AccountDeleteHelper.getInstance().dismiss();
            DialogHelper.getInstance().dismissLoading();
        } catch (Exception e) {
            // 忽略清理错误，不影响Activity销毁流程
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 在onStart中注册广播接收器
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerLoginReceiver();
        // The gesture unlock screen opens only when all four hold: the preference is on, this
        // screen has the check enabled, AppLockState reports its interval has elapsed, and the
        // session user is logged in.
        if (SPUtils.getInstance().getBoolean("shoushijiesuo_key")
                && gestureCheckEnabled
                && AppLockState.isIntervalElapsed()
                && UserSession.getInstance().getUser().isLogin()) {
            ActivityUtils.startActivity(GestureLoginActivity.class);
        }

        // If currentUser reports logged in while the expiry dialog is still showing, the dialog is
        // closed when this screen starts again.
        if (currentUser != null && currentUser.isLogin()
                && loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * 在onStop中注销广播接收器
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceivers();
        if (gestureCheckEnabled) {
            // Records when the user left, so isIntervalElapsed can measure the time away. Screens
            // with the check disabled leave the value untouched.
            AppLockState.setLastTime(System.currentTimeMillis());
        }
        ToastUtils.cancel();
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        // The analytics pause is reported here from onStop, pairing with the report in onResume.
        MobclickAgent.onPause(this);
    }

    /**
     * 拦截触摸事件，实现点击EditText外自动隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial touch-down is checked, and the event is always passed on, so the tap
        // still reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, event)) {
                KeyboardUtils.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置透明状态栏
     * strings.xml 中的 is_dark_status_bar 为1时使用深色状态栏文字
     */
    private void initStatusBar() {
        Window window = getWindow();
        BarUtils.setStatusBarColor(window, Color.TRANSPARENT);
        View view = window.getDecorView();
        // Existing system UI flags are kept and only the light-status-bar flag is added, giving
        // dark icons on the transparent bar when the resource asks for it.
        int vis = view.getSystemUiVisibility();
        if (isDarkStatusBar()) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(vis);
    }

    /**
     * 子类需要实现，返回当前页面的layout的id
     *
     * @return layout id
     */
    protected abstract int getLayoutId();

    /**
     * 子类需要实现，实现视图初始化工作
     */
    protected abstract void initView();

    /**
     * 子类需要实现，实现监听设置的工作
     */
    protected abstract void initListener();

    /**
     * 子类需要实现，实现数据初始化工作
     */
    protected abstract void initData();

    /**
     * 默认不处理，子类如果有在初始化前需要处理事件则复写
     */
    protected void onBeforeInitData() {

    }

    /**
     * 通过id号找到控件，这里不做空指针判断，约定上要求子类一定要对应上id。
     *
     * @param viewId view id
     * @param <T>    view类型
     * @return view 实例
     */
    @SuppressWarnings("ALL")
    public <T extends View> T findView(int viewId) {
        // The generic return is an unchecked cast, so asking for the wrong view type fails with
        // ClassCastException at the caller.
        return findViewById(viewId);
    }

    /**
     * 设置页面默认title
     */
    public void setTitle2(String title) {
        // In layouts without a titleBar view, this and the other title helpers do nothing.
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * 设置页面title，并设置相关点击动作
     */
    public void setTitleWithAction(String title, ZLAction<String> action) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setAction(action);
        }
    }

    /**
     * 设置页面title、右边文字，并设置相关点击动作
     */
    public void setTitleWithRightText(String title, String rightText, ZLAction<String> action) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setRightTxt(rightText);
            titleBar.setAction(action);
        }
    }

    /**
     * 设置页面title、右边图片，并设置相关点击动作
     */
    public void setTitleWithRightIcon(String title, int resId, ZLAction<String> action) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setRightIcon(resId);
            titleBar.setAction(action);
        }
    }

    /**
     * 设置页面title、返回键是否显示
     */
    public void setTitleWithBack(String title, boolean showBack) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setShowBack(showBack);
        }
    }

    /**
     * 设置标题栏可见性
     */
    public void setTitleBarVisible(boolean visible, boolean transition) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            if (transition) {
                titleBar.setVisibleAnimated(visible);
            } else {
                // Without animation, hiding uses GONE, so the bar frees its space in the layout.
                titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 显示封装的toast
     */
    protected void showToast(String msg) {
        ToastHelper.showToast(msg);
    }

    protected void showLoading(String msg) {
        DialogHelper.getInstance().showLoading(msg, true);
    }

    /** 展示一个带超时的 Loading，超时后自动隐藏 */
    protected void showLoadingWithTimeout() {
        DialogHelper.getInstance().showLoading(getString(R.string.loading), true);
        if (mainHandler != null) {
            // Hides the loading dialog after 2000 ms even if the work has not finished. onDestroy
            // removes this callback if the screen goes away first.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.getInstance().dismissLoading();
                }
            }, 2000);
        }
    }

    public void toggleLoading(boolean show) {
        // Showing with no message passes an empty string.
        toggleLoading(show, "");
    }

    protected void toggleLoading(boolean show, String msg) {
        if (show) DialogHelper.getInstance().showLoading(msg, true);
        else {
            DialogHelper.getInstance().dismissLoading();
        }
    }

    protected void dismissLoading() {
        DialogHelper.getInstance().dismissLoading();
    }

    /**
     * 是否启用黑色状态栏字体
     */
    protected boolean isDarkStatusBar() {
        // The resource value must be exactly "1"; any other value keeps light status-bar icons.
        return "1".equals(getString(R.string.is_dark_status_bar));
    }

    protected boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * 页面重建时恢复状态，子类按需复写
     */
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * 加载布局并设置为内容视图
     */
    protected void setLayout(int resid) {
        // Inflated with no parent. The root view is kept in rootView for subclasses and becomes
        // the content view.
        View v = LayoutInflater.from(this).inflate(resid, null);
        rootView = v;
        setContentView(v);
    }

    /**
     * 注册token失效广播接收器
     * 使用LocalBroadcastManager更安全，只接收本进程内的广播
     */
    private void registerLoginReceiver() {
        // Only local broadcasts with the ACTION_API_401 action reach loginReceiver.
        IntentFilter filter = new IntentFilter("ACTION_API_401");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
    }

    /**
     * 处理HTTP事件，401时弹出登录失效提示
     */
    protected void onHttpEvent(HttpEvent event) {
        if (event.getCode() == 401) {
            showLoginDisabledDialog(Utils.getApp().getString(R.string.hint_login_disable));
        }
    }

    /**
     * 处理推送消息事件，丢弃超过5分钟的消息
     */
    protected void onPushMsgEvent(PushMsgEvent event) {
        // Times containing '-' are parsed with the other format. If the chosen parse yields no
        // date, the age check is skipped and the message is still handled.
        Date date = TimeUtils.getParseDateTime2(event.time);
        if (event.time.contains("-")) {
            date = TimeUtils.getParseDateTime(event.time);
        }
        if (date != null) {
            // Messages 300000 ms or older are dropped. For example, one stamped 6 minutes ago is
            // logged and ignored, while one from 4 minutes ago is played.
            if (System.currentTimeMillis() - date.getTime() >= 5 * 60 * 1000) {
                ZLBleLogger.INSTANCE.log("onNotification play sound 丢掉大于5Min延迟的消息:" + event);
                return;
            }
        }
        String soundText = event.soundText;
        int dataType = event.dataType;
        // dataCate "1" is spoken with TTS, "2" triggers login expiry, and any other value is
        // ignored.
        if ("1".equals(event.dataCate)) {
            // 语音播报
            TTS.getInstance().speak(dataType, soundText);
            ZLBleLogger.INSTANCE.log("onNotification play sound:" + dataType + " :" + soundText);
        } else if ("2".equals(event.dataCate)) {
            // 登录失效
            showLoginDisabledDialog(Utils.getApp().getString(R.string.hint_login_disable));
        }
    }


    /**
     * 设置通用的RecyclerView的Item间隔样式
     */
    protected void addDefaultItemDecoration(RecyclerView list) {
        addItemDecoration(list, RecyclerView.VERTICAL);
    }

    /**
     * 设置通用的RecyclerView的Item间隔样式
     */
    protected void addItemDecoration(RecyclerView list, int orientation) {
        list.addItemDecoration(new LinearSpaceItemDecoration(BaseActivity.this, 0,
                orientation, getResources().getColor(R.color.list_driver_color)));
    }

    /**
     * 显示登录失效对话框
     * 确认登录后5秒内不再重复弹出
     */
    protected void showLoginDisabledDialog(String message) {
        try {
            // Logout runs on every call, even when the dialog is not shown again. Failures are
            // logged and do not stop the dialog.
            currentUser.setLogin(false);
            UserSession.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first call builds and shows the dialog, so its message stays fixed for later calls.
        if (loginDialog == null) {
            loginDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.alert)
                    .setMessage(message)
                    .setPositiveButton(R.string.goto_login, this::onLoginDialogConfirm)
                    .setCancelable(false)
                    .show();
            loginDialog.setOwnerActivity(this);
        } else {
            // A repeat call reshows the dialog only more than 5000 ms after the last confirm.
            // lastDialogTime starts at 0, so before any confirm this test always passes. The
            // dialog is also not reshown while it is showing, or once the owner activity is
            // finishing or destroyed.
            if (System.currentTimeMillis() - lastDialogTime > 5 * 1000) {
                if (!loginDialog.isShowing()) {
                    Activity ownerActivity = loginDialog.getOwnerActivity();
                    if (ownerActivity != null && !ownerActivity.isFinishing() && !ownerActivity.isDestroyed()) {
                        loginDialog.show();
                    }
                }
            }
        }
    }

    private void onLoginDialogConfirm(DialogInterface dialog, int which) {
        // Stamping the time first starts the 5-second window that suppresses repeats.
        lastDialogTime = System.currentTimeMillis();
        dialog.dismiss();
        UserSession.getInstance().logoutAndExit();
    }

    /**
     * 设置是否进行手势锁校验
     */
    protected void setGestureCheckEnabled(boolean enabled) {
        this.gestureCheckEnabled = enabled;
    }

    /**
     * 判断触摸点是否在EditText外，用于自动隐藏键盘
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            // Bounds come from the view's window position plus its size. Touches exactly on the
            // edge count as outside, because the comparisons are strict.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEt;
        }
        // A focused view that is not an EditText, or no focus at all, never hides the keyboard.
        return false;
    }
}
