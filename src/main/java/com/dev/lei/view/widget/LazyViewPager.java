/*
 * Extends ViewPager with two features: a switch that blocks user paging, and early attachment of
 * the neighbouring page in a drag once it has moved past a set fraction of the page width. The
 * early attachment works only with a LazyPagerAdapter, which setAdapter detects; any other adapter
 * gets plain ViewPager behaviour.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dev.lei.R;

/**
 * 懒加载+左右切换
 * 当滑动preview>0.5时候，会对下一个item进行预显示
 */

public class LazyViewPager extends ViewPager {
    private static final float DEFAULT_OFFSET = 0.5f;
    /**
     * Fraction of the page width in the range (0, 1] that a drag must reach before the neighbour
     * is attached. It can be set from XML or with setInitLazyItemOffset.
     */
    private float initLazyItemOffset = 0.5f;
    private boolean canScrollFlag = true;

    private LazyPagerAdapter pagerAdapter;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LazyViewPager);
        this.setInitLazyItemOffset(typedArray.getFloat(R.styleable.LazyViewPager_init_lazy_item_offset, DEFAULT_OFFSET));
        typedArray.recycle();
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true tells ViewPager that a child can still scroll, so ViewPager does not take
        // over the drag; while canScrollFlag is false, this blocks swipe paging.
        if (!canScrollFlag) {
            return true;//设置可以继续滑动
        }
        return super.canScroll(v, checkV, dx, x, y);
    }


    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        if (canScrollFlag)
            return super.onInterceptHoverEvent(event);
        else
            return false;
    }



    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //超过0.5就显示下一界面
        if (pagerAdapter == null) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        } else {
            // Dragging forward from page 2 reports position 2; at an offset of 0.6 with a
            // threshold of 0.5, page 3 is attached if it is still pending. Dragging back from page
            // 2 reports position 1 with an offset of 0.3; 1 - 0.3 = 0.7 >= 0.5, so page 1 is
            // attached.
            if (getCurrentItem() == position) {
                if (positionOffset >= initLazyItemOffset && pagerAdapter.hasItem(position + 1)) {
                    //屏幕向下一页拖动,显示下一个item对应的主要界面
                    pagerAdapter.startUpdate(this);
                    pagerAdapter.obtainPrimaryItem(this, position + 1);
                    pagerAdapter.finishUpdate(this);
                }
            } else if (getCurrentItem() > position && 1 - positionOffset >= initLazyItemOffset && pagerAdapter.hasItem(position)) {
                //屏幕向上一页拖动,显示上一个item对应的主要界面
                pagerAdapter.startUpdate(this);
                pagerAdapter.obtainPrimaryItem(this, position);
                pagerAdapter.finishUpdate(this);
            }
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollFlag)
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // Any adapter that is not a LazyPagerAdapter disables the early-attach path in
        // onPageScrolled.
        pagerAdapter = adapter != null && adapter instanceof LazyPagerAdapter ? (LazyPagerAdapter) adapter : null;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScrollFlag = canScroll;
    }

    public void setInitLazyItemOffset(float initLazyItemOffset) {
        // Values outside (0, 1], such as 0 or 1.5, are ignored and the previous threshold is kept.
        if (initLazyItemOffset > 0 && initLazyItemOffset <= 1)
            this.initLazyItemOffset = initLazyItemOffset;
    }

}
