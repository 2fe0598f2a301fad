/*
 * Abstract base for a climate and window control popup. The constructor calls init, which runs the
 * subclass's initViews, seeds the isOn/isAutoMode/isSync flags, pushes them to updateState and
 * then asks the server for settings. Because this happens inside the super constructor, subclass
 * field initializers have not run yet when initViews and updateState are called. Each user action
 * checks control permission, shows the loading dialog and sends the command over BLE or ApiClient.
 * On success it calls an abstract on...Set hook so the subclass updates its views; on error it
 * dismisses loading and toasts the message followed by the code.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;

import java.util.List;

public abstract class AirPopBase {
    /**
     * Shared view state: init fills these flags, and subclasses read them.
     */
    protected boolean isSync, isOn, isAutoMode;

    public AirPopBase(Context c) {
        init(c);
    }

    /**
     * The dialog is dismissed before the request goes out. true goes to setUpWindow and ends in
     * onPowerSet(true) through PowerOnCallback; false goes to setDownWindow and ends in
     * onPowerSet(false) through PowerOffCallback.
     */
    private void onConfirm(boolean power, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (power) {
            showLoading();
            ApiClient.getInstance().setUpWindow(UserSession.getCurrentCarId(), new PowerOnCallback(this));
        } else {
            showLoading();
            ApiClient.getInstance().setDownWindow(UserSession.getCurrentCarId(), new PowerOffCallback(this));
        }
    }

    protected void setTemperature(int i) {
        if (!checkPermission()) {
            return;
        }
        // checkPermission lets a missing car through, so this null check is what stops the command
        // when no car is selected; it returns without any message.
        CarInfoBean bean = UserSession.getInstance().getCurrentCar();
        if (bean == null) {
            return;
        }
        // Send the temperature command directly when the device is connected
        if (BleCommandController.getInstance().isConnected()) {
            // The temperature is hex-encoded by AppUtil.intToHex and placed between a fixed prefix
            // and suffix to form a single BLE frame.
            String hex = "241C08" + AppUtil.intToHex(i) + "0000000000000024";
            BleCommandController.getInstance().sendCommand(hex, false);
            // Over BLE the view is updated as soon as the frame is sent, without waiting for any
            // reply. The HTTP branch below updates it only on success.
            onTempSet(i);
        } else {
            showLoading();
            // The temperature goes to the server as a decimal string, for example 24 becomes "24".
            ApiClient.getInstance().sendAirControl(bean.getCarId(), i + "", new HttpCallback<Object>() {
                @Override
                public void onError(int code, String str, Throwable e) {
                    dismissLoading();
                    ToastUtils.showShort(str + code);
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    onTempSet(i);
                    dismissLoading();
                }
            });
        }
    }

    public void setDefrost(final boolean defrost) {
        if (!checkPermission()) {
            return;
        }
        showLoading();
        ApiClient.getInstance().setCarSwitchValue(UserSession.getCurrentCarId(), defrost, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String str, Throwable e) {
                dismissLoading();
                ToastUtils.showLong(str + code);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                onDefrostSet(defrost);
                dismissLoading();
                ToastUtils.showLong(msg);
            }
        });
    }

    public void setRecycle(final boolean recycle) {
        if (!checkPermission()) {
            return;
        }
        showLoading();
        ApiClient.getInstance().setCarOptionFlag(UserSession.getCurrentCarId(), recycle, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String str, Throwable e) {
                dismissLoading();
                ToastUtils.showLong(str + code);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                dismissLoading();
                // Here loading is dismissed before the view hook runs, the reverse of setDefrost;
                // both end with the server's message as a toast.
                AirPopBase.this.onRecycleSet(recycle);
                ToastUtils.showLong(msg);
            }
        });
    }

    public void togglePower(final boolean power) {
        if (!checkPermission()) {
            return;
        }
        String title = power ? "确定关闭车窗?" : "确定打开车窗?";
        // The title is picked from power, and the positive button hands the same power value to
        // onConfirm. The negative button only closes the alert.
        DialogHelper.getInstance().showAlert(title, "确定", (dialog, which) -> onConfirm(power, dialog, which), (dialog, which) -> {
        });
    }

    public void loadSettings() {
        String carId = UserSession.getCurrentCarId();
        // With no current car the defaults of a fresh AirSetBean are applied at once, and no
        // request is made.
        if (StringUtils.isEmpty(carId)) {
            applySetting(new AirSetBean());
            return;
        }
        ApiClient.getInstance().getAirSet(carId, new HttpCallback<List<AirSetBean>>() {
            @Override
            public void onError(int code, String str, Throwable e) {

            }

            @Override
            public void onSuccess(List<AirSetBean> data, String msg) {
                // Only the first entry of the returned list is used, and an empty list falls back
                // to defaults. A failed request leaves the views as updateState set them.
                AirSetBean setBean = data.isEmpty() ? new AirSetBean() : data.get(0);
                applySetting(setBean);
            }
        });
    }

    public boolean checkPermission() {
        CarInfoBean bean = UserSession.getInstance().getCurrentCar();
        // With no current car, control is treated as allowed; otherwise the car bean decides. A
        // denial also shows the no-permission dialog, so callers only need to return.
        boolean has = bean != null ? bean.hasPermissionCtrl() : true;
        if (!has) {
            DialogHelper.getInstance().showNoControlPermission();
        }
        return has;
    }

    protected void dismissLoading() {
        DialogHelper.getInstance().dismissLoading();
    }

    protected abstract void initViews(Context c);

    protected void init(Context c) {
        initViews(c);
        // For the car types matched by isCarSupported, power is forced on and the other two flags
        // keep their false default. For all other cars the three flags come from the session.
        if (isCarSupported()) {
            isOn = true;
        } else {
            isOn = UserSession.getInstance().hasAirControl();
            isAutoMode = UserSession.getInstance().hasWindowControl();
            isSync = UserSession.getInstance().hasCdoorControl();
        }
        updateState(isOn, isAutoMode, isSync);
        // Loading runs after updateState, so applySetting may later overwrite the state set above
        // when the response arrives.
        loadSettings();
    }

    protected abstract void onTempSet(int temp);

    public abstract void onStatusEvent(AirStatusEvent event);

    protected abstract void onDefrostSet(boolean defrost);

    protected abstract void onRecycleSet(boolean recycle);

    protected abstract void onPowerSet(boolean isOn);

    public boolean isCarSupported() {
        return CarType.isCar24() || CarType.isCar29();
    }

    public abstract void refresh();

    protected abstract void updateView(boolean isSync, boolean isOn);

    abstract void applySetting(AirSetBean setting);

    protected void showLoading() {
        DialogHelper.getInstance().showLoading("执行中...", true);
    }

    protected abstract void updateState(boolean isOn, boolean isAutoMode, boolean isSync);
}
