/*
 * Shared base for car settings screens. It reads the CarInfoBean passed in the launching intent,
 * fetches the car's CarSetInfo from ApiClient and hands it to the subclass through
 * onCarSetInfoLoaded. Five of the six switch handlers follow the same chain: checkGpsBound, which
 * also runs checkNotAuthorized, gates the request; toggleLoading wraps it; and
 * createSwitchCallback flips the switch back if the server rejects it. After the two option
 * pickers send a value, they rerun initData. The activity closes on a BaseCarEvent of type 3,
 * reloads on type 4, and posts type 2 after deleting the car.
 */
package com.dev.lei.view.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarSetBean;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.mode.bean.PZBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.widget.InputDialog;
import com.dev.lei.view.widget.SetInfoDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseCarSetActivity extends BaseActivity {

    /**
     * Both pickers show pzList and are rebuilt on every initData call.
     */
    protected OptionsPickerView<PZBean> zdPicker;
    protected OptionsPickerView<PZBean> pzPicker;
    /**
     * 车辆设置信息
     */
    protected CarSetInfo carSetInfo;
    /**
     * 车辆信息
     */
    protected CarInfoBean carInfo;

    /**
     * Holds the options for both pickers and serves as the lookup table for getPzTitle. A picker's
     * row index equals the index in this list.
     */
    List<PZBean> pzList = PZBean.getList();

    /**
     * 车辆设置信息加载完成
     *
     * @param carSetInfo 车辆设置信息
     */
    abstract void onCarSetInfoLoaded(CarSetInfo carSetInfo);

    /**
     * Opens the owner-change screen only for a car the user owns. For an authorized car,
     * checkNotAuthorized restores the switch and shows the admin-only toast instead.
     */
    protected void changeOwner(View compoundButton) {
        if (checkNotAuthorized(compoundButton)) {
            ChangeOwnerActivity.launch(carInfo);
        }
    }

    protected void editCarInfo() {
        // There is no switch to restore on this path, so an authorized car only gets the
        // admin-only toast.
        if (carInfo.isAuthorizeCar()) {
            DialogHelper.getInstance().showAdminOnlyToast();
        } else {
            ChangeCarInfoActivity.launch(carInfo);
        }
    }

    /**
     * 检查gps是否绑定
     */
    protected boolean checkGpsBound(View compoundButton) {
        // A missing car returns false without a toast, so callers simply skip their request.
        if (carInfo == null) {
            return false;
        }
        if (carInfo.getGps() == null) {
            ToastUtils.showShort(R.string.hint_unbind_gps);
            // The switch has already flipped when this runs, so it is set back without firing its
            // listener again. A null or non-switch view is left alone.
            if (compoundButton instanceof SwitchButton) {
                ((SwitchButton) compoundButton).setCheckedImmediatelyNoEvent(!((SwitchButton) compoundButton).isChecked());
            }
            return false;
        } else {
            // Only a car that has GPS bound and is owned by the user passes both checks.
            return checkNotAuthorized(compoundButton);
        }
    }

    /**
     * 删除车辆提示
     */
    protected void showDeleteCarDialog() {
        InputDialog inputDialog = new InputDialog(ActivityUtils.getTopActivity(), R.string.title_alert);
        inputDialog.setMessage(Utils.getApp().getString(R.string.hint_delete_car));
        // deleteCar runs only after the user confirms. Cancel just closes the dialog.
        inputDialog.setButtonListener(new InputDialog.OnDialogButtonListener() {
            @Override
            public void onCancel(InputDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InputDialog dialog) {
                dialog.dismiss();
                deleteCar();
            }
        });
        inputDialog.show();
    }


    /**
     * 请求失败时提示错误，并恢复开关状态
     */
    protected HttpCallback<Object> createSwitchCallback(View view) {
        // Every switch request shares this callback shape, and it turns the loading indicator off
        // in both outcomes.
        return new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable throwable) {
                toggleLoading(false);
                // The code is appended directly after the message text. For example, msg "failed"
                // with code 500 shows "failed500".
                ToastUtils.showLong(msg + code);
                // Skips the revert once the activity is finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    // Puts the switch back to its state before the tap, without firing its
                    // listener. A null view, as passed by onKeyConfigConfirmed, skips this step.
                    if (view instanceof SwitchButton) {
                        ((SwitchButton) view).setCheckedImmediatelyNoEvent(!((SwitchButton) view).isChecked());
                    }
                }
            }

            @Override
            public void onSuccess(Object object, String msg) {
                toggleLoading(false);
            }
        };
    }

    protected String getPzTitle(String pz) {
        for (PZBean pzBean : pzList) {
            // Compares the stored setting string with each option's numeric value as text. For
            // example, "3" matches an option whose value is 3 and returns that option's title.
            // When nothing matches, the raw string comes back unchanged.
            if (("" + pzBean.getValue()).equals(pz)) {
                return pzBean.getTitle();
            }
        }
        return pz;
    }

    /**
     * 授权车辆不能修改设置项：恢复开关状态并提示，返回false
     */
    protected boolean checkNotAuthorized(View compoundButton) {
        // Authorized cars cannot change settings here: the already-flipped switch is restored
        // without an event, and the admin-only toast explains why.
        if (carInfo.isAuthorizeCar()) {
            if (compoundButton instanceof SwitchButton) {
                ((SwitchButton) compoundButton).setCheckedImmediatelyNoEvent(!((SwitchButton) compoundButton).isChecked());
            }
            DialogHelper.getInstance().showAdminOnlyToast();
            return false;
        } else {
            return true;
        }
    }

    protected void onCarSwitchToggled(CompoundButton compoundButton, boolean b) {
        if (checkGpsBound(compoundButton)) {
            toggleLoading(true);
            // true is sent as "1" and false as "0".
            ApiClient.getInstance().setCarValueCommand(carInfo.getCarId(), b ? "1" : "0", createSwitchCallback(compoundButton));
        }
    }

    /**
     * Also called again after each picker change and on a type 4 event, so both pickers are
     * rebuilt on every call. carInfo must already be set, because its id is read here.
     */
    @Override
    protected void initData() {
        //请求车辆设置信息
        toggleLoading(true);
        ApiClient.getInstance().getCarSetInfos(carInfo.getCarId(), new HttpCallback<List<CarSetInfo>>() {
            @Override
            public void onError(int code, String msg, Throwable error) {
                toggleLoading(false);
            }

            @Override
            public void onSuccess(List<CarSetInfo> list, String msg) {
                // Only the first entry is used. An empty list leaves carSetInfo as it was and
                // skips onCarSetInfoLoaded.
                if (!list.isEmpty()) {
                    carSetInfo = list.get(0);
                    onCarSetInfoLoaded(carSetInfo);
                }
                toggleLoading(false);
            }
        });

        zdPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onZdOptionPicked(options1, option2, options3, v))
                .setTitleText(getString(R.string.zd_value)).build();

        pzPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onPzOptionPicked(options1, option2, options3, v))
                .setTitleText(getString(R.string.pz_value)).build();
        zdPicker.setPicker(pzList);
        pzPicker.setPicker(pzList);

    }

    private void onZdOptionPicked(int options1, int option2, int options3, View v) {
        // options1 is the row index into pzList, the same list given to the picker, so it maps
        // straight to an option.
        int value = pzList.get(options1).getValue();
        setZdValue(value);
    }

    private void onPzOptionPicked(int options1, int option2, int options3, View v) {
        int value = pzList.get(options1).getValue();
        setPzValue(value);
    }

    protected void setBoolSetting(CompoundButton compoundButton, boolean b) {
        if (checkGpsBound(compoundButton)) {
            toggleLoading(true);
            ApiClient.getInstance().setCarOptionBool(carInfo.getCarId(), b, createSwitchCallback(compoundButton));
        }
    }

    protected void openEngineTime() {
        // Nothing opens until the settings request has filled carSetInfo.
        if (carSetInfo != null) {
            SetEngineTimeActivity.start(carSetInfo);
        }
    }

    protected void setAutoSwitch(CompoundButton compoundButton, boolean b) {
        if (checkGpsBound(compoundButton)) {
            toggleLoading(true);
            ApiClient.getInstance().setCarSwitch(carInfo.getCarId(), b, createSwitchCallback(compoundButton));
        }
    }

    protected void openBluetooth() {
        BluetoothBean bluetooth = carInfo.getBluetooth();
        if (bluetooth != null) {
            // A bluetooth record without a MAC address gets a failure toast instead of opening
            // NFCActivity.
            if (!StringUtils.isEmpty(bluetooth.getMacAddress())) {
                NFCActivity.start(bluetooth);
            } else {
                ToastUtils.showShort(R.string.hint_connect_failed_01);
            }
        } else {
            ToastUtils.showShort(R.string.hint_no_ble);
        }
    }

    protected void setSwitchBean(CompoundButton compoundButton, boolean b) {
        if (checkGpsBound(compoundButton)) {
            toggleLoading(true);
            // The switch state travels as 1 or 0 inside a CarSetBean.
            CarSetBean carInfoBean = new CarSetBean(carInfo.getCarId(), (b ? 1 : 0));
            ApiClient.getInstance().saveCarSettingsEnum(createSwitchCallback(compoundButton), carInfoBean);
        }
    }

    protected void showPzPicker() {
        pzPicker.show();
    }

    protected void setSwitchState(CompoundButton compoundButton, boolean b) {
        // Unlike the other switch handlers, this sends the request with no GPS or authorization
        // check. A failure still restores the switch.
        toggleLoading(true);
        ApiClient.getInstance().authorizeBackend(carInfo.getCarId(), b, createSwitchCallback(compoundButton));
    }

    private void setZdValue(int value) {
        toggleLoading(true);
        // The value is sent as its decimal string, so 5 becomes "5".
        ApiClient.getInstance().setCarValueText(carInfo.getCarId(), value + "", new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable error) {
                ToastUtils.showLong(msg + code);
                toggleLoading(false);
            }

            @Override
            public void onSuccess(Object ok, String msg) {
                // Loading stays on here. initData turns it on again and turns it off when the
                // reload returns.
                ToastUtils.showLong(msg);
                initData();
            }
        });
    }

    private void setPzValue(int value) {
        toggleLoading(true);
        // Same flow as setZdValue, but through setCarValueRaw.
        ApiClient.getInstance().setCarValueRaw(carInfo.getCarId(), value + "", new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable error) {
                ToastUtils.showLong(msg + code);
                toggleLoading(false);
            }

            @Override
            public void onSuccess(Object ok, String msg) {
                ToastUtils.showLong(msg);
                initData();
            }
        });
    }

    protected void openSafeAlarm() {
        SafeAlarmAWActivity.start(carInfo);
    }

    protected void showSetInfoDialog() {
        // carSetInfo is still null here if the settings request has not returned yet.
        Dialog dialog = new SetInfoDialog(this, carSetInfo);
        dialog.show();
        // When the dialog closes, onCarSetInfoLoaded runs again with the current carSetInfo so the
        // subclass redraws from it.
        dialog.setOnDismissListener(dialog1 -> onSetInfoDialogDismissed(dialog1));
    }

    private void onSetInfoDialogDismissed(DialogInterface dialog1) {
        onCarSetInfoLoaded(carSetInfo);
    }

    protected void setSwitchBeanQ(CompoundButton compoundButton, boolean b) {
        if (checkGpsBound(compoundButton)) {
            toggleLoading(true);
            CarSetBean carInfoBean = new CarSetBean(carInfo.getCarId(), (b ? 1 : 0));
            ApiClient.getInstance().setCarPreference(createSwitchCallback(compoundButton), carInfoBean);
        }
    }

    @Override
    protected void initListener() {

    }

    protected void openTimeStart(View compoundButton) {
        if (checkGpsBound(compoundButton)) {
            TimeStartActivity.start(carInfo);
        }
    }

    /**
     * 删除车辆
     */
    private void deleteCar() {
        // An authorized user removes only their authorization, by its authorize id. An owner
        // deletes the car by car id.
        if (carInfo.isAuthorizeCar()) {
            toggleLoading(true);
            ApiClient.getInstance().deleteAuthorize(carInfo.getCarAuthorizeId(), new HttpCallback<Object>() {
                @Override
                public void onError(int code, String msg, Throwable error) {
                    ToastUtils.showLong(msg);
                    toggleLoading(false);
                }

                @Override
                public void onSuccess(Object ok, String msg) {
                    showToastAndFinish(msg);
                    toggleLoading(false);
                }
            });
        } else {
            toggleLoading(true);
            ApiClient.getInstance().deleteMessage(carInfo.getCarId(), new HttpCallback<Object>() {
                @Override
                public void onError(int code, String msg, Throwable error) {
                    // This branch only turns loading off on failure and shows no toast.
                    toggleLoading(false);
                }

                @Override
                public void onSuccess(Object ok, String msg) {
                    showToastAndFinish(msg);
                    toggleLoading(false);
                }
            });
        }
    }

    private void showToastAndFinish(String msg) {
        ToastUtils.showShort(msg);
        // The type 2 event lets other EventBus subscribers react to the removal before this screen
        // closes.
        EventBus.getDefault().post(new BaseCarEvent(2));
        finish();
    }

    protected void showKeyConfigDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_config_key)
                .setPositiveButton(R.string.confirm, (dialog, which) -> onKeyConfigConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void onKeyConfigConfirmed(DialogInterface dialog, int which) {
        // The null view means there is no switch to restore if a check or the request fails. The
        // request carries value 0.
        if (checkGpsBound(null)) {
            toggleLoading(true);
            CarSetBean carInfoBean = new CarSetBean(carInfo.getCarId(), 0);
            ApiClient.getInstance().learnRemoteControlCode(createSwitchCallback(null), carInfoBean);
        }
    }

    protected void showZdPicker() {
        zdPicker.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // carInfo and the EventBus registration are set before super.onCreate, so carInfo is
        // already assigned if the base class's creation path reaches initData.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BaseCarEvent baseCarEvent) {
        // Type 3 closes the screen and type 4 reloads the settings. Other types are ignored.
        if (baseCarEvent.getType() == 3) {
            finish();
        }
        if (baseCarEvent.getType() == 4) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the intent extra there is no car to edit, so the screen closes.
        if (carInfo == null) {
            finish();
        }
    }

    protected void openHostAW() {
        HostAWActivity.start(carInfo);
    }

    protected void openMessage() {
        //消息
        MessageOpenActivity.start(carInfo.getCarId(), 2);
    }

}
