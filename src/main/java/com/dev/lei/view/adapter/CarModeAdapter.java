/*
 * Lists selectable car images with their names and checks the one whose URL equals the mode that
 * UserSession stores for the current car id. Without a current car, the check view's selected
 * state is not touched.
 */
package com.dev.lei.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarImgBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;

public class CarModeAdapter extends BaseAdapter<CarImgBean, BaseViewHolder> {

    public CarModeAdapter() {
        super(R.layout.item_car_model);
    }

    @Override
    protected void convert(BaseViewHolder holder, CarImgBean carImg) {
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        ImageView ivCheck = holder.getView(R.id.iv_cb);
        AppUtil.loadImage(ivIcon, carImg.getUrl());
        holder.setText(R.id.tv_plate, carImg.getName());
        CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
        if (currentCar != null) {
            String mode = UserSession.getInstance().getMode(currentCar.getCarId());
            // Matching is an exact string comparison, and equals is called on carImg.getUrl(), so
            // that URL must be non-null.
            ivCheck.setSelected(carImg.getUrl().equals(mode));
        }
    }
}
