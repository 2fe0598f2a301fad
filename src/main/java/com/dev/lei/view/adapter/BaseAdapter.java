/*
 * Common base for single-layout list adapters; it adds the quick adapter's load-more module so
 * subclasses get paging support, and passes the layout id and optional initial data on unchanged.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class BaseAdapter<T,VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> implements LoadMoreModule {
    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }
}
