/*
 * Screen with two actions that break or restore a car's oil and electric circuit. Each action
 * opens a password dialog with its own title and warning. Confirming runs toggleLoading(true),
 * then verifyPassword, and passes the dialog, car id and target state to OilSwitchCallback; that
 * callback sends the switch request and hands the result to OilSwitchResultCallback. start packs
 * the device id, plate and car into three intent extras that initView reads back.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.widget.VerifyPasswordDialog;

public class OrderActivity extends BaseActivity {
    public static void start(String deviceid, String plate, CarInfoBean car) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), OrderActivity.class);
        intent.putExtra("key_intent", deviceid);
        intent.putExtra("key_intent_2", plate);
        intent.putExtra("key_intent_3", car);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initListener() {}

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        String deviceid = getIntent().getStringExtra("key_intent");
        String plate = getIntent().getStringExtra("key_intent_2");
        CarInfoBean car = (CarInfoBean) getIntent().getSerializableExtra("key_intent_3");

        setTitle2(plate);
        // Both actions capture the device id, which showSwitchConfirm receives as carId and the
        // switch request uses to identify the car.
        findView(R.id.ll_oil_break).setOnClickListener(v -> onOilBreakClick(deviceid, car, v));
        findView(R.id.ll_oil_recover).setOnClickListener(v -> onOilRecoverClick(deviceid, car, v));


    }

    private void onOilRecoverClick(String deviceid, CarInfoBean car, View v) {
        showSwitchConfirm(true, deviceid, car);
    }

    private void onOilBreakClick(String deviceid, CarInfoBean car, View v) {
        showSwitchConfirm(false, deviceid, car);
    }

    private void showSwitchConfirm(boolean on, String carId, CarInfoBean car) {
        // A second tap within the ClickControl window is ignored. Without the car extra no dialog
        // opens, although the car is only checked here and not used further.
        if(!ClickControl.isFastClick() && car != null){
            String title = on ? "是否连接油电？" : "是否断开油电?";
            String msg = on ? "连接后车辆方可启动" : "断开后车辆将无法启动";
            VerifyPasswordDialog dialog = new VerifyPasswordDialog(this).setupPasswordPrompt(title, msg);
            dialog.setConfirmListener(v -> doSubmit(dialog, carId, on, v));
            dialog.show();
        }
    }

    private void doSubmit(VerifyPasswordDialog dialog, String carId, boolean on, View v) {
        // Also debounced, so a double tap on confirm cannot send two verification requests.
        if(ClickControl.isFastClick()){
            return;
        }
        // Hidden again by whichever callback ends the chain: OilSwitchCallback.onError, or either
        // outcome of OilSwitchResultCallback.
        toggleLoading(true);
        ApiClient.getInstance().verifyPassword(dialog.getInput(), new OilSwitchCallback(this, dialog, carId, on));
    }
}
