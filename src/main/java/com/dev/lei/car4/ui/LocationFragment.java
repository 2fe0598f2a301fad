/*
 * Map screen for the current car's location, built on BaseLocationFragment, which provides the map
 * and the find, zoom, locate and refresh actions. initView binds the views and wires each button
 * to one of those inherited actions. It passes the map container to initMap last. The overridden
 * hooks showLocationInfo, showAddress and showPermissionHint fill the status texts.
 * showPermissionHint also covers the map with a hint panel when the car cannot be located.
 */
package com.dev.lei.car4.ui;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.base.BaseLocationFragment;
import com.dev.lei.view.ui.CarDriveRecordActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.ui.RailListActivity;
import com.dev.lei.view.widget.ZLGpsTipView;

public class LocationFragment extends BaseLocationFragment {
    private TextView carNumberText;
    private TextView locatedText;
    private TextView addressText;
    private TextView lastLocationTimeText;
    private RelativeLayout mapContainer;
    private LinearLayout recordLayout;
    private LinearLayout findCarLayout;
    private ZLGpsTipView gpsTipView;
    private ImageView roomOutImage;
    private ImageView roomInImage;
    private ImageView carTypeImage;
    private ImageView userTypeImage;
    private ImageView lbsImage;
    private ImageView refreshImage;
    private ImageView railImage;
    private LinearLayout noLocationLayout;
    private TextView hintUserText;
    private TextView setButton;


    private void onFindCarClick(View v) {
        findCar();
    }

    private void onRoomOutClick(View v) {
        zoom(true);
    }

    private void onRoomInClick(View v) {
        zoom(false);
    }

    private void onCarTypeClick(View v) {
        showCarPosition();
    }

    private void onUserTypeClick(View v) {
        showUserPosition();
    }

    private void onLbsClick(View v) {
        locateByLbs();
    }

    private void onRefreshClick(View v) {
        refreshLocation();
    }

    @Override
    protected void showAddress(String address) {
        Log.d("onCarNetData", "2:" + address);
        addressText.setText(address);
    }

    @Override
    public void showLocationInfo(CarNowInfoBean locationInfoBean) {
        // A car counts as located when the GPS flag is set or the LBS flag equals 1. The GPS tip
        // shows only for a car that is online but not located.
        boolean isLocation = locationInfoBean.isIsLocate() || locationInfoBean.getIsLbsLocate() == 1;
        gpsTipView.setVisibility(locationInfoBean.isIsOnline() && !isLocation ? View.VISIBLE : View.GONE);
        gpsTipView.setVisibility(locationInfoBean.isIsOnline() && !isLocation ? View.VISIBLE : View.GONE);
        locatedText.setVisibility(isLocation ? View.VISIBLE : View.GONE);
        // GPS wins when both flags are set. If neither is set, the text is left unchanged, but the
        // view was already hidden just above.
        if (locationInfoBean.isIsLocate()) {
            locatedText.setText("已定位(GPS)");
        } else if (locationInfoBean.getIsLbsLocate() == 1) {
            locatedText.setText("已定位(LBS)");
        }
        // gps_time is a format string that takes the GPS time as its argument.
        lastLocationTimeText.setText(getString(R.string.gps_time, locationInfoBean.getGpsTime()));
        carNumberText.setText(locationInfoBean.get_plateNo());
    }

    @Override
    protected void showPermissionHint(CarInfoBean carInfoBean) {
        // Picks one hint in priority order: no car or no GPS device, then expired service, then no
        // location permission. If none applies, the panel is hidden and the message stays empty.
        String message = "";
        boolean needAddDevice = false;
        boolean isLocationLimit = true;
        // Only the first two cases set needAddDevice and give the button a target: the bind
        // screen, or renewal with this car's GPS id.
        if (carInfoBean == null || carInfoBean.getGps() == null) {
            message = getString(R.string.hint_no_bind_gps);
            needAddDevice = true;
            setButton.setOnClickListener(view -> {
                QuickBindActivity.start();
            });
        } else if (AppUtil.isServiceExpired(carInfoBean)) {
            message = getString(R.string.hint_service_past_due_nor);
            needAddDevice = true;
            setButton.setOnClickListener(view -> {
                CarRenewActivity.start(carInfoBean.getGps().getGpsId(), carInfoBean.getCarId());
            });
        } else if (!carInfoBean.hasPermissionLocation()) {
            message = getString(R.string.hint_no_car_location_permission);
            setButton.setVisibility(View.VISIBLE);
        } else {
            isLocationLimit = false;
        }
        hintUserText.setText(message);
        noLocationLayout.setVisibility(isLocationLimit ? View.VISIBLE : View.GONE);
        // Button visibility is decided here from needAddDevice, after the branches above.
        setButton.setVisibility(needAddDevice ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        // The layout and view ids come from the car4 R class, while the strings and colors use
        // com.dev.lei.R.
        return com.dev.lei.car4.R.layout.loaction_fragment;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(View view) {
        super.initView(view);
        carNumberText = findView(com.dev.lei.car4.R.id.car_number);
        locatedText = findView(com.dev.lei.car4.R.id.tv_located);
        addressText = findView(com.dev.lei.car4.R.id.tv_address);
        lastLocationTimeText = findView(com.dev.lei.car4.R.id.tv_last_location_time);
        recordLayout = findView(com.dev.lei.car4.R.id.ll_record);
        findCarLayout = findView(com.dev.lei.car4.R.id.ll_find_car);
        gpsTipView = findView(com.dev.lei.car4.R.id.v_gps_tip);
        roomOutImage = findView(com.dev.lei.car4.R.id.iv_room_out);
        roomInImage = findView(com.dev.lei.car4.R.id.iv_room_in);
        carTypeImage = findView(com.dev.lei.car4.R.id.iv_type_car);
        userTypeImage = findView(com.dev.lei.car4.R.id.iv_type_user);
        lbsImage = findView(com.dev.lei.car4.R.id.btnLbs);
        refreshImage = findView(com.dev.lei.car4.R.id.iv_refresh);
        railImage = findView(com.dev.lei.car4.R.id.iv_rail);
        noLocationLayout = findView(com.dev.lei.car4.R.id.ll_no_location);
        hintUserText = findView(com.dev.lei.car4.R.id.tv_hint_user);
        setButton = findView(com.dev.lei.car4.R.id.btn_set);

        recordLayout.setOnClickListener(view1 -> CarDriveRecordActivity.start());
        findCarLayout.setOnClickListener(this::onFindCarClick);
        roomOutImage.setOnClickListener(this::onRoomOutClick);
        roomInImage.setOnClickListener(this::onRoomInClick);
        carTypeImage.setOnClickListener(this::onCarTypeClick);
        userTypeImage.setOnClickListener(this::onUserTypeClick);
        lbsImage.setOnClickListener(this::onLbsClick);
        refreshImage.setOnClickListener(this::onRefreshClick);
        railImage.setOnClickListener(view1 -> RailListActivity.start());
        FrameLayout flMap = findView(com.dev.lei.car4.R.id.flMap);
        // The map container is handed to the inherited initMap only after every listener is wired.
        initMap(flMap);
    }
}
