/*
 * Lists cars by plate number, one row per CarInfoBean, reusing the car-list row layout and its
 * tv_car_number text view.
 */
package com.dev.lei.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;

public class CarListAdapter extends BaseAdapter<CarInfoBean,BaseViewHolder> {
    public CarListAdapter() {
        super(R.layout.item_car_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CarInfoBean carInfoBean) {
        TextView tv_car_number = baseViewHolder.getView(R.id.tv_car_number);
        tv_car_number.setText(carInfoBean.getPlateNo());
    }
}
