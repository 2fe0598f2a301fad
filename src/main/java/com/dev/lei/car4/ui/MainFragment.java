/*
 * Home screen that hosts the car pages in a ViewPager2 with synced tabs, plus a message button and
 * a Bluetooth status icon. loadData creates the page fragments once, picking the night-mode
 * variants from the session. updateTabs rebuilds the shared fragments list that the adapter reads,
 * so the pages shown follow the session's air-control and night-mode flags. currentIndex tracks
 * the selected page and is clamped whenever the list shrinks. Bluetooth state changes refresh the
 * icon, while car-change events and onStart feed back into updateTabs.
 */
package com.dev.lei.car4.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dev.lei.car4.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.MainPageAdapter;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.ui.MessageActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 车辆tab页
 */
public class MainFragment extends BaseFragment {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private int currentIndex = 0;
    /**
     * Shared with MainPageAdapter; it is changed in place and the adapter is told to refresh
     * afterwards.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private MainPageAdapter pageAdapter;
    private BaseCarFragment carFragment;
    private BaseFragment airFragment;
    private BaseFragment locationFragment;
    private ImageView messageIcon;
    private ImageView bleIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View view) {

        View v_status_bar = findView(R.id.v_status_bar);
        viewPager = view.findViewById(R.id.viewPager);
        messageIcon = view.findViewById(R.id.iv_message);
        tabLayout = view.findViewById(R.id.tabLayout);
        bleIcon = view.findViewById(R.id.iv_ble);

        ViewGroup.LayoutParams layoutParams = v_status_bar.getLayoutParams();
        layoutParams.height = AppUtil.getStatusBarHeight();
        v_status_bar.setLayoutParams(layoutParams);

        bleIcon.setOnClickListener(view1 -> {

            // Taps are forwarded to the car page's Bluetooth listener; before loadData or after
            // onDestroy carFragment is null and the tap does nothing.
            BaseCarFragment fragment = carFragment;
            if (fragment != null) {
                fragment.bleListener.onClick(view1);
            }

        });
    }

    @Override
    protected void loadData() {

        boolean isNightMode = UserSession.getInstance().isNightMode();

        // Night mode swaps in the alternate car and air pages; the location page is created in
        // both modes but listed only outside night mode.
        locationFragment = new LocationFragment();

        if (isNightMode) {
            carFragment = new Car4FragmentNew();
            airFragment = new Car4AirFragmentNew();
        } else {
            carFragment = new Car4Fragment();
            airFragment = new Car4AirFragment();
        }
        pageAdapter = new MainPageAdapter(this, fragments);
        viewPager.setAdapter(pageAdapter);
        // 预加载相邻页面数量
        viewPager.setOffscreenPageLimit(3);

        // 页面切换回调（替代ViewPager的OnPageChangeListener）
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 处理页面选中逻辑
                if (position != currentIndex && currentIndex < fragments.size()) {
                    // Holds the page last chosen so updateTabs can restore it after a rebuild.
                    currentIndex = position;
                }
            }
        });

        // 绑定TabLayout和ViewPager2（自动同步两者的切换状态）
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // 给Tab设置标题
            bindTabText(tab, position);
        }).attach(); // 必须调用attach()，否则无效果

        // The first page list is built here, after the adapter and the tab mediator exist.
        updateTabs();
    }

    @Override
    protected void initListeners() {
        // Observed with this fragment as lifecycle owner; each state change re-reads the
        // connection for the session's MAC address.
        ZLBleEvent.INSTANCE.getBleState().observe(this, o -> onBleStateChange(o));
    }

    @Override
    protected void initEvents() {

        messageIcon.setOnClickListener(view -> {
            CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
            if (currentCar != null) {
                // Nothing opens while the session has no current car.
                MessageActivity.start(currentCar.getCarId(), currentCar.getPlateNo(), 2);
            }
        });

    }

    private void onBleStateChange(ZLBleState state) {
        refreshBleStatus();
    }

    @Subscribe
    public void onCurrentCarChange(ChangeCurrentCarEvent event) {
        updateTabs();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        fragments.clear();
        carFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserSession.getInstance().checkMsgCircle();

    }

    @Override
    public void onStart() {
        super.onStart();
        //根据缓存的车辆信息更新卡等
        boolean needAddAir = UserSession.getInstance().hasAirControl();
        // Rebuild only when the list's air page disagrees with the session flag, for example air
        // control granted while the list holds just the car and location pages.
        boolean hasAdd = fragments.contains(airFragment);
        if ((needAddAir && hasAdd) || (!needAddAir && !hasAdd)) return;

        updateTabs();

    }

    private void updateTabs() {
        boolean hasAir = UserSession.getInstance().hasAirControl();
        boolean isNightMode = UserSession.getInstance().isNightMode();
        // The car page is always first; the air page follows when allowed, and the location page
        // is last outside night mode.
        fragments.clear();
        fragments.add(carFragment);
        if (hasAir) {
            fragments.add(airFragment);
        }
        if (!isNightMode) {
            fragments.add(locationFragment);
        }
        pageAdapter.notifyDataSetChanged();
        // Clamp after shrinking: with currentIndex 2 and a rebuilt list of car and location, it
        // becomes 1.
        if (currentIndex >= fragments.size()) {
            currentIndex = fragments.size() - 1;
        }
        // Jumps without animation so the rebuild shows no scroll.
        viewPager.setCurrentItem(currentIndex, false);
    }


    private void bindTabText(TabLayout.Tab tab, int position) {
        // Every listed page must be a BaseFragment, since its title resource is read from it.
        BaseFragment fragment = (BaseFragment) fragments.get(position);
        tab.setText(fragment.getTitleResId());
    }

    private void refreshBleStatus() {

        String macAddress = UserSession.getInstance().getMacAddress();
        boolean connected = ZLBLE.INSTANCE.isConn(macAddress);
        bleIcon.setSelected(connected);
    }


}
