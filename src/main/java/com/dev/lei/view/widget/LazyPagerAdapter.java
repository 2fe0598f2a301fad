/*
 * Base ViewPager adapter that keeps created but not yet shown pages in a SparseArray keyed by
 * position. Subclasses attach a page only when it becomes primary or when LazyViewPager asks for
 * it ahead of time during a drag.
 */
package com.dev.lei.view.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class LazyPagerAdapter<T> extends PagerAdapter {
    //集合记录需要展示的item
    protected SparseArray<T> items = new SparseArray<>();
    //记录当前的view
    private T primaryItem;

    /**
     * 插入即显示拿来初始化
     */
    protected abstract T obtainPrimaryItem(ViewGroup container, int position);

    public T getPrimaryItem() {
        return primaryItem;
    }

    /**
     * item是否存在
     */
    public boolean hasItem(int position) {
        // True only while the page has been created and is still waiting in items; subclasses
        // remove a page from items once it is attached.
        return items.get(position) != null;
    }

    /**
     * instantiateItem方法只是将item暂时放入集合,需要时调用obtainPrimaryItem添加至window
     */
    protected abstract T createItem(ViewGroup container, int position);

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Every primary-item change attaches the page for that position and records it, ignoring
        // the object ViewPager passes in.
        primaryItem = obtainPrimaryItem(container, position);
    }
}
