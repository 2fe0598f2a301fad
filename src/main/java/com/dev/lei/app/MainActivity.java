/*
 * Builds the tabbed main screen, with five fragments in one container, chosen and labelled
 * according to the car type that CarType reports. initView runs the setup in order. It starts
 * services, registers for EventBus, shows or hides tabs per car type, and starts the shake sensor
 * and its settings receiver. It then creates the five tab fragments and adds them with only the
 * first visible. Checking a radio tab routes through onTabChecked, which can refuse a location tab
 * and click the first tab instead. Each onStart requests a location, and the first usable city
 * triggers one activity-list request. onDestroy undoes the registrations made in initView.
 */
package com.dev.lei.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.DoubleServiceEvent;
import com.dev.lei.mode.event.EventChangeAppTitle;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.mode.event.PushMsgEvent;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.services.ServiceInitializer;
import com.dev.lei.services.ShakeSensor;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.fragment.CarLocationFragment;
import com.dev.lei.view.fragment.CarLocationFragmentEN;
import com.dev.lei.view.fragment.DoorFragment;
import com.dev.lei.view.fragment.HtmlFragment;
import com.dev.lei.view.fragment.HtmlFragment2;
import com.dev.lei.view.fragment.MainFragment;
import com.dev.lei.view.fragment.MainFragment2;
import com.dev.lei.view.fragment.MessageNewFragment;
import com.dev.lei.view.fragment.MineFragment;
import com.dev.lei.view.fragment.ServiceFragment;
import com.dev.lei.view.fragment.ServiceFragment2;
import com.dev.lei.view.fragment.ServiceFragment3;
import com.dev.lei.view.ui.BaseActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.widget.GiftView;
import com.dev.lei.view.widget.MenuPopup;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.zidingyiview.TabItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * The tab fragments are created once in initView and also stored in fragmentList at positions
     * 1 to 4, so canSwitchFragment checks the same instance that showHide later displays.
     */
    private BaseFragment tab2Fragment;
    private BaseFragment tab3Fragment;
    private BaseFragment tab4Fragment;
    private BaseFragment tab5Fragment;
    private BaseFragment mainFragment;
    /**
     * This flag is cleared before the request is sent. Later location fixes and later onStart
     * calls therefore never ask for the activity list again while this activity lives, even if
     * that one request failed.
     */
    private boolean canRequestActivity = true;
    private GiftView giftView;
    private boolean activityShown = false;
    /**
     * The field starts at 0, so the first back press always lands in the toast branch of exit.
     */
    private long lastExitTime;
    private ShakeSensor shakeSensor;
    /**
     * Order matters: index 0 is the first tab and indices 1 to 4 are tabs two to five, which is
     * the mapping onTabChecked uses for R.id.tab_01 to R.id.tab_05.
     */
    private List<Fragment> fragmentList;
    /**
     * consumeBack reads this to decide whether back should return to the first tab.
     */
    private Fragment currentFragment;
    private MenuPopup menuPopup;
    private ImageView msgIcon;
    private TitleBar titleBar;

    // Location tabs need a car with GPS and the right to use it; otherwise fall back to the first tab
    private boolean canSwitchFragment(Fragment fragment) {
        if (fragment instanceof CarLocationFragment
                || fragment instanceof CarLocationFragmentEN) {
            // A missing car and a car without GPS data get different messages, but both return to
            // the first tab.
            CarInfoBean carInfo = AppPrefs.getInstance().getCarInfo();
            if (carInfo == null || carInfo.getGps() == null) {
                if (carInfo != null) {
                    MessageHelper.getInstance().showNoGps(MainActivity.this, carInfo.getPlateNo());
                } else {
                    MessageHelper.getInstance().showNoCar(MainActivity.this);
                }
                firstTab.performClick();
                return false;
            }
            // When isRestricted returns true, the user is sent back to the first tab with no
            // message from this method.
            if (!CarFeatureChecker.isRestricted(true, AppPrefs.getInstance().getCarInfo(), this)) {
                // For car type 25, an authorized car is refused with a toast even when GPS data
                // exists.
                if (CarType.isCar25() && carInfo.isAuthorizeCar()) {
                    MessageHelper.getInstance().showToast("没有权限");
                    firstTab.performClick();
                    return false;
                } else {
                    return true;
                }
            } else {
                firstTab.performClick();
                return false;
            }
        }
        return true;
    }

    private void requestActivities(String location) {
        if (canRequestActivity) {
            canRequestActivity = false;
            ApiClient.getInstance().getActivityList(AppConfig.getToken(), location, new HttpCallback<List<ActivityItemBean>>() {
                @Override
                public void onSuccess(List<ActivityItemBean> t, String msg) {
                    // Only the first item is used, and an empty list does nothing. onError is
                    // empty, so a failure leaves no activity loaded.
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

    private void requestLocation() {
        LocationHelper helper = new LocationHelper();
        // A new helper is made on every onStart. The listener stops its own helper after the first
        // non-null fix, so a null fix leaves it listening.
        helper.setup(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LogUtils.e("Location...");
                if (bdLocation != null) {
                    // The city name is the location parameter sent with the activity-list request.
                    String location = bdLocation.getCity();
                    requestActivities(location);
                    helper.stop();
                }
            }
        });
        helper.start();
    }

    private BaseFragment createMainFragment() {
        // These car types use MainFragment2 as the first tab, and all other types use
        // MainFragment.
        if (CarType.isCar8() || CarType.isCar19() || CarType.isCar21()
                || CarType.isCar24() || CarType.isCar25() || CarType.isCar26()
                || CarType.isCar27() || CarType.isCar28() || CarType.isCar29()
                || CarType.isCar30() || CarType.isCar9() || CarType.isCar32()) {
            return new MainFragment2();
        } else {
            return new MainFragment();
        }
    }

    private BaseFragment createTab2Fragment() {
        // Car type 19 gets DoorFragment and type 31 gets ServiceFragment. Every other type gets
        // CarLocationFragment, which canSwitchFragment guards.
        if (CarType.isCar19()) {
            return new DoorFragment();
        } else if (CarType.isCar31()) {
            return new ServiceFragment();
        } else {
            return new CarLocationFragment();
        }
    }

    private BaseFragment createTab3Fragment() {
        if (CarType.isCar31()) {
            String url = "http://portal-one.example/list/1/";
            return HtmlFragment2.newInstance("", url, false);
        } else {
            return new MessageNewFragment();
        }
    }

    private BaseFragment createTab4Fragment() {
        if (CarType.isCar19()) {
            // Car type 19 shows a web page whose address comes from stored preferences rather than
            // a fixed string.
            String url = AppPrefs.getInstance().getServiceUrl();
            return HtmlFragment2.newInstance("", url, false);
        } else if (CarType.isCar20() || CarType.isCar17()) {
            return new ServiceFragment2();
        } else if (CarType.isCar21()) {
            return new CarLocationFragment();
        } else if (CarType.isCar22()) {
            String url = "http://portal-two.example/mobile/index/index";
            return HtmlFragment2.newInstance(getString(R.string.tab4_service), url, false);
        } else if (CarType.isCar23()) {
            String url = "http://portal-three.example";
            return HtmlFragment2.newInstance(getString(R.string.tab4_service), url, false);
        } else if (CarType.isCar25()) {
            return ServiceFragment3.newInstance("最新资讯");
        } else if (CarType.isCar29()) {
            return ServiceFragment3.newInstance("服务");
        } else {
            return new ServiceFragment();
        }
    }

    /**
     * Types 21 and 19 put ServiceFragment2 in the last tab, and every other type shows
     * MineFragment.
     */
    private BaseFragment createTab5Fragment() {
        if (CarType.isCar21() || CarType.isCar19()) {
            return new ServiceFragment2();
        } else {
            return new MineFragment();
        }
    }

    /**
     * Only car type 19 consumes back. On a web tab, back first tries the page history and returns
     * to the first tab when none is left. On any other non-first tab it returns to the first tab.
     * A false result makes onKeyDown call exit.
     */
    private boolean consumeBack() {
        if (CarType.isCar19()) {
            if (currentFragment instanceof HtmlFragment2) {
                if (!((HtmlFragment2) currentFragment).goBackIfPossible()) {
                    firstTab.performClick();
                }
                return true;
            } else if (currentFragment != fragmentList.get(0)) {
                firstTab.performClick();
                return true;
            }
        }
        return false;
    }

    private void onTabChecked(RadioGroup group, final int checkedId) {
        // Activity is marked for every checked change, including ids that are then refused or
        // unknown.
        AppPrefs.getInstance().markActive();
        List<Fragment> fragmentList;
        int index;
        switch (checkedId) {
            case R.id.tab_01:
                index = 0;
                fragmentList = this.fragmentList;
                break;
            case R.id.tab_02:
                // A refused tab returns before showHide, so the displayed fragment and
                // currentFragment stay unchanged for this id. canSwitchFragment has already
                // clicked the first tab.
                if (canSwitchFragment(tab2Fragment)) {
                    index = 1;
                    fragmentList = this.fragmentList;
                } else {
                    return;
                }
                break;
            case R.id.tab_03:
                if (canSwitchFragment(tab3Fragment)) {
                    index = 2;
                    fragmentList = this.fragmentList;
                } else {
                    return;
                }
                break;
            case R.id.tab_04:
                if (canSwitchFragment(tab4Fragment)) {
                    index = 3;
                    fragmentList = this.fragmentList;
                } else {
                    return;
                }
                break;
            case R.id.tab_05:
                if (canSwitchFragment(tab5Fragment)) {
                    index = 4;
                    fragmentList = this.fragmentList;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // FragmentUtils.showHide shows the fragment at index and hides the rest. The local list is
        // the same object as the field, so currentFragment matches what is shown.
        FragmentUtils.showHide(index, fragmentList);
        currentFragment = this.fragmentList.get(index);
    }

    private void addFragments() {
        fragmentList.add(mainFragment);
        fragmentList.add(tab2Fragment);
        fragmentList.add(tab3Fragment);
        fragmentList.add(tab4Fragment);
        fragmentList.add(tab5Fragment);
        // All five fragments go into R.id.content, and only the one at index 0 is shown.
        FragmentUtils.add(getSupportFragmentManager(), fragmentList, R.id.content, 0);
        currentFragment = fragmentList.get(0);
    }

    /**
     * This holds the millisecond time of the last unmatched tap as a double, starting at 0.
     */
    private double lastClickTime;

    // Two taps within 500 ms count as a double click
    private void onDoubleClick(View v) {
        // Car type 19 posts on every tap. For other types, a tap at 1000 ms stores 1000, and a tap
        // at 1300 ms gives 300 < 500 and posts. lastClickTime is not updated on a match, so
        // another tap at 1450 ms also posts.
        if (CarType.isCar19()) {
            EventBus.getDefault().post(new DoubleServiceEvent());
        } else {
            double curTime = System.currentTimeMillis();
            if (curTime - lastClickTime < 500) {
                EventBus.getDefault().post(new DoubleServiceEvent());
            } else {
                lastClickTime = curTime;
            }
        }
    }

    private void bindDoubleClick(View v, Fragment tab) {
        // Only tabs backed by an HTML fragment get this click listener, and the first tab is never
        // bound.
        if (tab instanceof HtmlFragment
                || tab instanceof HtmlFragment2) {
            v.setOnClickListener(view -> onDoubleClick(view));
        }
    }

    private void onActivityLoaded(ActivityItemBean t) {
        activityShown = true;
    }

    private void showMenu(View view) {
        // The popup is created on first use and reused afterwards.
        if (menuPopup == null) {
            menuPopup = new MenuPopup();
        }
        menuPopup.show(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    public void setGiftVisible(boolean visible) {
    }

    public void exit() {
        // Two presses are needed: a press at 10000 ms shows the hint and stores 10000. A press at
        // 11500 ms gives 1500, which is not above 2000, so the app exits. A press at 12500 ms
        // would show the hint again.
        if ((System.currentTimeMillis() - lastExitTime) > 2000) {
            String hint = getString(R.string.hint_press_login_out);
            hint += getString(R.string.app_name);
            showToast(hint);
            lastExitTime = System.currentTimeMillis();
        } else {
            AppPrefs.getInstance().exitApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handHttpCodeEvent(HttpEvent httpEvent) {
        // Both subscriptions run on the main thread and hand the event to the inherited handlers.
        onHttpEvent(httpEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handPushMsgEvent(PushMsgEvent httpEvent) {
        onPushMsgEvent(httpEvent);
    }

    @Override
    protected void initData() {
    }

    private TabItemView firstTab;

    // 按车型显示底部标签
    private void setupTabs(TabItemView... tabs) {
        for (TabItemView tab : tabs) {
            tab.setVisibility(View.VISIBLE);
        }
    }

    // 按车型隐藏底部标签
    private void setupTab(int tabId) {
        findView(tabId).setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        ServiceInitializer.start(this);
        // The registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        firstTab = (TabItemView) findView(R.id.tab_01);
        TabItemView tab2 = (TabItemView) findView(R.id.tab_02);
        TabItemView tab3 = (TabItemView) findView(R.id.tab_03);
        TabItemView tab4 = (TabItemView) findView(R.id.tab_04);
        TabItemView tab5 = (TabItemView) findView(R.id.tab_05);
        giftView = (GiftView) findView(R.id.view_gift);
        titleBar = (TitleBar) findView(R.id.title_bar_main);
        // These checks are independent ifs, not else branches, so each car type applies only the
        // changes that match it. Type 31 shows four tabs and hides tab four.
        if (CarType.isCar17() || CarType.isCar19() || CarType.isCar20()) {
            tab2.setVisibility(View.VISIBLE);
        }
        if (CarType.isCar24() || CarType.isCar30() || CarType.isCar9() || CarType.isCar32()) {
            tab2.setVisibility(View.VISIBLE);
            tab4.setVisibility(View.GONE);
        }
        if (CarType.isCar25()) {
            setupTabs(firstTab, tab2, tab3, tab4, tab5);
        }
        if (CarType.isCar26()) {
            setupTabs(firstTab, tab2, tab4, tab5);
        }
        if (CarType.isCar27() || CarType.isCar28() || CarType.isCar29()) {
            setupTabs(firstTab, tab2, tab4, tab5);
        }
        if (CarType.isCar31()) {
            setupTabs(firstTab, tab2, tab3, tab5);
            setupTab(R.id.tab_04);
        }
        // The title bar and message icon exist only for types 19 and 21. Type 21 starts with an
        // empty title that setAppTitle fills in later.
        if (CarType.isCar19() || CarType.isCar21()) {
            titleBar.setVisibility(View.VISIBLE);
            String title = CarType.isCar21() ? "" : getString(R.string.app_name);
            TitleBarUtil.setTitleBar(titleBar, title, true, null);
            TitleBar.TitleBarButton msgIconButton = new TitleBar.TitleBarButton(R.drawable.icon_msg) {
                @Override
                public void onClick(View view) {
                    MessageNewActivity.start();
                }
            };
            // msgIcon is set only here, so for other car types showMsgNotice finds it null and
            // does nothing.
            msgIcon = (ImageView) titleBar.addAction(msgIconButton);
            titleBar.setLeftImageResource(R.drawable.car19_user_icon);
            titleBar.setLeftClickListener(view -> showMenu(view));
            titleBar.setTitleColor(0xFF34CC97);
        }
        AppConstants.mainActive = true;
        // The starting sensitivity comes from the current car's SN. The shake-setting broadcast
        // can change it later.
        shakeSensor = new ShakeSensor(this, CarOperator.getShakeSensitivity(AppPrefs.getCurrentSn()));
        shakeSensor.setOnShakeListener(event -> {
            // The SN is read again on each shake, so the command follows the car selected at that
            // moment, and an empty SN does nothing.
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
        // Fragments are built only after the car type is known, and they must exist before
        // bindDoubleClick tests their classes.
        mainFragment = createMainFragment();
        tab2Fragment = createTab2Fragment();
        tab3Fragment = createTab3Fragment();
        tab4Fragment = createTab4Fragment();
        tab5Fragment = createTab5Fragment();
        bindDoubleClick(tab2, tab2Fragment);
        bindDoubleClick(tab3, tab3Fragment);
        bindDoubleClick(tab4, tab4Fragment);
        bindDoubleClick(tab5, tab5Fragment);
        // The list must exist before addFragments runs, because addFragments only appends to it.
        fragmentList = new ArrayList<>();
        runOnUiThread(() -> addFragments());
    }

    @Override
    protected void initListener() {
        // Every tab change goes through onTabChecked, including the first-tab clicks that
        // canSwitchFragment makes.
        RadioGroup radioGroup = (RadioGroup) findView(R.id.tabs);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure while stopping the sensor is only printed, so the unregistering below still
        // runs.
        try {
            if (shakeSensor != null) {
                shakeSensor.stop();
            }
            shakeSensor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        CarOperator.getInstance().release();
        AppConstants.mainActive = false;
        if (intentReceiver != null) {
            unregisterReceiver(intentReceiver);
        }
        DoorManager.getInstance().clearCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // When consumeBack handles back, the key is consumed. Otherwise exit runs its
            // two-press check and false is returned without calling super.
            if (!consumeBack()) {
                exit();
                return false;
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The call runs on every start, but requestActivities sends at most one request.
        requestLocation();
    }

    protected boolean isSwipeBackEnabled() {
        // Car type 9 turns off swipe-back, and every other type keeps it on.
        if (CarType.isCar9()) {
            return false;
        }
        return true;
    }

    @Subscribe
    public void setAppTitle(EventChangeAppTitle changeAppTitle) {
        // Only car type 21 takes titles from this event, and a null or empty title becomes an
        // empty string.
        if (CarType.isCar21()) {
            String title = changeAppTitle.getTitle();
            if (StringUtils.isEmpty(title)) {
                title = "";
            }
            titleBar.setTitle(title);
        }
    }

    @Subscribe
    public void showMsgNotice(ShowMsgCircleEvent event) {
        LogUtils.e("消息:" + "MainActivity " + event);
        // Only events of type 4 switch the icon between its red and plain forms.
        if (event.getType() == 4) {
            if (msgIcon != null) {
                msgIcon.setImageResource(event.isShow() ? R.drawable.icon_msg_red : R.drawable.icon_msg);
            }
        }
    }

    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_SHAKE_SETTING)) {
                // A broadcast without the extra sets sensitivity to 6000. A broadcast that arrives
                // after onDestroy has cleared the sensor is ignored.
                int pos = intent.getIntExtra("key_intent", 6000);
                if (shakeSensor != null) {
                    shakeSensor.setSensitivity(pos);
                }
            }
        }
    };
}
