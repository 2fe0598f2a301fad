/*
 * Common base for adapters whose rows pick a layout by each entity's item type; it mixes in the
 * load-more module and otherwise only passes the optional initial list on to the library class.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class BaseMultiItemAdapter<T extends MultiItemEntity,VH extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, VH> implements LoadMoreModule {
    public BaseMultiItemAdapter() {
    }

    public BaseMultiItemAdapter(@Nullable List<T> data) {
        super(data);
    }
}
