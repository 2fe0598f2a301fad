/*
 * Decides where the app goes at start-up. Without stored consent it first shows a protocol dialog;
 * after consent it starts base services, may prompt for notifications, requests Bluetooth
 * permission, then checks login. navigateNext opens login, home, a country-list load or the
 * swipeable guide pages with dot indicators. The activity finishes itself only on the paths that
 * open another screen.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.LauncherBean;
import com.dev.lei.net.AppConfig;
import com.dev.lei.operate.HomeNavigator;
import com.dev.lei.operate.AppInitializer;
import com.dev.lei.services.ServiceInitializer;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.adapter.LauncherAdapter;
import com.dev.lei.view.widget.ProtocolDialog;

import java.util.List;

/**
 * 功能描述：引导页
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * Row that holds one dot ImageView per guide page.
     */
    LinearLayout pagerLayout;
    TextView startNowView;// 立即体验

    private ImageView[] dotViews;
    /**
     * Makes setupPager build the adapter, scroll listener and dots only once.
     */
    private boolean guideShown = false;
    private RecyclerView pagerRecycler;
    private final String protocolKey = "key_protocol";

    private Button skipButton;

    /**
     * Only onNext moves the flow on, to the login check; the granted and denied callbacks add
     * nothing.
     */
    private void requestBlePermission() {
        ZLPermission.requestPermissionBLE(new ZLPermission.OnPermissionListener() {
            @Override
            public void onNext() {
                checkLoginState();
            }

            @Override
            public void onGranted(@NonNull List<String> granted) {

            }

            @Override
            public void onDenied(@NonNull List<String> denied, @NonNull List<String> neverAsk) {
            }
        });
    }

    /**
     * 设置引导页
     */
    private void setupMainView() {
        // Stored settings are reset to their defaults before the guide is shown.
        AppPrefs.getInstance().resetDefaults();// 恢复默认设置
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this::onSkipClick);

        this.setupPager();
        // For CarType.isCar19 only the dot row is hidden; the pages still show.
        if (CarType.isCar19()) {
            pagerLayout.setVisibility(View.GONE);
        }
    }

    private void checkNotificationAndPermission() {
        // The prompt appears only when notifications are off and at least 7 days have passed since
        // getNoticeTime. That is 7*24*3600*1000 = 604,800,000 ms, which fits in an int.
        if (!NotificationUtils.areNotificationsEnabled() && System.currentTimeMillis() - AppPrefs.getInstance().getNoticeTime() >= 7 * 24 * 3600 * 1000) {
            // 检查通知消息是否有打开
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.msg_notice))
                    .setMessage(getString(R.string.hint_open_notice))
                    .setNegativeButton(getString(R.string.not_notice), this::onNegativeClick)
                    .setPositiveButton(R.string.set, this::onSettingsClick)
                    .setCancelable(false)
                    .create().show();
        } else {
            this.requestBlePermission();
        }
    }

    /**
     * Works before setupPager has run by returning early when there are no dots yet.
     */
    private void updateDots(int position) {
        if (dotViews == null) return;

        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setBackgroundResource(R.drawable.doc_green);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.doc_white);
            }
        }
    }

    /**
     * 检查是否已经登录
     */
    private void checkLoginState() {
        AppPrefs.getInstance().checkLogin(isValid -> {
            this.navigateNext(isValid);
        });
    }

    private void setupPager() {
        if (guideShown) {
            return;
        }
        guideShown = true;

        List<LauncherBean> data = LauncherBean.getData();

        // A one-span horizontal grid shows one page at a time, and the PagerSnapHelper makes
        // swipes stop on whole pages.
        GridLayoutManager gridLayout = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        pagerRecycler.setLayoutManager(gridLayout);
        LauncherAdapter launcherAdapter = new LauncherAdapter();
        launcherAdapter.setList(data);
        pagerRecycler.setAdapter(launcherAdapter);

        // 按页滑动
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pagerRecycler);

        // 底部圆圈点选择
        pagerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling stops. The start-now button shows only on the last
                // page, and the dots follow the first visible page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = gridLayout.findFirstVisibleItemPosition();
                    startNowView.setVisibility(position == data.size() - 1 ? View.VISIBLE : View.GONE);

                    updateDots(position);
                }
            }
        });

        pagerLayout.removeAllViews();
        dotViews = new ImageView[data.size()];
        for (int i = 0; i < dotViews.length; i++) {
            ImageView view = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot after the first is offset 10 pixels from the one before it.
            lp.leftMargin = i == 0 ? 0 : 10;
            view.setLayoutParams(lp);
            dotViews[i] = view;
            pagerLayout.addView(dotViews[i]);

            dotViews[i].setBackgroundResource(i == 0 ? R.drawable.doc_green : R.drawable.doc_white);
        }
    }

    /**
     * 不要提示：
     */
    private void onNegativeClick(DialogInterface dialog, int which) {
        // Recording the time here holds the notification prompt back for the next 7 days.
        AppPrefs.getInstance().setNoticeTime(System.currentTimeMillis());
        this.requestBlePermission();
    }

    /**
     * Set when the user goes to the settings screen. onRestart checks it to resume the permission
     * request and stamp the notice time. It is never cleared, so later restarts do the same.
     */
    private boolean returnedFromSettings = false;

    /**
     * 开启：推送通知
     */
    private void onSettingsClick(DialogInterface dialog, int which) {
        // 前往设置，打开通知权限
        dialog.dismiss();
        ActivityUtils.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(this.getPackageName()));
        // 从设置页面返回，才能继续操作
        returnedFromSettings = true;
    }


    private void navigateNext(boolean isValid) {
        if (!AppPrefs.getInstance().isFirstLaunch()) {
            if (!AppPrefs.getInstance().getUser().isLogin()) {
                ActivityUtils.startActivity(LoginActivity.class);
            } else {
                HomeNavigator.start(this, true);
            }
        } else {
            // The stored flag false means a language has already been chosen.
            boolean hasSelectedLanguage = !SPUtils.getInstance().getBoolean("key_need_select_language");
            if (hasSelectedLanguage && AppConfig.needCountryList()) {
                // This path returns without finishing, so the activity stays open while the
                // country list loads.
                AppInitializer.getInstance().loadCountryList(baseResponse -> {
                });
                return;
            } else {
                if (!AppConfig.isDirectLogin()) {
                    setupMainView();
                    return;
                } else {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            }
        }
        // Reached only after the login or home screen has been started.
        this.finish();
    }

    /**
     * 处理协议对话框的选择
     *
     * @param dialog 协议对话框
     * @param ans    回复：确定、取消
     */
    private void handleProtocolChoice(ProtocolDialog dialog, boolean ans) {
        dialog.dismiss();
        if (ans) {
            // Services are started before consent is stored, then the same notification and
            // permission flow as a consented start follows.
            ServiceInitializer.init(getApplication());// 基础服务
            SPUtils.getInstance().put(protocolKey, true);// 已同意协议，后续不再弹窗协议
            // 检查通知权限
            checkNotificationAndPermission();
        } else {
            // 取消退出
            finish();
        }
    }

    private void showProtocolDialog() {
        ProtocolDialog dialog = new ProtocolDialog(this);
        dialog.show();
        dialog.setOnChoiceListener(ans -> {
            this.handleProtocolChoice(dialog, ans);
        });
    }

    /**
     * 立即进入体验：最后一张，进入登录界面
     */
    private void onStartNowClick(View view) {
        AppPrefs.getInstance().setFirstLaunch(false);
        ActivityUtils.startActivity(LoginActivity.class);
        this.finish();
    }

    /**
     * 跳过
     */
    private void onSkipClick(View view) {
        AppPrefs.getInstance().setFirstLaunch(false);
        ActivityUtils.startActivity(LoginActivity.class);
        this.finish();
    }


    private static final int REQUEST_SETTINGS = 1000;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            this.requestBlePermission();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(com.dev.lei.R.layout.activity_guide2);
        pagerLayout = findViewById(R.id.ll_pager);
        startNowView = findViewById(R.id.tv_start_now);
        skipButton = findViewById(R.id.skip);
        pagerRecycler = findViewById(R.id.rv);


        // 用户是否已同意协议，如果没有则弹出协议对话框
        boolean protocol = SPUtils.getInstance().getBoolean(protocolKey, false);
        if (protocol) {
            // 基础服务
            ServiceInitializer.init(getApplication());
            // 检查通知权限
            this.checkNotificationAndPermission();
        } else {
            // 弹出协议对话框
            pagerLayout.postDelayed(this::showProtocolDialog, 300);
        }

        startNowView.setOnClickListener(this::onStartNowClick);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity comes back to the foreground after the user was sent to the
        // settings screen.
        if (returnedFromSettings) {
            AppPrefs.getInstance().setNoticeTime(System.currentTimeMillis());
            this.requestBlePermission();
        }
    }
}
