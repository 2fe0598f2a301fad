// Stand-in for XTabLayout (com.androidkun:XTabLayout): a scrollable row of tabs that can follow a ViewPager.
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private OnTabSelectedListener listener;
    private int displayNum;
    private int mode = MODE_FIXED;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }
    };
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null) tab.select();
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 一屏显示几个 tab */
    public void setxTabDisplayNum(int num) {
        displayNum = num;
        requestLayout();
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public Tab newTab() {
        return new Tab();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addTab(Tab tab, int position) {
        insertTab(tab, position);
        if (selectedTab == null) tab.select();
    }

    private void insertTab(Tab tab, int position) {
        tabs.add(position, tab);
        strip.addView(tab.view, position, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        updatePositions();
    }

    public void removeTabAt(int position) {
        Tab tab = tabs.remove(position);
        strip.removeView(tab.view);
        updatePositions();
        if (tab == selectedTab) selectedTab = null;
    }

    private void updatePositions() {
        for (int i = 0; i < tabs.size(); i++) tabs.get(i).position = i;
    }

    /** 标题取自 adapter，页面切换时选中对应 tab；点击 tab 时翻页（setOnTabSelectedListener 会替换这一行为） */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        if (pagerAdapter != null) pagerAdapter.unregisterDataSetObserver(adapterObserver);
        viewPager = pager;
        pagerAdapter = pager == null ? null : pager.getAdapter();
        if (pager == null) return;
        pager.addOnPageChangeListener(pageListener);
        if (pagerAdapter != null) pagerAdapter.registerDataSetObserver(adapterObserver);
        listener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
        if (pagerAdapter == null) return;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Tab tab = newTab();
            tab.textView.setText(pagerAdapter.getPageTitle(i));
            insertTab(tab, i);
        }
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null && current != selectedTab) current.select();
    }

    private void selectTab(Tab tab) {
        Tab old = selectedTab;
        if (old == tab) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        if (old != null) old.view.setSelected(false);
        tab.view.setSelected(true);
        smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
        if (listener != null) {
            if (old != null && tabs.contains(old)) listener.onTabUnselected(old);
            listener.onTabSelected(tab);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = displayNum > 0 ? displayNum : (mode == MODE_FIXED ? tabs.size() : 0);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (Tab tab : tabs) {
            tab.view.getLayoutParams().width = n > 0 && width > 0 ? width / n : LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private final FrameLayout view;
        private final TextView textView;
        private View customView;
        private int position = -1;

        Tab() {
            view = new FrameLayout(getContext()) {
                @Override
                public void setSelected(boolean selected) {
                    super.setSelected(selected);
                    textView.setTextColor(selected ? 0xFF000000 : 0xFF888888);
                    textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
                }
            };
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(pad, 0, pad, 0);
            textView.setTextColor(0xFF888888);
            view.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> select());
        }

        public int getPosition() {
            return position;
        }

        public Tab setCustomView(int layoutResId) {
            if (customView != null) view.removeView(customView);
            customView = LayoutInflater.from(getContext()).inflate(layoutResId, view, false);
            customView.setSelected(view.isSelected());
            textView.setVisibility(GONE);
            view.addView(customView);
            return this;
        }

        public void select() {
            if (tabs.contains(this)) selectTab(this);
        }
    }
}
