/*
 * Shows the parameter settings screen for one car: a host entry, three switches (auto lock, mute
 * mode, PKE mode) and a key configuration entry. Each item is shown only when UserSession reports
 * that the car supports its function code. Switch states are filled in from CarSetInfo through the
 * onCarSetInfoLoaded override. Switch changes and the key dialog are handled by methods inherited
 * from BaseCarSetActivity.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.Label51;

public class HostAWActivity extends BaseCarSetActivity {

    private Label51 hostItem;
    private Label51 autoLockItem;
    private Label51 muteModeItem;
    private Label51 pkeModeItem;
    private Label51 configKeyItem;

    private void openHostSetActivity(View view) {
        HostSetAWActivity.start(carInfo);
    }

    private void onConfigKeyClick(View view) {
        showKeyConfigDialog();
    }

    /**
     * Starts from the top activity with the car under the key_intent extra, so callers need no
     * Context.
     */
    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HostAWActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    void onCarSetInfoLoaded(CarSetInfo carSetInfo) {
        // Auto lock is stored as an int and is on only for 1; mute and PKE modes are strings and
        // are on only for "1", with PKE taken from the wash mode field; a null string reads as
        // off.
        autoLockItem.setSwitch(carSetInfo.getGpsAutoLock() == 1);
        muteModeItem.setSwitch("1".equals(carSetInfo.getMuteMode()));
        pkeModeItem.setSwitch("1".equals(carSetInfo.getWashMode()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_host_aw;
    }

    @Override
    protected void initView() {
        // carInfo must already be set when initView runs, since the title uses its plate number.
        setTitle2("参数设置-" + carInfo.getPlateNo());
        hostItem = findView(R.id.l_host);
        autoLockItem = findView(R.id.l_auto_lock);
        muteModeItem = findView(R.id.l_silent_mode);
        pkeModeItem = findView(R.id.l_pke_mode);
        configKeyItem = findView(R.id.l_config_key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        hostItem.setOnClickListener(this::openHostSetActivity);
        // Each switch routes to a different inherited handler: auto lock, mute mode and PKE mode
        // are not interchangeable.
        autoLockItem.getSwitch().setOnCheckedChangeListener(this::onCarSwitchToggled);
        muteModeItem.getSwitch().setOnCheckedChangeListener(this::setSwitchBeanQ);
        pkeModeItem.getSwitch().setOnCheckedChangeListener(this::setSwitchBean);
        configKeyItem.setOnClickListener(this::onConfigKeyClick);
        // 按车辆支持的功能编号显示对应设置项
        hostItem.setVisibility(UserSession.getInstance().hasFunction(carInfo, "28") ? View.VISIBLE : View.GONE);
        autoLockItem.setVisibility(UserSession.getInstance().hasFunction(carInfo, "15") ? View.VISIBLE : View.GONE);
        muteModeItem.setVisibility(UserSession.getInstance().hasFunction(carInfo, "31") ? View.VISIBLE : View.GONE);
        pkeModeItem.setVisibility(UserSession.getInstance().hasFunction(carInfo, "32") ? View.VISIBLE : View.GONE);
        configKeyItem.setVisibility(UserSession.getInstance().hasFunction(carInfo, "36") ? View.VISIBLE : View.GONE);
    }


}
