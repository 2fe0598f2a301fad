/*
 * Builds the main tabbed screen: a tab strip bound to a lazy view pager whose pages come from the
 * stored menu list, with each menu index turned into a fragment by a factory. loadData creates the
 * factory and pager adapter, then fills the pages. Every ChangeMenuEvent received through EventBus
 * rebuilds the pages the same way. registerPage records the car-control page, the location page
 * and the tab positions of the location and window pages. The tab listener uses these to refuse a
 * switch to the location or window tab when there is no current car, no GPS, or the car page shows
 * a service dialog. Title-bar parts are shown or hidden by car type in initView.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.MenuBean;
import com.dev.lei.mode.bean.listener.IPageShow;
import com.dev.lei.mode.event.ChangeCarControlRightEvent;
import com.dev.lei.mode.event.ChangeMenuEvent;
import com.dev.lei.mode.event.MenuFragmentFactory;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.adapter.MainPagerAdapter;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.MenuPopup;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment2 extends BaseFragment implements IPageShow {
    /**
     * Last accepted tab position. When a tab switch is refused, the pager and tab strip are moved
     * back here.
     */
    private int currentTab = 0;
    private XTabLayout tabLayout;
    private LazyViewPager viewPager;
    private ImageView bleIcon;
    private RelativeLayout bleIconLayout;
    private RelativeLayout userLayout;
    private TextView bleStatusText;        // 蓝牙
    private ImageView messageIcon;            // 消息
    private ImageView quickBindIcon;
    private CarLocationFragment locationFragment;
    private BaseCarFragment carFragment;
    private MainPagerAdapter pagerAdapter;        // Fragment 适配器
    private MenuPopup helperPopup;
    /**
     * Keyed by page position from 0. The same instance is handed to the adapter, so after
     * refilling it only notifyDataSetChanged is needed to update the pager.
     */
    private final SparseArray<BaseFragment> pages = new SparseArray<>(); // Fragment集合
    /**
     * -1 means no such page is registered. Tab positions are never negative, so the guard in the
     * tab listener cannot match it.
     */
    private int locationTabIndex = -1;
    private int windowTabIndex = -1;
    private MenuFragmentFactory menuFactory;

    @Override
    protected void initView(View v) {
        bleIconLayout = findView(R.id.rl_ble_icon);
        userLayout = findView(R.id.rl_user);
        bleStatusText = findView(R.id.tv_ble_status);
        View statusBarView = findView(R.id.v_status_bar);
        tabLayout = v.findViewById(R.id.table);
        viewPager = v.findViewById(R.id.viewPager);
        bleIcon = v.findViewById(R.id.iv_ble_icon);
        messageIcon = v.findViewById(R.id.iv_message);
        quickBindIcon = v.findViewById(R.id.iv_quick_bind);
        // 状态栏高度
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        // Sizes the placeholder view to the system status bar height so content starts below it.
        params.height = TitleBar.getStatusBarHeight();
        statusBarView.setLayoutParams(params);


        if (CarType.isCar8()) {
            bleIconLayout.setVisibility(View.GONE);
            hideCar8Extras();
        } else if (CarType.isCar19() || CarType.isCar21() || CarType.isCar24() || CarType.isCar30() || CarType.isCar9() || CarType.isCar32()) {
            findView(R.id.ll_titlebar).setVisibility(View.GONE);
            findView(R.id.v_status_bar).setVisibility(View.GONE);
            bleIconLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
        } else {
            if (CarType.isCar25() || CarType.isCar26() || CarType.isCar27() || CarType.isCar28() || CarType.isCar29()) {
                findView(R.id.ll_titlebar).setVisibility(View.GONE);
                findView(R.id.v_status_bar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when the registered car page is a Car8Fragment; other car pages ignore the event.
     */
    @Subscribe
    public void changeCarControlRightEvent(ChangeCarControlRightEvent event) {
        if (carFragment instanceof Car8Fragment) {
            ((Car8Fragment) carFragment).updateControlLayout();
        }
    }

    @Override
    protected void loadData() {
        menuFactory = new MenuFragmentFactory();

        // Order matters: menuFactory must exist and setupTabs must have created pagerAdapter
        // before onMenuChangeEvent uses both. The Car24 check comes after because carFragment is
        // only set while pages are registered.
        setupTabs();
        onMenuChangeEvent(new ChangeMenuEvent(false));
        if (carFragment instanceof Car24Fragment) {
            ((Car24Fragment) carFragment).setParentPager(viewPager);
        }
    }

    @Override
    protected void initListeners() {
        messageIcon.setOnClickListener(view -> MessageNewActivity.start());
        bleIconLayout.setOnClickListener(this::dispatchCarClick);
        userLayout.setOnClickListener(this::showMenuPopup);
        quickBindIcon.setOnClickListener(view -> {
            QuickBindActivity.start();
        });
    }

    private void hideCar8Extras() {
    }

    private void setupTabs() {
        // Four tabs are shown at once, and four offscreen pages are kept on each side of the
        // current one.
        tabLayout.setxTabDisplayNum(4);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Only the location and window tabs are guarded. Selecting any other tab goes
                // straight to the switch below.
                if (tab.getPosition() == locationTabIndex || tab.getPosition() == windowTabIndex) {
                    CarInfoBean carInfoBean = AppPrefs.getInstance().getCurrentCar();
                    if (carInfoBean == null || carInfoBean.getGps() == null) {
                        // Undoes the switch by moving both pager and tab strip back to currentTab,
                        // which itself is left unchanged. The hint then depends on whether a car
                        // exists at all.
                        viewPager.setCurrentItem(currentTab);
                        XTabLayout.Tab old = tabLayout.getTabAt(currentTab);
                        Objects.requireNonNull(old).select();
                        MessageHelper helper = MessageHelper.getInstance();
                        if (carInfoBean != null) {
                            helper.showNoGpsHint(getActivity(), carInfoBean.getPlateNo());
                        } else {
                            helper.showNoCarHint(getActivity());
                        }
                        return;
                    }
                    // A true result from showCarServiceDialog blocks the switch in the same way,
                    // but shows no extra hint.
                    if (carFragment != null && carFragment.showCarServiceDialog(true, "tab")) {
                        viewPager.setCurrentItem(currentTab);
                        XTabLayout.Tab old = tabLayout.getTabAt(currentTab);
                        Objects.requireNonNull(old).select();
                        return;
                    }
                }
                // Accepted switch: the pager follows the tab, and the position becomes the new
                // fallback.
                viewPager.setCurrentItem(tab.getPosition());
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
        viewPager.setCurrentItem(0);
    }

    private void dispatchCarClick(View v) {
        if (carFragment != null) carFragment.onBleClick(v);
    }

    /**
     * getTabAt may return null when the strip has no tabs yet, so the selection is skipped then.
     */
    private void selectFirstTab() {
        XTabLayout.Tab old = tabLayout.getTabAt(0);
        if (old != null) old.select();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pages living inside the pager are told when this fragment is hidden or shown.
        if (carFragment != null) carFragment.onHiddenChanged(hidden);
        if (locationFragment != null) locationFragment.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, resetPages drops the page references, releases the factory and resets both
        // tab indices to -1.
        resetPages();
    }

    private void resetPages() {
        if (pages != null) pages.clear();
        if (menuFactory != null) {
            menuFactory.release();
        }
        carFragment = null;
        locationFragment = null;
        locationTabIndex = -1;
        windowTabIndex = -1;
    }

    @Subscribe
    public void onMenuChangeEvent(ChangeMenuEvent event) {
        if (event != null) {
            // An empty menu list leaves the current pages and tabs untouched.
            List<MenuBean> menuBeans = AppPrefs.getInstance().getMenuList(true);
            if (menuBeans.size() > 0) {
                resetPages();
                int pageIndex = 0;
                // Page position and list position drift apart when a window page is inserted.
                // Example: menu indices 0, 1, 3 on an ordinary car give positions 0→index 0,
                // 1→index 1, 2→factory page 2, 3→index 3.
                for (int i = 0; i < menuBeans.size(); i++) {
                    int menuIndex = menuBeans.get(i).getIndex();
                    BaseFragment page = menuFactory.getPage(menuIndex);
                    pages.put(pageIndex, page);
                    registerPage(page, pageIndex);
                    pageIndex++;
                    // Factory page 2 follows menu index 1 only for car types outside the list in
                    // isNotSpecialCar.
                    if (menuIndex == 1 && isNotSpecialCar()) {
                        BaseFragment windowFragment = menuFactory.getPage(2);
                        pages.put(pageIndex, windowFragment);
                        registerPage(windowFragment, pageIndex);
                        pageIndex++;
                    }
                }
                LogUtils.d("menu--:" + pages);
                pagerAdapter.notifyDataSetChanged();
                // After the adapter change, the first tab is selected 200 ms later via a post on
                // the tab layout.
                tabLayout.postDelayed(() -> selectFirstTab(), 200);
            }
        }
    }

    /**
     * The listed types match the two groups that hide the title bar in initView.
     */
    private boolean isNotSpecialCar() {
        return !CarType.isCar19() && !CarType.isCar21() && !CarType.isCar24() && !CarType.isCar25()
                && !CarType.isCar26() && !CarType.isCar27() && !CarType.isCar28() && !CarType.isCar29()
                && !CarType.isCar30() && !CarType.isCar9() && !CarType.isCar32();
    }

    /**
     * If several car pages are listed, the last one registered becomes carFragment. Location and
     * window pages store their position so the tab guard can find them.
     */
    private void registerPage(BaseFragment page, int index) {
        if (page instanceof BaseCarFragment) {
            carFragment = (BaseCarFragment) page;
            carFragment.bindPager(viewPager, bleStatusText);
            carFragment.setBleIcon(bleIcon);
        } else if (page instanceof CarLocationFragment) {
            locationFragment = (CarLocationFragment) page;
            locationFragment.setParentPager(viewPager);
            locationTabIndex = index;
        } else if (page instanceof LocatorFragment) {
            ((LocatorFragment) page).setViewPager(viewPager);
        } else if (page instanceof WindowFragment) {
            windowTabIndex = index;
        }
    }

    private void showMenuPopup(View view) {
        // The popup is created on first use and reused afterwards.
        if (helperPopup == null) {
            helperPopup = new MenuPopup();
        }
        helperPopup.show(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Current data in AppPrefs is refreshed every time the screen resumes.
        AppPrefs.getInstance().refreshData();
    }

}
