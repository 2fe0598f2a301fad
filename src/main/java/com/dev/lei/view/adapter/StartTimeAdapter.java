/*
 * Lists start-time options, showing each option's text and marking the view selected from the
 * bean. Nothing here handles clicks, so selection changes come from code that updates the beans.
 */
package com.dev.lei.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.StartTimeBean;

public class StartTimeAdapter extends BaseAdapter<StartTimeBean, BaseViewHolder> {

    public StartTimeAdapter() {
        super(R.layout.item_start_time);
    }

    @Override
    protected void convert(BaseViewHolder holder, StartTimeBean item) {
        TextView tvTime = holder.getView(R.id.time1);
        tvTime.setText(item.getText());
        tvTime.setSelected(item.isSelected());
    }
}
