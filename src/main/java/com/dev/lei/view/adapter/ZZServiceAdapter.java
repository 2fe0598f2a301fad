/*
 * Shows each BalanceBean as a service card with a title, remaining and total text, an icon
 * resource and a progress bar. When the card's renew button is tapped, the bean is handed to the
 * subclass through onRenew.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BalanceBean;
import com.dev.lei.view.widget.ZLServiceSeekBar;

public abstract class ZZServiceAdapter extends BaseQuickAdapter<BalanceBean, BaseViewHolder> {

    public ZZServiceAdapter() {
        super(R.layout.item_zz_service);
    }

    private void onRenewClick(BalanceBean bean, View view) {
        onRenew(bean);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BalanceBean item) {
        ZLServiceSeekBar seekbar = holder.getView(R.id.seekbar);
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_sy, item.getSurplusTitle());
        holder.setText(R.id.tv_hj, item.getTotalTitle());
        holder.setImageResource(R.id.iv_icon, item.getImg());
        // The progress value comes straight from the bean, so the bean owns any scaling to the
        // bar's range.
        seekbar.setProgress(item.getProgress(), false);
        // Only the renew button is wired here, and it is rebound on every bind so a recycled card
        // renews its current bean.
        holder.getView(R.id.btn_renew).setOnClickListener(v -> onRenewClick(item, v));
    }

    public abstract void onRenew(BalanceBean bean);
}
