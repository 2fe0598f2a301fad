/*
 * Lists BLE log events, each row showing the event's time, a single space and its message in one
 * text view, so entries read like timestamped log lines.
 */
package com.dev.lei.view.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.event.BleLogEvent;

public class BleLogAdapter extends BaseQuickAdapter<BleLogEvent, BaseViewHolder> {
    public BleLogAdapter() {
        super(R.layout.item_ble_log);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, BleLogEvent bleLog) {
        baseViewHolder.setText(R.id.tv_value, bleLog.getTime() + " " + bleLog.getMsg());
    }
}
