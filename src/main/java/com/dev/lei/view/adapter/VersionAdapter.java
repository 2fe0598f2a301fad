/*
 * Binds VersionBean rows into the item_version layout with name, description and a checkbox.
 * Tapping a row checks it and reports it to the subclass through onVersionSelected. It then
 * unchecks and redraws every other checked row, leaving only the tapped one checked.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.VersionBean;

import java.util.List;

public abstract class VersionAdapter extends BaseQuickAdapter<VersionBean, BaseViewHolder> {

    public VersionAdapter() {
        super(R.layout.item_version);
    }

    private void selectVersion(VersionBean parent, View view) {
        parent.setChecked(true);
        notifyItemChanged(getItemPosition(parent));
        // The subclass is told of the choice before the old checks are cleared, so other rows may
        // still read as checked while onVersionSelected runs.
        onVersionSelected(parent);
        List<VersionBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            VersionBean bean = data.get(i);
            // The identity check skips the tapped bean itself, and rows that were already
            // unchecked are not redrawn.
            if (bean != parent && bean.isChecked()) {
                bean.setChecked(false);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VersionBean item) {
        holder.setText(R.id.tv_version, item.getName());
        CheckBox cb = holder.getView(R.id.cb);
        // A type of -1 only hides the checkbox; the row can still be tapped and becomes checked.
        cb.setVisibility(item.getType() == -1 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_desc, item.getDescription());
        cb.setChecked(item.isChecked());
        holder.itemView.setOnClickListener(view -> selectVersion(item, view));
    }

    public abstract void onVersionSelected(VersionBean item);
}
