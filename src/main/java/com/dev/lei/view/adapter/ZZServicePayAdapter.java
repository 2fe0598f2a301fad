/*
 * Lists renewal packages with their name and price. A package whose isSelection equals 1 is drawn
 * as selected on its container, title and price. Tapping a package passes it to the subclass
 * through onPackageSelected.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.VasRenewPackageBean;

public abstract class ZZServicePayAdapter extends BaseQuickAdapter<VasRenewPackageBean, BaseViewHolder> {

    public ZZServicePayAdapter() {
        super(R.layout.item_zz_pay);
    }

    private void onPackageClick(VasRenewPackageBean item, View view) {
        onPackageSelected(item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VasRenewPackageBean item) {
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        holder.setText(R.id.tv_title, item.getName());
        holder.setText(R.id.tv_price, item.getPrice());
        // The adapter only reads isSelection and never changes it. The selected look therefore
        // moves only when the bean data changes and the rows are redrawn.
        ll_item.setSelected(item.getIsSelection() == 1);
        holder.getView(R.id.tv_title).setSelected(item.getIsSelection() == 1);
        holder.getView(R.id.tv_price).setSelected(item.getIsSelection() == 1);
        ll_item.setOnClickListener(v -> onPackageClick(item, v));
    }

    public abstract void onPackageSelected(VasRenewPackageBean item);
}
