/*
 * Shows each control box version as a titled label and hands a tapped version to the subclass's
 * onVersionSelected. The concrete screen decides what selecting a version does.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ControlBoxVersion;
import com.dev.lei.view.widget.Label51;

public abstract class ControlBoxVersionAdapter extends BaseAdapter<ControlBoxVersion, BaseViewHolder> {

    public ControlBoxVersionAdapter() {
        super(R.layout.item_label);
    }

    @Override
    protected void convert(BaseViewHolder holder, ControlBoxVersion item) {
        Label51 label51 = holder.getView(R.id.label);
        label51.setTitle(item.getName());
        // The click is bound to the label view, not holder.itemView.
        label51.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onItemClick(ControlBoxVersion item, View view) {
        onVersionSelected(item);
    }

    protected abstract void onVersionSelected(ControlBoxVersion item);
}
