package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GetCashItem;

/**
 * 提现明细
 */
public class CashDetailAdapter extends BaseAdapter<GetCashItem, BaseViewHolder> {

    public CashDetailAdapter() {
        super(R.layout.item_cash_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, GetCashItem item) {
        holder.setText(R.id.tv_name, item.getExtractType());
        holder.setText(R.id.tv_price, item.getAmount());
        holder.setText(R.id.tv_time, item.getCreateTime());
        holder.setText(R.id.tv_state, item.getState());
    }
}
