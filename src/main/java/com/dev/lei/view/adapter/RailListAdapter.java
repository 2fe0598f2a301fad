/*
 * Abstract list adapter for RailBean entries. Each row shows a title made from a string resource
 * plus the name, and a line with latitude, longitude and radius. Tap and long press on rl_item
 * both go to onRailAction, which subclasses implement: a long press passes delete as true and a
 * tap passes false.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.RailBean;

public abstract class RailListAdapter extends BaseQuickAdapter<RailBean, BaseViewHolder> {
    public RailListAdapter() {
        super(R.layout.item_rail);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RailBean item) {
        // The title is the wl_title string, a colon and the name, joined with no spaces.
        String s = getContext().getString(R.string.wl_title) + ":" + item.getName();
        String desc = "Latitude:" + item.getLat() + " Longitude:" + item.getLng() + " Radius:" + item.getRadius();
        holder.setText(R.id.tv_title, s);
        holder.setText(R.id.tv_desc, desc);
        View viewById = holder.getView(R.id.rl_item);
        viewById.setOnLongClickListener(v -> onItemLongClick(item, v));
        viewById.setOnClickListener(v -> onItemClick(item, v));

    }

    /**
     * Subclasses decide what each action does; delete tells them whether the row was long-pressed
     * (true) or tapped (false).
     */
    public abstract void onRailAction(boolean delete, RailBean bean);

    private boolean onItemLongClick(RailBean item, View v) {

        onRailAction(true, item);

        // Returning true consumes the long press, so a tap action does not also fire.
        return true;
    }

    private void onItemClick(RailBean item, View v) {

        onRailAction(false, item);

    }
}
