/*
 * Lists the terminals bound to one car (GPS, Bluetooth, Bluetooth-NFC and car key), showing only
 * the rows that exist and opening an operate screen for each. The car arrives in the intent. It is
 * refreshed from the session's car list whenever an EventCarList is posted, and each refresh
 * reruns refreshTerminals. The screen registers on the default EventBus in initView and
 * unregisters in onDestroy, so events reach it only while it exists.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.event.EventCarList;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.Label51;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarTerminalActivity extends BaseActivity {
    private CarInfoBean carInfo;
    private Label51 gpsLabel, bleLabel, carKeyLabel, btNfcLabel;
    private TextView bindButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_terminal;
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        gpsLabel = (Label51) findView(R.id.lb_gps);
        bleLabel = (Label51) findView(R.id.lb_ble);
        carKeyLabel = (Label51) findView(R.id.lb_car_key);
        btNfcLabel = (Label51) findView(R.id.lb_bt_nfc);
        bindButton = (TextView) findView(R.id.btn_bind);
        // The car must be passed by launch under "key_intent", because refreshTerminals reads it
        // right away.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");

        EventBus.getDefault().register(this);
        bindButton.setOnClickListener(this::onBindClick);
        refreshTerminals();
    }

    private void onBindClick(View view) {
        FastBindActivity.start(carInfo.getCarId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Swaps in the session's copy of this car, matched by car id, so terminal changes made
     * elsewhere appear here. If no car matches, the old object is kept and the rows are redrawn
     * from it.
     */
    @Subscribe
    public void onEvent(EventCarList event) {
        List<CarInfoBean> list = UserSession.getInstance().getUser().getAllCar();
        for (CarInfoBean c : list) {
            if (c.getCarId().equals(carInfo.getCarId())) {
                carInfo = c;
                break;
            }
        }
        refreshTerminals();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when no car was passed in the intent.
        if (carInfo == null) finish();
    }

    /**
     * Derives each row's visibility from the car bean. The GPS and BT-NFC rows need their beans,
     * the Bluetooth row needs a Bluetooth bean that is not NFC-BLE, and the key row needs
     * isBindSkey other than 0. Hidden rows still get the placeholder text.
     */
    private void refreshTerminals() {
        CarInfoBean.GpsBean gps = carInfo.getGps();
        boolean hasGPS = gps != null;
        boolean hasBLE = carInfo.getBluetooth() != null && !carInfo.is_isNFCBle();
        boolean hasBTNFC = carInfo.getBtNfc() != null;
        boolean hasKey = carInfo.getIsBindSkey() != 0;
        gpsLabel.setVisibility(hasGPS ? View.VISIBLE : View.GONE);
        bleLabel.setVisibility(hasBLE ? View.VISIBLE : View.GONE);
        btNfcLabel.setVisibility(hasBTNFC ? View.VISIBLE : View.GONE);
        carKeyLabel.setVisibility(hasKey ? View.VISIBLE : View.GONE);
        gpsLabel.setDesc(hasGPS ? carInfo.getGps().getTerminalNo() : "未绑定");
        bleLabel.setDesc(hasBLE ? carInfo.getBluetooth().getTerminalNo() : "未绑定");
        btNfcLabel.setDesc(hasBTNFC ? carInfo.getBtNfc().getTerminalNo() : "未绑定");
    }


    @Override
    protected void initListener() {
        bleLabel.setOnClickListener(this::onBleClick);
        gpsLabel.setOnClickListener(this::onGpsClick);
        btNfcLabel.setOnClickListener(this::onBtNfcClick);
        carKeyLabel.setOnClickListener(this::onCarKeyClick);
        bleLabel.setOnLongClickListener(this::onBleLongClick);

    }

    /**
     * Each terminal row opens its operate screen with its own type number: 1 here, 2 for GPS, 5
     * for BT-NFC and 3 for the key screen.
     */
    private void onBleClick(View view) {
        TerminalOperateActivity.start(carInfo, 1);
    }

    private void onGpsClick(View view) {
        TerminalOperateActivity.start(carInfo, 2);
    }


    private void onBtNfcClick(View view) {
        TerminalOperateActivity.start(carInfo, 5);
    }

    private void onCarKeyClick(View view) {
        CarKeyActivity.start(carInfo, 3);
    }


    /**
     * Stores this car as the session's current car before opening the reset screen, whose start
     * method takes no car. Returning true consumes the long press, so the normal click does not
     * also fire.
     */
    private boolean onBleLongClick(View view) {
        UserSession.getInstance().setCurrentCar(carInfo);
        RestBleParamActivity.start();
        return true;
    }


    /**
     * Starts the screen from the top activity, with the car under "key_intent".
     */
    public static void launch(CarInfoBean car) {
        Intent i = new Intent(ActivityUtils.getTopActivity(), CarTerminalActivity.class);
        i.putExtra("key_intent", car);
        ActivityUtils.startActivity(i);
    }
}
