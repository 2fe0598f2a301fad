/*
 * Abstract adapter for BleItem rows using the item_ble_car8 layout; its convert binds nothing, so
 * rows show only what the layout itself defines.
 */
package com.dev.lei.view.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;

import ble.BleItem;

public abstract class BleAdapter extends BaseQuickAdapter<BleItem, BaseViewHolder> {
    public BleAdapter() {
        super(R.layout.item_ble_car8);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, BleItem bleItem) {
    }
}
