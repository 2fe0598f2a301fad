/*
 * Shows a list of AirCarMode entries, binding each entry's name into the car-number text view of
 * the shared car-list row layout.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AirCarMode;

public class AirCarModeAdapter extends BaseAdapter<AirCarMode, BaseViewHolder> {
    public AirCarModeAdapter() {
        super(R.layout.item_car_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AirCarMode airCarMode) {
        baseViewHolder.setText(R.id.tv_car_number, airCarMode.getName());
    }
}
