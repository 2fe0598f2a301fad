/*
 * Binds each car to a management card and wires four action buttons. The card shows whether the
 * car is the current one, whether it was authorized to this user, its plate, and its Bluetooth and
 * GPS link states. Each button first passes through ClickControl.isFastClick so that rapid repeat
 * taps are dropped. It then opens the renewal, terminal, authorization or settings screen for that
 * car.
 */
package com.dev.lei.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.CarTerminalActivity;

public class CarManagerAdapterEN extends BaseAdapter<CarInfoBean, BaseViewHolder> {

    public CarManagerAdapterEN() {
        super(R.layout.item_car_manager_en);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarInfoBean item) {
        LinearLayout terminal = (LinearLayout) helper.getView(R.id.ll_terminal);
        LinearLayout author = (LinearLayout) helper.getView(R.id.ll_author);
        LinearLayout carSet = (LinearLayout) helper.getView(R.id.ll_car_set);
        LinearLayout pay = (LinearLayout) helper.getView(R.id.ll_pay);
        ImageView ivAuthor = (ImageView) helper.getView(R.id.iv_author);

        boolean isCurrentCar = item.is_check();
        helper.setVisible(R.id.tv_current_car, isCurrentCar);
        helper.setVisible(R.id.iv_is_our, item.isAuthorizeCar());
        helper.setText(R.id.tv_plate_number, item.getPlateNo());

        // A missing Bluetooth record counts as not connected, and only state 1 marks the status
        // view selected. The GPS check below follows the same rule.
        boolean isBleConnect = item.getBluetooth() != null && item.getBluetooth().getState() == 1;
        helper.getView(R.id.tv_ble_status).setSelected(isBleConnect);

        boolean isGpsConnect = item.getGps() != null && item.getGps().getState() == 1;
        helper.getView(R.id.tv_gps_status).setSelected(isGpsConnect);

        // Authorized cars get icon_author_nor and the user's own cars get icon_author_sel,
        // matching the authorization button below, which only lets own cars manage authorization.
        ivAuthor.setImageResource(item.isAuthorizeCar() ? R.drawable.icon_author_nor : R.drawable.icon_author_sel);

        //续费
        pay.setOnClickListener(v -> {
            if (ClickControl.isFastClick()) {
                return;
            }
            // Renewal needs the GPS terminal id, so a car without a GPS record only gets a
            // not-activated toast.
            if (item.getGps() != null) {
                CarRenewActivity.start(item.getGps().getGpsId(), item.getCarId());
            } else {
                ToastUtils.showShort(R.string.terminal_no_activate);
            }
        });
        //终端
        terminal.setOnClickListener(v -> {
            if (ClickControl.isFastClick()) {
                return;
            }
            CarTerminalActivity.launch(item);
        });
        //用户授权
        author.setOnClickListener(v -> {
            if (ClickControl.isFastClick()) {
                return;
            }
            // Only cars that are not authorized to this user open the authorization list, passed
            // as AuthorData with type code 2; authorized cars show a no-permission toast instead.
            if (!item.isAuthorizeCar()) {
                AuthorListActivity.start(new AuthorData<>(2, item));
            } else {
                ToastUtils.showShort(R.string.hint_no_permission);
            }
        });

        carSet.setOnClickListener(v -> {
            if (ClickControl.isFastClick()) {
                return;
            }
            CarSetActivity.launch(item);
        });
    }
}
