/*
 * Shows orders in two swipeable tabs. Each tab is a ZZOrderListFragment told which page to show, 1
 * or 2, held in order in the fragments list. A LoveCheAdapter backs the ViewPager with that list.
 * A MagicIndicator tab strip is built from the same list, taking each tab's title from its
 * fragment and switching pages on tap. The fragments list is the single source for tab count,
 * order and titles, so it must be filled before setupNavigator runs.
 */
package com.dev.lei.view.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.view.adapter.LoveCheAdapter;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.fragment.ZZOrderListFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ZZOrderListActivity extends BaseActivity {

    private List<BaseFragment> fragments = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private LoveCheAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.zz_activity_order_list;
    }

    @Override
    protected void initView() {
        setTitle2("订单");
        magicIndicator = (MagicIndicator) findView(R.id.mg_index);
        viewPager = (ViewPager) findView(R.id.view_pager);
        ZZOrderListFragment unPaiedFragment = new ZZOrderListFragment();
        ZZOrderListFragment paidFragment = new ZZOrderListFragment();

        // The page number is set before the fragments reach the adapter, so each fragment already
        // has it when it is first shown.
        unPaiedFragment.setPage(1);
        paidFragment.setPage(2);

        fragments.add(unPaiedFragment);
        fragments.add(paidFragment);
        pagerAdapter = new LoveCheAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);


        // Must come after the fragment list is filled, because getCount and the titles are read
        // from it.
        setupNavigator();

    }

    @Override
    protected void initData() {

    }

    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title view shifts its text colour between the normal and selected colours as
                // the page changes.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getColor(R.color.app_color_nor));
                colorTransitionPagerTitleView.setSelectedColor(getColor(R.color.buy_text_color));
                colorTransitionPagerTitleView.setText(fragments.get(index).getTitleResId());
                // A tap on a title moves the pager to that index. The view argument of switchPage
                // is not used.
                colorTransitionPagerTitleView.setOnClickListener(v -> switchPage(index, v));
                return colorTransitionPagerTitleView;
            }

            private void switchPage(int page, View view) {
                viewPager.setCurrentItem(page);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Wrap-content mode makes the underline match the width of the title text rather
                // than the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the strip and the pager in step, so swiping moves the indicator and a tap
        // scrolls the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Opens the screen from whichever activity is currently on top, with no extras.
     */
    public static void start(){
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ZZOrderListActivity.class);
        ActivityUtils.startActivity(intent);
    }
}
