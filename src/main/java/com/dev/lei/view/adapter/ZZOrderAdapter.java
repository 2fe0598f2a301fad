/*
 * Renders ZZOrderBean rows into item_zz_order as read-only text: package name, total amount with a
 * yuan sign, description, plate number, terminal number and expiry time. No click handling is
 * attached.
 */
package com.dev.lei.view.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ZZOrderBean;

public class ZZOrderAdapter extends BaseQuickAdapter<ZZOrderBean, BaseViewHolder> {

    public ZZOrderAdapter() {
        super(R.layout.item_zz_order);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ZZOrderBean item) {
        holder.setText(R.id.tv_title, item.getPackageName());
        holder.setText(R.id.tv_price, "￥" + item.getTotalAmount());
        holder.setText(R.id.tv_count, item.getDesc());
        // Each label is a fixed prefix followed by the raw value, joined by string concatenation.
        holder.setText(R.id.tv_plate_no, "车牌号:" + item.getPlateNo());
        holder.setText(R.id.tv_ter, "终端号:" + item.getTerminalNo());
        holder.setText(R.id.tv_time, "截止时间:" + item.getPayServiceExpireTime());
    }
}
