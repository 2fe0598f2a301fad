/*
 * Shows each car model's name in a label and passes the tapped model to the subclass's
 * onModelSelected, leaving the effect of the selection to the concrete screen.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarModel;
import com.dev.lei.view.widget.Label51;

public abstract class MasterModelAdapter extends BaseAdapter<CarModel, BaseViewHolder> {

    public MasterModelAdapter() {
        super(R.layout.item_label);
    }

    @Override
    protected void convert(BaseViewHolder holder, CarModel item) {
        Label51 label51 = holder.getView(R.id.label);
        label51.setTitle(item.getName());
        // The click is bound to the label view, not holder.itemView.
        label51.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onItemClick(CarModel item, View view) {
        onModelSelected(item);
    }

    protected abstract void onModelSelected(CarModel item);
}
