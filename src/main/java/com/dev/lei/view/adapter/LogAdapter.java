/*
 * Lists log entries by binding only each LogBean's comment text to a single text view, with no
 * click handling.
 */
package com.dev.lei.view.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LogBean;

public class LogAdapter extends BaseQuickAdapter<LogBean, BaseViewHolder> {

    public LogAdapter() {
        super(R.layout.item_ble_log);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LogBean item) {
        holder.setText(R.id.tv_value, item.getComment());
    }
}
