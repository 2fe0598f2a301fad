package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.Label51;

public class SafeAlarmAWActivity extends BaseCarSetActivity {

    private Label51 vibrationLabel;
    private Label51 collisionLabel;

    private void onVibrationClick(View v) {
        showZdPicker();
    }

    private void onCollisionClick(View v) {
        showPzPicker();
    }

    public static void start(CarInfoBean carInfoBean) {
        Activity top = ActivityUtils.getTopActivity();
        Intent intent = new Intent(top, SafeAlarmAWActivity.class);
        intent.putExtra("key_intent", carInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    void onCarSetInfoLoaded(CarSetInfo carSetInfo) {
        vibrationLabel.setDesc(getPzTitle(carSetInfo.getVibrationSensitivity()));
        collisionLabel.setDesc(getPzTitle(carSetInfo.getCollisionSensitivity()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_alarm;
    }

    @Override
    protected void initView() {
        setTitle2("安全预警" + "-" + carInfo.getPlateNo());
        vibrationLabel = findView(R.id.l_zd_lmd);
        collisionLabel = findView(R.id.l_pz_lmd);
    }

    @Override
    protected void initListener() {
        vibrationLabel.setOnClickListener(this::onVibrationClick);
        collisionLabel.setOnClickListener(this::onCollisionClick);
        vibrationLabel.setVisibility(UserSession.getInstance().hasFunction(carInfo, "46") ? View.VISIBLE : View.GONE);
        collisionLabel.setVisibility(UserSession.getInstance().hasFunction(carInfo, "45") ? View.VISIBLE : View.GONE);
    }
}
