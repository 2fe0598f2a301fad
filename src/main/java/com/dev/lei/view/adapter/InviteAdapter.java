/*
 * Lists invited users by mobile number, numbering each row with the holder's layout position.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.InviteItemBean;

public class InviteAdapter extends BaseAdapter<InviteItemBean, BaseViewHolder> {

    public InviteAdapter() {
        super(R.layout.item_recommend_user);
    }

    @Override
    protected void convert(BaseViewHolder holder, InviteItemBean item) {
        // Layout position is zero-based, so the first row is numbered 0.
        int position = holder.getLayoutPosition();
        holder.setText(R.id.tv_order, "" + position);
        holder.setText(R.id.tv_user, item.getMobile());
    }
}
