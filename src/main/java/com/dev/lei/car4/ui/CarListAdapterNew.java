/*
 * Binds each CarInfoBean into a car list row with device tags and five action buttons: terminal,
 * authorization, renewal, car settings and Wx authorization. Every action first drops fast
 * repeated clicks. It then makes the tapped car the session's current car and rebinds the whole
 * list before it opens a screen or shows a toast. convert reads the same UserSession current car
 * to choose which row shows the current-car marker, so selectCar and convert share that state.
 */
package com.dev.lei.car4.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.AppConfig;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.CarTerminalActivity;
import com.dev.lei.view.ui.WxAuthorActivity;

public class CarListAdapterNew extends BaseQuickAdapter<CarInfoBean, BaseViewHolder> implements LoadMoreModule {
    public CarListAdapterNew() {
        super(R.layout.item_car_list_new);
    }

    private void onTerminalClick(CarInfoBean carInfoBean, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        selectCar(carInfoBean);
        CarTerminalActivity.launch(carInfoBean);
    }

    private void onAuthorClick(CarInfoBean carInfoBean, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        selectCar(carInfoBean);
        // The authorization screen opens only when isAuthorizeCar is false; authorized cars get
        // the no-permission toast instead.
        if (!carInfoBean.isAuthorizeCar()) {
            AuthorListActivity.start(new AuthorData<>(2, carInfoBean));
            return;
        }
        ToastUtils.showShort(R.string.hint_no_permission);
    }

    private void onRenewClick(CarInfoBean carInfoBean, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        selectCar(carInfoBean);
        // Renewal needs the GPS id. A car with no GPS object gets the terminal_no_activate toast
        // and no screen.
        if (carInfoBean.getGps() == null) {
            ToastUtils.showShort(R.string.terminal_no_activate);
            return;
        }
        String gpsId = carInfoBean.getGps().getGpsId();
        CarRenewActivity.start(gpsId, carInfoBean.getCarId());
    }

    private void onCarSetClick(CarInfoBean carInfoBean, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        selectCar(carInfoBean);
        CarSetActivity.launch(carInfoBean);
    }

    private void onWxAuthorClick(CarInfoBean carInfoBean, View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        selectCar(carInfoBean);
        if (!carInfoBean.isAuthorizeCar()) {
            WxAuthorActivity.start(carInfoBean);
            return;
        }
        ToastUtils.showShort(R.string.hint_no_permission);
    }

    /**
     * notifyDataSetChanged rebinds every row, so convert recomputes which row shows iv_current_car
     * after the session changes.
     */
    private void selectCar(CarInfoBean carInfoBean) {
        UserSession userSession = UserSession.getInstance();
        userSession.setCurrentCar(carInfoBean);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CarInfoBean carInfoBean) {
        CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
        // Rows are matched to the current car by carId with equals, not by object identity. A
        // freshly loaded bean with the same id still shows the marker.
        boolean isCurrentCar = currentCar != null && currentCar.getCarId().equals(carInfoBean.getCarId());

        // Sky blue marks an action as available and gray as unavailable; the icons below reuse
        // these two colors.
        final int colorSkyBlue = ContextCompat.getColor(getContext(), R.color.color_car_list_color);
        final int colorTextGray = ContextCompat.getColor(getContext(), R.color.buy_text_desc_color);

        ImageView ivAuthorized = baseViewHolder.getView(R.id.iv_authored);
        ImageView ivCurrentCar = baseViewHolder.getView(R.id.iv_current_car);
        TextView tvPlateNo = baseViewHolder.getView(R.id.tv_plate_no);
        TextView tvCarMode = baseViewHolder.getView(R.id.tv_car_mode);
        TextView tvGpsStatus = baseViewHolder.getView(R.id.tv_gps_status);
        TextView tvBleStatus = baseViewHolder.getView(R.id.tv_ble_status);
        TextView tvNfcStatus = baseViewHolder.getView(R.id.tv_nfc_status);
        LinearLayout llTerminal = baseViewHolder.getView(R.id.ll_terminal);
        LinearLayout llAuthor = baseViewHolder.getView(R.id.ll_author);
        LinearLayout llRenew = baseViewHolder.getView(R.id.ll_renew);
        LinearLayout llCarSet = baseViewHolder.getView(R.id.ll_car_set);
        LinearLayout wxAuthor = baseViewHolder.getView(R.id.ll_wx_author);
        ImageView ivTerminal = baseViewHolder.getView(R.id.iv_terminal);
        ImageView ivAuthor = baseViewHolder.getView(R.id.iv_author);
        ImageView ivRenew = baseViewHolder.getView(R.id.iv_renew);
        ImageView ivWxAuthor = baseViewHolder.getView(R.id.iv_wx_author);
        ImageView ivCarSet = baseViewHolder.getView(R.id.iv_car_set);

        // The Wx authorization button shows only when AppConfig reports support.
        wxAuthor.setVisibility(AppConfig.isWxJcSupported() ? View.VISIBLE : View.GONE);

        ivAuthorized.setVisibility(carInfoBean.isAuthorizeCar() ? View.VISIBLE : View.GONE);
        ivCurrentCar.setVisibility(isCurrentCar ? View.VISIBLE : View.GONE);
        tvPlateNo.setText(carInfoBean.getPlateNo());
        tvCarMode.setText(carInfoBean.getBrandName());

        boolean hasGps = carInfoBean.getGps() != null;
        // A car flagged as NFC-BLE hides the BLE tag even when it has a bluetooth object; its NFC
        // tag depends only on getBtNfc.
        boolean hasBle = carInfoBean.getBluetooth() != null && !carInfoBean.is_isNFCBle();
        boolean hasNfc = carInfoBean.getBtNfc() != null;

        tvGpsStatus.setVisibility(hasGps ? View.VISIBLE : View.GONE);
        tvBleStatus.setVisibility(hasBle ? View.VISIBLE : View.GONE);
        tvNfcStatus.setVisibility(hasNfc ? View.VISIBLE : View.GONE);

        // Authorized cars get gray authorization text, the same rule the icons use.
        baseViewHolder.setTextColor(R.id.tv_author,
                ContextCompat.getColor(getContext(), carInfoBean.isAuthorizeCar() ? R.color.buy_text_desc_color : R.color.color_car_list_color));
        baseViewHolder.setTextColor(R.id.tv_author,
                ContextCompat.getColor(getContext(), carInfoBean.isAuthorizeCar() ? R.color.buy_text_desc_color : R.color.color_car_list_color));
        // The renewal text is blue only when a GPS device exists, matching the check in
        // onRenewClick.
        baseViewHolder.setTextColor(R.id.tv_renew,
                ContextCompat.getColor(getContext(), carInfoBean.getGps() != null ? R.color.color_car_list_color : R.color.buy_text_desc_color));
        ivTerminal.setColorFilter(colorSkyBlue);
        ivCarSet.setColorFilter(colorSkyBlue);
        // Authorization icons turn gray for authorized cars and the renewal icon turns gray
        // without GPS. The terminal and settings icons are always blue.
        ivAuthor.setColorFilter(carInfoBean.isAuthorizeCar() ? colorTextGray : colorSkyBlue);
        ivWxAuthor.setColorFilter(carInfoBean.isAuthorizeCar() ? colorTextGray : colorSkyBlue);
        ivRenew.setColorFilter(carInfoBean.getGps() != null ? colorSkyBlue : colorTextGray);

        // Listeners are set again on every bind and capture this row's bean, so a recycled view
        // never acts on the car it showed before.
        llTerminal.setOnClickListener(view -> onTerminalClick(carInfoBean, view));
        llAuthor.setOnClickListener(view -> onAuthorClick(carInfoBean, view));
        llRenew.setOnClickListener(view -> onRenewClick(carInfoBean, view));
        llCarSet.setOnClickListener(view -> onCarSetClick(carInfoBean, view));
        wxAuthor.setOnClickListener(view -> onWxAuthorClick(carInfoBean, view));
    }
}
