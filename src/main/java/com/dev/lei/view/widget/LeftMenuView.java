/*
 * Builds a side menu from page_left_view and shows it through a PopupWindowHelper anchored by
 * attachView. The constructor inflates the layout, looks up the views and then binds the click
 * handlers. The handlers read the current car from UserSession and either show a toast or open
 * another screen. Status setters let the host update the plate, GPS, GSM and Bluetooth labels.
 * Logout goes through ApiClient with a LogoutCallback that ends the session whether the request
 * succeeds or fails.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.CarUtils;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.SettingActivity;

import navigation.AppManager;

public class LeftMenuView {

    private final View rootView;
    private Activity activity;
    /**
     * Owns the popup that holds rootView; hide, attachView and isShowing all delegate to it.
     */
    private final PopupWindowHelper presenter;

    private LinearLayout stateLayout;
    private TextView plateNoText;
    private TextView gpsStatusText;
    private TextView gsmStatusText;
    private TextView bleStatusText;

    private LinearLayout msgLayout;
    private LinearLayout carListLayout;
    private LinearLayout authorLayout;
    private LinearLayout rechargeLayout;
    private LinearLayout locationLayout;
    private LinearLayout loginOutLayout;
    private LinearLayout settingLayout;

    public LeftMenuView(Activity context) {
        this.activity = context;
        rootView = View.inflate(context, R.layout.page_left_view, null);
        presenter = new PopupWindowHelper(rootView);
        // initViews must run before bindClickListeners, because the listeners are set on the
        // fields it fills.
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        stateLayout = rootView.findViewById(R.id.ll_left_state);
        plateNoText = rootView.findViewById(R.id.tv_left_plate_no);
        gpsStatusText = rootView.findViewById(R.id.tv_gps_status);
        gsmStatusText = rootView.findViewById(R.id.tv_gsm_status);
        bleStatusText = rootView.findViewById(R.id.tv_ble_status);

        msgLayout = rootView.findViewById(R.id.ll_msg);
        carListLayout = rootView.findViewById(R.id.ll_car_list);
        authorLayout = rootView.findViewById(R.id.ll_author);
        rechargeLayout = rootView.findViewById(R.id.ll_recharge);
        locationLayout = rootView.findViewById(R.id.ll_location);
        loginOutLayout = rootView.findViewById(R.id.ll_login_out);
        settingLayout = rootView.findViewById(R.id.ll_setting);
    }

    private void bindClickListeners() {
        stateLayout.setOnClickListener(this::onStateClick);
        msgLayout.setOnClickListener(this::onMessageClick);
        carListLayout.setOnClickListener(this::onCarListClick);
        // With no car selected, a toast is shown and nothing opens; otherwise the author list
        // opens with the car wrapped in AuthorData. The menu is not dismissed here.
        authorLayout.setOnClickListener(v -> {
            CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
            if (currentCar == null) {
                ToastUtils.showShort(R.string.hint_empty_car);
                return;
            }

            AuthorListActivity.start(new AuthorData<>(2, currentCar));
        });
        rechargeLayout.setOnClickListener(v -> {
            CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
            // A car without GPS data counts as not activated, and the check also guards the
            // getGps().getGpsId() call below.
            if (currentCar == null || currentCar.getGps() == null) {
                ToastUtils.showShort(R.string.terminal_no_activate);
                return;
            }
            CarRenewActivity.start2(currentCar.getGps().getGpsId(), currentCar.getCarId());
        });
        locationLayout.setOnClickListener(this::onLocationClick);
        loginOutLayout.setOnClickListener(this::onLoginOutClick);
        // Opens settings without dismissing the menu.
        settingLayout.setOnClickListener(v -> SettingActivity.start());
    }

    private void onStateClick(View v) {
        // Tapping the status area only closes the menu.
        presenter.dismiss();
    }

    private void onMessageClick(View v) {
        presenter.dismiss();
        MessageNewActivity.start();
    }

    private void onCarListClick(View v) {
        presenter.dismiss();
        // Closes the menu first, then opens the car list with the application context.
        AppManager.getInstance().openCarList(Utils.getApp(), "");
    }

    private void onLocationClick(View v) {
        CarInfoBean car = UserSession.getInstance().getCurrentCar();

        // Same null check as the recharge handler: no car, or a car with no GPS, shows the
        // not-activated toast.
        if (car == null || car.getGps() == null) {
            ToastUtils.showShort(R.string.terminal_no_activate);
            return;
        }

        // Location opens only when checkServiceExpired returns false; the Activity and the
        // "ll_location" tag are passed to that check.
        if (!CarUtils.checkServiceExpired(true, car, activity, "ll_location")) {
            AppManager.getInstance().openLocation();
        }
    }

    private void onLoginOutClick(View v) {
        // The callback ends the session on both outcomes, so the user is logged out locally even
        // if the server call fails.
        ApiClient.getInstance().logout(UserSession.getInstance().getUser().getAccess_token(), false, new LogoutCallback(this));
    }

    public void hide() {
        presenter.dismiss();
    }

    public void attachView(View target){
        presenter.showFromBack(target);
    }

    public boolean isShowing() {
        return presenter.isShowing();
    }

    public void setBleStatus(boolean open) {
        // The selected state lets the layout style on and off differently, alongside the matching
        // text.
        bleStatusText.setSelected(open);
        bleStatusText.setText(open ? R.string.bt_on : R.string.bt_off);
    }

    public void setNetworkStatus(boolean isGpsOnline, boolean isGsmOnline) {
        // Each flag drives both the selected state and the on/off text of its own label.
        gsmStatusText.setSelected(isGsmOnline);
        gsmStatusText.setText(isGsmOnline ? R.string.gsm_on : R.string.gsm_off);
        gpsStatusText.setSelected(isGpsOnline);
        gpsStatusText.setText(isGpsOnline ? R.string.gps_on : R.string.gps_off);
    }

    public void setPlateNo(String plateNo) {
        plateNoText.setText(plateNo);
    }

}
