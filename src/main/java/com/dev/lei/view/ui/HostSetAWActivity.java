/*
 * Lists setting entries for one car, each opening its own settings screen for that car. initView
 * hides seven of the entries and leaves the bm entry visible, while initListener wires all eight
 * click handlers. onCarSetInfoLoaded is an empty override, so loaded settings do not change this
 * screen.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.view.widget.Label51;

public class HostSetAWActivity extends BaseCarSetActivity {


    private Label51 lockItem;
    private Label51 trunkItem;
    private Label51 engineItem;
    private Label51 windowItem;
    private Label51 lightItem;
    private Label51 stateItem;
    private Label51 queryItem;
    private Label51 bmItem;

    /**
     * Each handler passes just the car id, not the whole CarInfoBean, to the screen it opens.
     */
    private void onStateClick(View view) {
        SetStateAWActivity.start(carInfo.getCarId());
    }

    private void onLockClick(View view) {
        SetLockAWActivity.startSetLockActivity(carInfo.getCarId());
    }

    private void onTrunkClick(View view) {
        SetTrunkAWActivity.start(carInfo.getCarId());
    }

    private void onEngineClick(View view) {
        SetEngineAWActivity.start(carInfo.getCarId());
    }

    private void onWindowClick(View view) {
        SetWindowAWActivity.start(carInfo.getCarId());
    }

    private void onLightClick(View view) {
        SetLightAWActivity.startSetLightActivity(carInfo.getCarId());
    }

    private void onQueryClick(View view) {
        SetQueryAWActivity.startSetQueryActivity(carInfo.getCarId());
    }

    private void onBmClick(View view) {
        // keyBack is true only for a car with no GPS data but with Bluetooth data; for example,
        // gps null and bluetooth set gives true, while both set gives false.
        boolean keyBack = carInfo.getGps() == null && carInfo.getBluetooth() != null;
        SetBMAWActivity.start(carInfo.getCarId(), keyBack);
    }

    /**
     * Passes the whole CarInfoBean under key_intent and starts from the top activity.
     */
    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HostSetAWActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    void onCarSetInfoLoaded(CarSetInfo carSetInfo) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_host_set_aw;
    }

    @Override
    protected void initView() {
        setTitle2("拨码设置-" + carInfo.getPlateNo());
        lockItem = findView(R.id.l_set_lock);
        trunkItem = findView(R.id.l_set_trunk);
        engineItem = findView(R.id.l_set_engine);
        windowItem = findView(R.id.l_set_window);
        lightItem = findView(R.id.l_set_light);
        stateItem = findView(R.id.l_set_state);
        queryItem = findView(R.id.l_query);
        // Every entry except bm starts hidden; this class never shows them again, so their
        // handlers fire only if another path makes them visible.
        lockItem.setVisibility(View.GONE);
        trunkItem.setVisibility(View.GONE);
        engineItem.setVisibility(View.GONE);
        windowItem.setVisibility(View.GONE);
        lightItem.setVisibility(View.GONE);
        stateItem.setVisibility(View.GONE);
        queryItem.setVisibility(View.GONE);
        bmItem = findView(R.id.l_set_bm);
    }

    @Override
    protected void initListener() {
        stateItem.setOnClickListener(this::onStateClick);
        lockItem.setOnClickListener(this::onLockClick);
        trunkItem.setOnClickListener(this::onTrunkClick);
        engineItem.setOnClickListener(this::onEngineClick);
        windowItem.setOnClickListener(this::onWindowClick);
        lightItem.setOnClickListener(this::onLightClick);
        queryItem.setOnClickListener(this::onQueryClick);
        bmItem.setOnClickListener(this::onBmClick);
    }
}
