/*
 * Hosts the main car screen: a tab bar over a lazy pager. Its pages are a control fragment picked
 * by car type plus optional window, locator and location pages, all chosen in loadData. setupTabs
 * binds tabs to the pager and guards the window and location tabs. These open only when the
 * current car has GPS data and no service dialog intervenes; otherwise selection snaps back to
 * currentPosition. For car type 4 an air-conditioning page is added or removed at index 1
 * depending on the stored car list, rechecked on resume and on current-car events. EventBus
 * subscriptions update the message badge and the control layout.
 */
package com.dev.lei.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.ChangeCarControlRightEvent;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.mode.event.ChangeMenuEvent;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.adapter.LoveCheAdapter;
import com.dev.lei.view.ui.AddCarActivity;
import com.dev.lei.view.ui.BuyDeviceActivity;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseFragment {

    RelativeLayout bleLayout;
    TextView bleStatusText;

    // 状态栏占位View
    View statusBarView;

    /**
     * tab导航条
     */
    private XTabLayout tabLayout;
    private LazyViewPager viewPager;

    /**
     * 车辆功能Fragment，根据车型动态绘制不同的界面，以及交互
     */
    private BaseCarFragment carFragment;
    private CarLocationFragment locationFragment;
    private Car4AirFragment airFragment;

    private LoveCheAdapter tabAdapter;
    /**
     * 蓝牙按钮
     */
    private ImageView bleIcon;
    private ImageView msgIcon;
    private ImageView quickBindIcon;

    /**
     * 当前页索引
     */
    private int currentPosition = 0;
    /**
     * 存储每个fragment的集合
     */
    private final List<BaseFragment> pageFragments = new ArrayList<>();


    /**
     * Positions of the guarded tabs in pageFragments, -1 when that tab is absent; onTabSelected
     * compares the tapped position against them.
     */
    private int locationTabIndex = -1;
    private int windowTabIndex = -1;

    /**
     * Which optional pages loadData adds: the location page is on by default, and the others are
     * switched on by car type.
     */
    private boolean hasWindowTab = false;
    private boolean hasLocatorTab = false;
    private boolean hasLocationTab = true;

    private View.OnClickListener menuClickListener = view -> onMenuClick(view);

    /**
     * 车辆相关的点击事件，蓝牙按钮
     */
    private View.OnClickListener carClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing until loadData has created carFragment.
            if (carFragment != null) {
                carFragment.onBleClick(view);
            }

        }
    };

    /**
     * 设置tabLayout
     */
    private void setupTabs() {
        // Built over pageFragments; refreshCarFragments edits that list and then calls
        // notifyDataSetChanged on this adapter.
        tabAdapter = new LoveCheAdapter(getChildFragmentManager(), pageFragments);

        // Car type 31 shows two tabs across the bar, all other types four.
        if (CarType.isCar31()) {
            tabLayout.setxTabDisplayNum(2);
        } else {
            tabLayout.setxTabDisplayNum(4);
        }

        carFragment.bindPager(viewPager, bleStatusText);
        carFragment.setBleIcon(bleIcon);
        // 将tab和fragment递绑定
        viewPager.setAdapter(tabAdapter);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // A guarded tab first needs a current car with GPS data. Without one, the pager
                // and tab return to currentPosition and a hint is shown: an add-car hint when no
                // car is set, otherwise a hint naming its plate. When showCarServiceDialog returns
                // true, the selection is reverted as well.
                if (tab.getPosition() == locationTabIndex || tab.getPosition() == windowTabIndex) {
                    CarInfoBean carInfoBean = AppPrefs.getInstance().getCurrentCar();
                    if (carInfoBean == null || carInfoBean.getGps() == null) {
                        viewPager.setCurrentItem(currentPosition);
                        tabLayout.getTabAt(currentPosition).select();
                        MessageHelper messageHelper = MessageHelper.getInstance();
                        if (carInfoBean != null) {
                            messageHelper.showCarHint(getActivity(), carInfoBean.getPlateNo());
                        }
                        else {
                            messageHelper.showAddCarHint(getActivity());
                        }
                        return;
                    }
                    if (carFragment.showCarServiceDialog(true, "tab")) {
                        viewPager.setCurrentItem(currentPosition);
                        tabLayout.getTabAt(currentPosition).select();
                        return;
                    }
                }
                // currentPosition changes only here, so it holds the last tab that passed the
                // checks.
                viewPager.setCurrentItem(tab.getPosition());
                currentPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
        // For these car types the first tab gets a custom view: the old tab 0 is removed, the new
        // one inserted at 0 and selected.
        if (CarType.isCar4() || CarType.isCar22() || CarType.isCar23() || CarType.isCar31()) {
            XTabLayout.Tab privacyTab = tabLayout.newTab();
            privacyTab.setCustomView(R.layout.view_car4_tab);
            tabLayout.removeTabAt(0);
            tabLayout.addTab(privacyTab, 0);
            privacyTab.select();
        }

        bleLayout.setOnClickListener(carClickListener);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 消息点击事件
     */
    private void onMessageClick(View view) {
        // Car types 22, 23 and 31 open the newer message screen without needing a car. Other types
        // need a current car and open its messages by id and plate.
        if (CarType.isCar22() || CarType.isCar23() || CarType.isCar31()) {
            MessageNewActivity.start();
        }
        else {
            CarInfoBean carInfoBean = AppPrefs.getInstance().getCurrentCar();
            if (carInfoBean == null) {
                MessageHelper.getInstance().showAddCarHint(getActivity());
            }
            else {
                MessageActivity.start(carInfoBean.getCarId(), carInfoBean.getPlateNo(), 2);
            }
        }
    }

    /**
     * 菜单的点击事件
     */
    private void onMenuClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_car:
                startActivity(new Intent(getActivity(), AddCarActivity.class));
                break;
            case R.id.tv_buy_device:
                ActivityUtils.startActivity(BuyDeviceActivity.class);
                break;
        }
    }

    /**
     * 调度页面显示事件
     */
    private void dispatchPageShow(int position) {
        // Tells each page whether it sits at position, so only that page is told it is shown.
        for (int i = 0; i < pageFragments.size(); i++) {
            BaseFragment fragment = pageFragments.get(i);
            fragment.onPageShow(i == position, "lazyLoad.");
        }
    }

    /**
     * 刷新页面，车型4时按条件增删空调页
     */
    private void refreshCarFragments() {
        // Only car type 4 changes pages. With a stored car list the air page is inserted at index
        // 1, right after the control page; without one it is removed. When the list already
        // matches, it returns before touching the adapter.
        if (CarType.isCar4()) {
            if (AppPrefs.getInstance().hasCarList()) {
                if (!pageFragments.contains(airFragment)) {
                    pageFragments.add(1, airFragment);
                } else {
                    return;
                }
            } else {
                if (pageFragments.contains(airFragment)) {
                    pageFragments.remove(airFragment);
                } else {
                    return;
                }
            }
            // The insert or removal shifts the location page: [car, location] gives index 1, and
            // after the insert [car, air, location] gives 2.
            locationTabIndex = pageFragments.indexOf(locationFragment);
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(View rootView) {
        bleLayout = (RelativeLayout) findView(R.id.rl_ble_icon);
        bleStatusText = (TextView) findView(R.id.tv_ble_status);

        tabLayout = rootView.findViewById(R.id.table);
        viewPager = rootView.findViewById(R.id.viewPager);
        bleIcon = rootView.findViewById(R.id.iv_ble_icon);
        msgIcon = rootView.findViewById(R.id.iv_message);
        quickBindIcon = rootView.findViewById(R.id.iv_quick_bind);

        statusBarView = findView(R.id.v_status_bar);
        // Sizes the spacer to the status bar height.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = TitleBar.getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);
        // Car type 13 hides the Bluetooth icon and its divider line.
        if (CarType.isCar13()) {
            bleIcon.setVisibility(View.GONE);
            findView(R.id.v_line).setVisibility(View.GONE);
            reserveTitleSpace();
        }

        if (CarType.isCar18()) {
            reserveTitleSpace();
        }
    }

    private void reserveTitleSpace() {
    }

    @Subscribe
    public void changeCarControlRightEvent(ChangeCarControlRightEvent event) {
        // Only the Car8 control fragment reacts to this event.
        if (carFragment instanceof Car8Fragment) {
            ((Car8Fragment) carFragment).updateControlLayout();
        }
    }

    @Override
    protected void loadData() {
        // The control page is chosen by car type and added first, so it is page 0.
        carFragment = CarFeatureChecker.createCarFragment();
        airFragment = new Car4AirFragment();
        if (carFragment instanceof Car4Fragment) {
            ((Car4Fragment) carFragment).setParentPager(viewPager);
            reserveTitleSpace();
        }


        WindowFragment windowFragment = new WindowFragment();
        LocatorFragment locatorFragment = new LocatorFragment();

        locationFragment = new CarLocationFragment();

        pageFragments.add(carFragment);

        // Car types 17 and 20 hide the title bar and drop the location tab, and car type 16 adds
        // the window tab. The add order fixes tab order: control, window, locator, location. Each
        // guarded index is read right after its add.
        if (CarType.isCar17() || CarType.isCar20()) {
            findView(R.id.ll_titlebar).setVisibility(View.GONE);
            hasLocationTab = false;
        }
        if (CarType.isCar16()) {
            hasWindowTab = true;
        }
        if (hasWindowTab) {
            pageFragments.add(windowFragment);
            windowTabIndex = pageFragments.indexOf(windowFragment);
        }
        if (hasLocatorTab) {
            pageFragments.add(locatorFragment);
        }
        if (hasLocationTab) {
            pageFragments.add(locationFragment);
            locationTabIndex = pageFragments.indexOf(locationFragment);
            // Gives the location page the outer pager.
            locationFragment.setViewPager(viewPager);
        }

        setupTabs();


        // Runs the car-type-4 air page check once, now that the adapter exists.
        onCurrentCarChange(null);
    }

    @Override
    protected void initListeners() {
        msgIcon.setOnClickListener(this::onMessageClick);
        quickBindIcon.setOnClickListener(v -> {
            QuickBindActivity.start();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so subscribed events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe
    public void onCurrentCarChange(ChangeCurrentCarEvent event) {
        refreshCarFragments();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMenuChangeEvent(ChangeMenuEvent event) {
        if (event == null)
            return;

        List<CarInfoBean> carInfoBeans = AppPrefs.getInstance().getCars(true);
        int size = carInfoBeans.size();

    }

    /**
     * Forwards visibility only to the control and location pages.
     */
    @Override
    public void onPageShow(boolean isShow, String mFrom) {
        super.onPageShow(isShow, mFrom);
        if (carFragment != null) {
            carFragment.onPageShow(isShow, mFrom);
        }
        if (locationFragment != null) {
            locationFragment.onPageShow(isShow, mFrom);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the car-type-4 air page on every resume.
        refreshCarFragments();
    }

    @Subscribe
    public void showMsgNotice(ShowMsgCircleEvent event) {
        LogUtils.e("消息:MainActivity " + event);
        // Only type 4 events change the message icon: the red version when isShow is true, the
        // plain one otherwise.
        if (event.getType() == 4) {
            if (msgIcon != null) {
                msgIcon.setImageResource(event.isShow() ? R.drawable.icon_msg_red : R.drawable.icon_msg);
            }

        }

    }
}
