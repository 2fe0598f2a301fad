/*
 * Shows received BLE data as log lines, one row per entry, with each entry's toString as the text.
 */
package com.dev.lei.view.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BleReceiveData;

public class BleDataAdapter extends BaseAdapter<BleReceiveData,BaseViewHolder> {

    public BleDataAdapter() {
        super(R.layout.item_log);
    }

    @Override
    protected void convert(BaseViewHolder holder, BleReceiveData receiveData) {
        TextView mValue = (TextView) holder.getView(R.id.tv_value);
        String msg = receiveData.toString();
        mValue.setText(msg);
        // Lines containing the connection-success text are drawn green; all others use the opaque
        // mid-grey 0xFF666666.
        int color = msg.contains("连接成功") ? Color.GREEN : 0xFF666666;
        mValue.setTextColor(color);
    }
}
