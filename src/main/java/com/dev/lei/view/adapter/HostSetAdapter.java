/*
 * Shows each host command bean's name in a label and passes the tapped bean to the abstract
 * onHostSelected. Unlike the version and model label lists, the click is bound to the whole row
 * view. onHostSelected is public, so code outside the adapter can call it as well.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.host.CmdHostBean;
import com.dev.lei.view.widget.Label51;

public abstract class HostSetAdapter extends BaseQuickAdapter<CmdHostBean, BaseViewHolder> {

    public HostSetAdapter() {
        super(R.layout.item_label);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CmdHostBean item) {
        Label51 label51 = holder.getView(R.id.label);
        label51.setTitle(item.getName());
        holder.itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onItemClick(CmdHostBean item, View view) {
        onHostSelected(item);
    }

    public abstract void onHostSelected(CmdHostBean item);
}
