/*
 * Shows shop groups as swipeable tabs: one Service3ChildFragment page per group in a ViewPager,
 * under a MagicIndicator tab strip whose titles come from the pager adapter. loadData shows a
 * loading state and fetches the groups; a failure shows the error page with a retry that calls
 * loadData again. On success, showGroups builds the fragments and the adapter first and then calls
 * initNavigator, because the navigator reads fragments.length and pagerAdapter. The title passed
 * to newInstance is set on the TitleBar, or the bar is hidden when the title is empty.
 */
package com.dev.lei.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.TitleBar;
import com.dev.lei.view.adapter.Service3Pager;
import com.dev.lei.view.widget.ErrorPager;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ServiceFragment3 extends BaseFragment {

    private ErrorPager errorPage;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private TitleBar titleBar;
    /**
     * Filled only by showGroups, so it stays null until a load succeeds. The navigator's getCount
     * depends on it.
     */
    private Fragment[] fragments;
    private Service3Pager pagerAdapter;

    public static ServiceFragment3 newInstance(String title) {
        ServiceFragment3 fragment = new ServiceFragment3();
        Bundle b = new Bundle();
        b.putString("key_intent", title);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initView(View root) {
        indicator = findView(R.id.mg_index);
        viewPager = findView(R.id.viewPager);
        errorPage = findView(R.id.error_page);
        titleBar = findView(R.id.titleBar);
    }

    private void initNavigator() {
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            // Only the index is used; a click on a tab title moves the ViewPager to that page.
            private void selectItem(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the underline as wide as the title text instead of the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setNormalColor(getContext().getColor(R.color.app_color_nor));
                pagerTitleView.setSelectedColor(getContext().getColor(R.color.buy_text_color));
                // Titles come from the adapter built in showGroups, so index matches a position in
                // fragments.
                pagerTitleView.setText(pagerAdapter.getPageTitle(index));
                pagerTitleView.setOnClickListener(v -> selectItem(index, v));
                return pagerTitleView;
            }
        });
        indicator.setNavigator(navigator);
        // Binding passes the ViewPager's scroll and page-change events to the indicator, so the
        // highlighted tab follows swipes, while tab clicks go the other way through selectItem.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void loadData() {
        showLoading(true);
        ApiClient.getInstance().getShopGroupList(new HttpCallback<List<ShopGroupBean>>() {
            @Override
            public void onError(int code, String msg, Throwable throwable) {
                showLoading(false);
                // A retry goes through loadData again, which shows the loading state and repeats
                // the request.
                errorPage.error(msg).setOnRetryClickListener(v -> retry(v));
            }

            private void retry(View v) {
                loadData();
            }

            @Override
            public void onSuccess(List<ShopGroupBean> data, String msg) {
                showLoading(false);
                showGroups(data);
            }
        });
    }

    private void showGroups(List<ShopGroupBean> data) {
        // The response can arrive after the fragment has been detached; returning early keeps it
        // from using the child fragment manager then.
        if (isDetached()) {
            return;
        }
        // An empty list shows the empty state with a retry, and the code then carries on, building
        // a pager and navigator with zero pages.
        if (data.size() == 0) {
            errorPage.empty().show();
            errorPage.setOnRetryClickListener(this::onRetry);
        }
        fragments = new Fragment[data.size()];
        for (int i = 0; i < data.size(); i++) {
            Service3ChildFragment fragment = Service3ChildFragment.newInstance(data.get(i));
            fragments[i] = fragment;
        }
        // The child fragment manager makes the pages belong to this fragment instead of to the
        // activity.
        pagerAdapter = new Service3Pager(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        initNavigator();
    }

    private void onRetry(View v) {
        loadData();
    }

    @Override
    protected void initEvents() {
        String title = getArguments().getString("key_intent");
        // isEmpty is true for both null and "", so a missing title also hides the bar.
        if (StringUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
            return;
        }
        titleBar.setTitle(title);
    }

    private boolean isNotCar29() {
        return !CarType.isCar29();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_open;
    }
}
