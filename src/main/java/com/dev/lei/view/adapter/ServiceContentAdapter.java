/*
 * Shows checkable group items. Tapping a row flips the item's checked flag in the bean and redraws
 * the list, so the checkbox always reflects the model.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GroupItemBean;

public class ServiceContentAdapter extends BaseAdapter<GroupItemBean, BaseViewHolder> {

    public ServiceContentAdapter() {
        super(R.layout.item_service_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupItemBean item) {
        CheckBox cb = helper.getView(R.id.cb);
        // The checkbox is set from the bean on every bind, so checked state survives row
        // recycling.
        cb.setChecked(item.is_checked());
        helper.setText(R.id.tv_name, item.getName());
        helper.itemView.setOnClickListener(v -> toggleChecked(item, v));
    }

    private void toggleChecked(GroupItemBean item, View v) {
        item.set_checked(!item.is_checked());
        // The whole list is redrawn because the checked state lives only in the beans.
        notifyDataSetChanged();
    }
}
