/*
 * Lists a car's terminals, using the key layout when type is 3 and the locator layout otherwise.
 * Tapping a terminal number attaches that terminal to the shared carInfo and opens the operation
 * screen with the same type. In key mode, three more buttons open the brand-logo, APN and
 * vehicle-number screens for that terminal.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.ui.BrandPickActivity;
import com.dev.lei.view.ui.SetSkeyApnActivity;
import com.dev.lei.view.ui.SetVehicleActivity;
import com.dev.lei.view.ui.TerminalOperateActivity;

public class SKeyAdapter extends BaseAdapter<SkeyBean, BaseViewHolder> {
    /**
     * One car object is shared by all rows, and each terminal tap overwrites its key with the
     * tapped terminal before the screen opens.
     */
    public CarInfoBean carInfo;
    private int type;
    private FragmentManager fragmentManager;

    public SKeyAdapter(int type, CarInfoBean car2) {
        // type picks the row layout once, here. convert relies on the same value to know whether
        // the key-only buttons exist in the row.
        super(type == 3 ? R.layout.item_car_key : R.layout.item_car_locator);
        this.type = type;
        carInfo = car2;
    }

    @Override
    protected void convert(BaseViewHolder holder, SkeyBean item) {
        TextView tvName = holder.getView(R.id.tv_car_key);
        tvName.setText(item.getTerminalNo());
        tvName.setOnClickListener(v -> onTerminalClick(item, v));
        if (type == 3) {
            View btnSetLogo = holder.getView(R.id.btn_set_logo);
            View btnApn = holder.getView(R.id.btn_set_apn);
            View btnPhone = holder.getView(R.id.btn_set_number);
            btnSetLogo.setOnClickListener(v -> {
                // The fast-click guard keeps a double tap from opening the screen twice. The phone
                // button below has no such guard.
                if (!ClickControl.isFastClick())
                    BrandPickActivity.start(0, true, item);
            });
            btnApn.setOnClickListener(v -> {
                if (!ClickControl.isFastClick())
                    SetSkeyApnActivity.start(item);
            });
            btnPhone.setOnClickListener(v -> SetVehicleActivity.start(item));
        }
    }

    private void onTerminalClick(SkeyBean item, View v) {
        carInfo.set_key(item);
        TerminalOperateActivity.start(carInfo, type);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
