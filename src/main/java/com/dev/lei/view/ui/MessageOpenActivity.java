/*
 * Shows the push-notification switches for one key as tabbed pages, one MsgOpenFragment per
 * category. initData reads the key and type that start passed. For type 2 it requests the alarm
 * switch list from ApiClient; for type 100 it converts the door push list into the same category
 * beans. Either way the list goes to showFragments, which builds the fragments and the pager
 * adapter. initNavigator then builds the MagicIndicator tabs from the same list and binds them to
 * the ViewPager, so initView must already have set indicator and viewPager.
 */
package com.dev.lei.view.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.mode.bean.DoorPushBean;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.MsgOpenFragmentPager;
import com.dev.lei.view.fragment.MsgOpenFragment;
import com.umeng.analytics.MobclickAgent;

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

public class MessageOpenActivity extends BaseActivity {
    /**
     * Current categories; showFragments replaces them, and the tab titles read them by index, so
     * this list must stay the same length as fragments.
     */
    private List<MsgFragmentBean> cateList = new ArrayList();
    private MagicIndicator indicator;
    /**
     * One page per category, in cateList order; its length is the tab count.
     */
    private Fragment[] fragments;
    ViewPager viewPager;
    XTabLayout xtab;
    TitleBar title_bar;
    private MsgOpenFragmentPager pagerAdapter;
    /**
     * Key given to every page fragment and to both switch-list requests.
     */
    private String key;
    /**
     * Selects the request in initData; only 2 and 100 load anything.
     */
    private int type;


    public static void start(String key, int type) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), MessageOpenActivity.class);
        intent.putExtra("key_intent", key);
        intent.putExtra("key_intent_2", type);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_open;
    }

    @Override
    protected void initData() {

        key = getIntent().getStringExtra("key_intent");
        // Without the extra, the type defaults to 2, the alarm switch list.
        type = getIntent().getIntExtra("key_intent_2", 2);
        setTitle2(getString(R.string.msg_switch));


        if (type == 2) {
            ApiClient.getInstance().getAlarmPushSwitchList(key, new HttpCallback<List<MsgFragmentBean>>() {
                @Override
                public void onError(int code, String message, Throwable e) {
                    onLoadFailed();
                }

                @Override
                public void onSuccess(List<MsgFragmentBean> result, String message) {
                    showFragments(result);
                }
            });
        } else if (type == 100) {
            ApiClient.getInstance().getDoorPush(key, new HttpCallback<List<DoorPushBean>>() {
                @Override
                public void onError(int code, String message, Throwable e) {
                    onLoadFailed();
                }

                @Override
                public void onSuccess(List<DoorPushBean> result, String message) {
                    // Each door push entry is converted to the common category bean, so both
                    // branches reach showFragments with the same type.
                    List<MsgFragmentBean> cateList = new ArrayList<>();
                    for (DoorPushBean bean : result) {
                        MsgFragmentBean f = bean.convert2MsgFragment();
                        cateList.add(f);
                    }
                    showFragments(cateList);
                }
            });
        }


    }


    public void onLoadFailed() {

    }

    public void showFragments(List<MsgFragmentBean> cateList) {
        this.cateList = cateList;
        // A single category needs no tab strip, so the indicator is hidden; an empty list still
        // builds an empty pager with no tabs.
        if (cateList.size() == 1){
            indicator.setVisibility(View.GONE);
        }
        fragments = new Fragment[cateList.size()];
        for (int i = 0; i < cateList.size(); i++) {
            MsgFragmentBean cateBean = cateList.get(i);
            MsgOpenFragment fragment = MsgOpenFragment.newInstance(cateBean, key);
            fragments[i] = fragment;
        }

        // A new adapter replaces any earlier one, so a second call rebuilds all pages.
        pagerAdapter = new MsgOpenFragmentPager(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        initNavigator();
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from fragments and the titles from cateList; showFragments
                // builds both from the same list, which keeps each index valid.
                return fragments.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView cpt = new ColorTransitionPagerTitleView(context);
                cpt.setNormalColor(getColor(R.color.app_color_nor));
                cpt.setSelectedColor(getColor(R.color.buy_text_color));

                cpt.setText(cateList.get(index).getCateName());
                // Tapping a title moves the pager to that index; swipes reach the indicator
                // through ViewPagerHelper.bind below.
                cpt.setOnClickListener(view -> switchPage(index, view));
                return cpt;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line's width follows the title text rather than the full tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }

            private void switchPage(int index, View view) {

                viewPager.setCurrentItem(index);

            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }


    @Override
    protected void initView() {
        // Both views must be set before a load result arrives, because showFragments writes to
        // them.
        indicator = findView(R.id.mg_index);
        viewPager = findView(R.id.viewPager);
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

}
