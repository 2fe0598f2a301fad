/*
 * Transfers a car to another user, identified by the new owner's phone number, or transfers a door
 * lock when the car bean carries a door. The user's password is verified with the server first,
 * and the transfer request is sent only inside that success callback, so a rejected password stops
 * the flow. The loading indicator stays on across both requests and is turned off in every
 * callback. Car transfers post a BaseCarEvent, while door transfers refresh the door list.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarUtils;
import com.dev.lei.operate.DoorManager;

import org.greenrobot.eventbus.EventBus;

public class ChangeOwnerActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView confirmButton;
    private CarInfoBean carInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_car_owner;
    }


    @Override
    protected void initView() {
        // Without a car, the method returns before binding views or the confirm listener, so
        // nothing on the screen can start a transfer.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        String title1 = getString(R.string.car_change);
        if (carInfo == null) return;
        // A car bean with a door switches the title to the door-transfer text, and onConfirmClick
        // uses the same test to choose the door path.
        if (carInfo.get_door() != null) title1 = "门锁转移";
        setTitle2(title1);
        phoneInput = (EditText) findView(R.id.et_owner_phone);
        passwordInput = (EditText) findView(R.id.et_password);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    private void onConfirmClick(View view) {
        if (carInfo.get_door() != null) transferDoorOwner();
        else transferToPhoneOwner();
    }

    @Override
    protected void initData() {

    }

    public static void launch(CarInfoBean car) {
        Intent i = new Intent(ActivityUtils.getTopActivity(), ChangeOwnerActivity.class);
        i.putExtra("key_intent", car);
        ActivityUtils.startActivity(i);
    }

    /**
     * Inputs are read through CarUtils.getTextTrimmed. Checks run as phone, then password, then
     * ownership, and each failure shows its own toast before any request is sent.
     */
    private void transferToPhoneOwner() {
        String phone = CarUtils.getTextTrimmed(phoneInput);
        String pwd = CarUtils.getTextTrimmed(passwordInput);
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.hint_input_owner_phone);
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort(R.string.hint_input_password);
            return;
        }
        if (carInfo.isAuthorizeCar()) {
            ToastUtils.showShort(R.string.hint_can_not_change_owner);
            return;
        }
        toggleLoading(true);
        ApiClient.getInstance().verifyPassword(pwd, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable e) {
                toggleLoading(false);
                ToastUtils.showShort(msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {

                // Nested in the verify callback, so the transfer runs only after the password is
                // accepted.
                ApiClient.getInstance().changeCarUser(carInfo.getCarId(), phone, new HttpCallback<Object>() {
                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        toggleLoading(false);
                        // The error code is appended directly to the message, so msg "fail" with
                        // code 500 shows "fail500".
                        ToastUtils.showLong(msg + code);
                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        toggleLoading(false);
                        ToastUtils.showShort(msg);
                        // BaseCarEvent(3) tells subscribers the car changed owner before the
                        // screen closes.
                        EventBus.getDefault().post(new BaseCarEvent(3));
                        finish();
                    }
                });

            }
        });


    }

    /**
     * Uses the same checks and request chain as transferToPhoneOwner, but reads the inputs without
     * getTextTrimmed and shares the door's key to the phone number.
     */
    private void transferDoorOwner() {
        String phone = phoneInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.hint_input_owner_phone);
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort(R.string.hint_input_password);
            return;
        }
        if (carInfo.isAuthorizeCar()) {
            ToastUtils.showShort(R.string.hint_can_not_change_door_owner);
            return;
        }
        // Stored in a local before the async calls so the nested callback can use this door.
        DoorInfoBean door = carInfo.get_door();

        toggleLoading(true);
        ApiClient.getInstance().verifyPassword(pwd, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable e) {
                toggleLoading(false);
                ToastUtils.showShort(msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {

                ApiClient.getInstance().shareDoorKey(door.getDoorId(), phone, new HttpCallback<Object>() {
                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        toggleLoading(false);
                        ToastUtils.showLong(msg + code);
                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        toggleLoading(false);
                        ToastUtils.showShort(msg);
                        // Door transfers refresh the door list through DoorManager instead of
                        // posting a car event.
                        DoorManager.getInstance().fetchDoorList(null);
                        finish();
                    }
                });

            }
        });


    }
}
