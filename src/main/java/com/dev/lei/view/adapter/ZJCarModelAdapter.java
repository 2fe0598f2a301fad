/*
 * Binds ZJCarModel rows into the shared item_version layout with the name and description only.
 * The tapped model is passed to the subclass through onModelSelected, and the adapter keeps no
 * selection state.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ZJCarModel;

public abstract class ZJCarModelAdapter extends BaseQuickAdapter<ZJCarModel, BaseViewHolder> {

    public ZJCarModelAdapter() {
        super(R.layout.item_version);
    }

    private void onModelClick(ZJCarModel item, View view) {
        onModelSelected(item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ZJCarModel item) {
        holder.setText(R.id.tv_version, item.getName());
        holder.setText(R.id.tv_desc, item.getDescription());
        // The click listener is reattached on every bind, so a recycled row reports its current
        // item.
        holder.itemView.setOnClickListener(view -> onModelClick(item, view));
    }

    public abstract void onModelSelected(ZJCarModel item);
}
