/*
 * Shows each CarInfoBean as its plate number plus a switch that mirrors its maintenance mode. User
 * toggles are forwarded to an ItemCallback as the row position and the new state.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.viewHaodel.ItemCallback;
import com.dev.lei.viewHaodel.RecyclerCommonAdapter;
import com.dev.lei.viewHaodel.ViewHolder;
import com.kyleduo.switchbutton.SwitchButton;

public class WeiXiuMoShiAdapter extends RecyclerCommonAdapter<CarInfoBean> {

    private ItemCallback listener;

    public WeiXiuMoShiAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(ViewHolder viewHolder, CarInfoBean item, int position) {
        TextView carNumberTextView = (TextView) viewHolder.getView(R.id.tv_car_number);
        carNumberTextView.setText(item.getPlateNo());
        SwitchButton switchButton = (SwitchButton) viewHolder.getView(R.id.switch_button);
        // The old listener is removed and the state is set without an event first. Without this,
        // rebinding a recycled row would fire the previous row's listener and report a change the
        // user never made.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setCheckedNoEvent(item.isMaintainMode());
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(position, buttonView, isChecked));
    }

    private void onSwitchChanged(int position, CompoundButton buttonView, boolean isChecked) {
        // The listener from setListener has to be set before any toggle. The position is the one
        // captured at bind time, and the bean itself is not updated here.
        listener.onItemChanged(position, isChecked);
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }
}
