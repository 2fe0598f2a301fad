/*
 * Builds a drawer-based main screen with a single content fragment and left and right side pages.
 * onCreate starts services and then runs init on a new thread. init creates the shake sensor,
 * registers the shake-setting receiver and posts the fragment add back to the UI thread. Each
 * onStart checks for an upgrade. A newer version opens the update prompt, and otherwise a location
 * fix leads to one activity-list request. The first activity found can show an ad popup and arms
 * the gift view, whose visibility setGiftVisible then controls.
 */
package com.dev.lei.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.AdPopup;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.services.ServiceInitializer;
import com.dev.lei.services.ShakeSensor;
import com.dev.lei.util.VersionUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.ui.ActActivity;
import com.dev.lei.view.ui.BaseDrawerActivity;
import com.dev.lei.view.ui.UpdatePromptActivity;
import com.dev.lei.view.widget.GiftView;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityDrawer extends BaseDrawerActivity {
    /**
     * This flag is cleared before the request, so only one activity-list request is sent while
     * this activity lives.
     */
    private boolean canRequestActivity = true;
    private GiftView giftView;
    /**
     * It stays false until an activity item arrives, and while false setGiftVisible ignores calls.
     */
    private boolean activityShown = false;
    private long lastExitTime;
    private ShakeSensor shakeSensor;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView centerButton;
    private TitleBar titleBar;

    private void requestActivities(String location) {
        if (canRequestActivity) {
            canRequestActivity = false;
            ApiClient.getInstance().getActivityList(AppConfig.getToken(), location, new HttpCallback<List<ActivityItemBean>>() {
                @Override
                public void onSuccess(List<ActivityItemBean> t, String msg) {
                    if (t.size() > 0) {
                        ActivityItemBean bean = t.get(0);
                        onActivityLoaded(bean);
                    }
                }

                @Override
                public void onError(int code, String message, Throwable e) {

                }
            });
        }
    }

    private void checkUpgrade() {
        // Location is requested only when no newer version is offered or the check fails, so the
        // upgrade prompt takes the place of the ad flow.
        ApiClient.getInstance().checkUpgrade(AppConfig.getToken(), true, new HttpCallback<List<UpgradeVersion>>() {
            @Override
            public void onSuccess(List<UpgradeVersion> t, String msg) {
                if (t != null && t.size() > 0 && VersionUtil.hasNewVersion(t)) {
                    UpdatePromptActivity.start(MainActivityDrawer.this, t.get(0));
                } else {
                    requestLocation();
                }
            }

            @Override
            public void onError(int code, String message, Throwable e) {
                requestLocation();
            }
        });
    }

    private void requestLocation() {
        LocationHelper helper = new LocationHelper();
        // The helper stops itself after the first non-null fix, and the city is passed on as the
        // location.
        helper.setup(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LogUtils.e("Location...");
                if (bdLocation != null) {
                    String location = bdLocation.getCity();
                    requestActivities(location);
                    helper.stop();
                }
            }
        });
        helper.start();
    }

    private void inflateRightView() {
        // rightPage, leftPage, drawerLayout and rootView are inherited, so the side layouts are
        // inflated into containers the base class provides.
        View.inflate(this, R.layout.page_right_view, rightPage);
    }

    private void inflateLeftView() {
        View.inflate(this, R.layout.page_left_view, leftPage);
    }

    private void addFragment() {
        // The main fragment class is chosen by CarFeatureChecker, not by this activity.
        FragmentUtils.add(getSupportFragmentManager(),
                CarFeatureChecker.createMainFragment(), R.id.content);
    }

    private void openLeftDrawer(View view) {
        drawerLayout.openDrawer(Gravity.START);
    }

    private void openRightDrawer(View view) {
        drawerLayout.openDrawer(Gravity.END);
    }

    private void startInit() {
        init();
    }

    private void onAdClick(View view) {
        giftView.setVisibility(View.VISIBLE);
        // Saving false stops the popup on later loads, because onActivityLoaded reads the same key
        // with a default of true.
        SPUtils.getInstance().put("key_ad_pop", false);
    }

    private void onActivityLoaded(ActivityItemBean t) {
        activityShown = true;
        boolean popup = SPUtils.getInstance().getBoolean("key_ad_pop", true);
        if (popup) {
            // The activity id is saved only when the popup is shown.
            AppPrefs.saveActivityId(t.getActivityId());
            AdPopup pop = new AdPopup(this, t, view -> onAdClick(view));
            pop.show(rootView);
        }
        // The gift view opens the loaded activity even when the popup is suppressed.
        giftView.setOnClickListener(view -> ActActivity.start(t));
    }

    private void init() {
        // This runs on the thread started in onCreate, not on the main thread.
        AppConstants.mainActive = true;
        shakeSensor = new ShakeSensor(this, CarOperator.getShakeSensitivity(AppPrefs.getCurrentSn()));
        shakeSensor.setOnShakeListener(event -> {
            String sn = AppPrefs.getCurrentSn();
            if (!StringUtils.isEmpty(sn)) {
                if (CarOperator.isShakeEnabled(sn)) {
                    CarOperator.getInstance().executeShakeCommand("");
                }
            }
        });
        shakeSensor.start();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_SHAKE_SETTING);
        registerReceiver(intentReceiver, filter);
        // runOnUiThread posts the fragment transaction to the main thread, because init may be
        // running on the worker thread.
        runOnUiThread(() -> addFragment());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_drawer;
    }

    public void setGiftVisible(boolean visible) {
        if (!activityShown) {
            return;
        }
        giftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void exit() {
        // A press at 5000 ms shows the hint. A second press at 6200 ms is 1200 ms later, not above
        // 2000, so every activity is finished and the process ends. Any exception there is only
        // printed.
        if ((System.currentTimeMillis() - lastExitTime) > 2000) {
            String hint = getString(R.string.hint_press_login_out);
            hint += getString(R.string.app_name);
            showToast(hint);
            lastExitTime = System.currentTimeMillis();
        } else {
            try {
                ActivityUtils.finishAllActivities();
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handHttpCodeEvent(HttpEvent httpEvent) {
        onHttpEvent(httpEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handPushMsgEvent(PushMsgEvent httpEvent) {
        onPushMsgEvent(httpEvent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        giftView = (GiftView) findView(R.id.view_gift);
        titleBar = (TitleBar) findView(R.id.title_bar);
        leftButton = (ImageView) findView(R.id.iv_left);
        centerButton = (ImageView) findView(R.id.iv_center);
        rightButton = (ImageView) findView(R.id.iv_right);
        // The left button opens the START drawer and the right button opens the END drawer. The
        // center button gets no listener here.
        leftButton.setOnClickListener(this::openLeftDrawer);
        rightButton.setOnClickListener(this::openRightDrawer);
        inflateRightView();
        inflateLeftView();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceInitializer.start(this);
        // Setup runs on a new thread, so shakeSensor can still be null when a broadcast or
        // onDestroy arrives. Both check for null.
        new Thread(this::startInit).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CarOperator.getInstance().release();
        AppConstants.mainActive = false;
        if (shakeSensor != null) {
            shakeSensor.stop();
        }
        if (intentReceiver != null) {
            unregisterReceiver(intentReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back always goes to exit's two-press check and is never passed to super.
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The upgrade check runs on every start, and it leads on to location and the activity
        // request.
        checkUpgrade();
    }

    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_SHAKE_SETTING)) {
                // The receiver sets sensitivity to 6000 when the extra is missing.
                int pos = intent.getIntExtra("key_intent", 6000);
                if (shakeSensor != null) {
                    shakeSensor.setSensitivity(pos);
                }
            }
        }
    };
}
