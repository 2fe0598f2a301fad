/*
 * Binds APN entries to rows and passes a tapped entry to the subclass's onApnSelected.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ApnMode;

public abstract class ApnAdapter extends BaseQuickAdapter<ApnMode, BaseViewHolder> {
    public ApnAdapter() {
        super(R.layout.item_apn);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ApnMode apnMode) {
        // Type 0 shows the APN with its name and password; other types show only the name and
        // clear the description.
        if (apnMode.get_type() == 0) {
            baseViewHolder.setText(R.id.tv_name, apnMode.getApn());
            baseViewHolder.setText(R.id.tv_desc, "Apn Name:" + apnMode.getApnName() + "   Password:" + apnMode.getApnPassword());
        } else {
            baseViewHolder.setText(R.id.tv_name, apnMode.getName());
            baseViewHolder.setText(R.id.tv_desc, "");
        }
        // Set on each bind, so a recycled row reports the entry it now shows.
        baseViewHolder.itemView.setOnClickListener(v -> onItemClick(apnMode, v));
    }

    private void onItemClick(ApnMode apnMode, View v) {
        onApnSelected(apnMode);
    }

    public abstract void onApnSelected(ApnMode apnMode);
}
