/*
 * Carries out air-conditioning and window commands for the current car and reports results to an
 * AirControlListener. The constructor runs init, which restores saved flags from the session and
 * loads the air settings. Each control action first checks control permission; air commands go
 * over BLE when the command controller is connected and otherwise over HTTP behind a loading
 * dialog, while power, circulation and window calls always use HTTP.
 */
package com.dev.lei.app.delegate;

import android.content.Context;
import android.content.DialogInterface;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;

import java.util.List;

public class CarAirDelegate {
    private Context context;
    private AirControlListener listener;
    /**
     * Copies of the session flags read in init and handed to onStateRestored; nothing here changes
     * them afterwards.
     */
    private boolean acPowered, acAuto, acCirculate;

    public CarAirDelegate(Context context, AirControlListener listener) {
        this.context = context;
        this.listener = listener;
        init(this.context);
    }

    /**
     * Static access so PowerOnCallback and PowerOffCallback, which are separate classes, can reach
     * the listener.
     */
    static AirControlListener getListener(CarAirDelegate delegate) {
        return delegate.listener;
    }

    /**
     * The dialog closes first; the up-window call reports through PowerOnCallback and down-window
     * through PowerOffCallback, so the listener sees onPowerChanged(true) or
     * onPowerChanged(false).
     */
    private void toggleWindow(boolean open, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (open) {
            showLoading();
            ApiClient.getInstance().setUpWindow(UserSession.getCurrentCarId(), new PowerOnCallback(this));
        } else {
            showLoading();
            ApiClient.getInstance().setDownWindow(UserSession.getCurrentCarId(), new PowerOffCallback(this));
        }
    }

    /**
     * Nothing is sent when permission is refused or no current car is set.
     */
    public void sendAirCommand(int command, String bleHex) {
        if (checkPermission()) {
            CarInfoBean car = UserSession.getInstance().getCurrentCar();
            if (car != null) {
                // Over BLE the listener is told right after the frame is handed off; over HTTP
                // only after the server succeeds, and an error just shows a toast.
                if (BleCommandController.getInstance().isConnected()) {
                    // The frame is 241C08, then AppUtil.intToHex(command), then 0000000000000024,
                    // so its length depends on how many digits intToHex returns.
                    String mHex = "241C08" + AppUtil.intToHex(command) + "0000000000000024";
                    BleCommandController.getInstance().sendCommand(mHex, false);
                    listener.onCommandSent(command);
                } else {
                    showLoading();
                    // Over HTTP the command goes as a decimal string, for example 23 becomes "23".
                    ApiClient.getInstance().sendAirControl(
                            car.getCarId(),
                            command + "", new HttpCallback<Object>() {
                                @Override
                                public void onError(int code, String message, Throwable th) {
                                    hideLoading();
                                    ToastUtils.showShort(message + code);
                                }

                                @Override
                                public void onSuccess(Object data, String msg) {
                                    listener.onCommandSent(command);
                                    hideLoading();
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Presets and up/down actions differ only by command number: A 23, B 21, C 19, D 1, fan 3 up
     * and 2 down, temperature 5 and 4, mode 10 and 9.
     */
    public void sendPresetA() {
        sendAirCommand(23, "8302000078");
    }

    public void sendPresetB() {
        sendAirCommand(21, "");
    }

    public void sendPresetC() {
        sendAirCommand(19, "");
    }

    public void sendPresetD() {
        sendAirCommand(1, "8302010079");
    }

    public void sendFanCommand(boolean up) {
        sendAirCommand(up ? 3 : 2, up ? "830240003A" : "83028000FA");
    }

    public void sendTempCommand(boolean up) {
        sendAirCommand(up ? 5 : 4, up ? "830210006A" : "830220005A");
    }

    public void sendModeCommand(boolean up) {
        sendAirCommand(up ? 10 : 9, up ? "8302040076" : "8302080072");
    }

    /**
     * Sends the requested value through setCarSwitchValue; the listener hears only on success.
     */
    public void setAcPower(final boolean on) {
        if (!checkPermission()) {
            return;
        }
        showLoading();
        ApiClient.getInstance().setCarSwitchValue(UserSession.getCurrentCarId(), on, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String message, Throwable th) {
                hideLoading();
                ToastUtils.showLong(message + code);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                listener.onCirculateChanged(on);
                hideLoading();
                ToastUtils.showLong(msg);
            }
        });
    }

    public void setAcCirculate(final boolean on) {
        if (!checkPermission()) {
            return;
        }
        showLoading();
        ApiClient.getInstance().setCarOptionFlag(UserSession.getCurrentCarId(), on, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String message, Throwable th) {
                hideLoading();
                ToastUtils.showLong(message + code);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                hideLoading();
                CarAirDelegate.this.listener.onCirculateChanged(on);
                ToastUtils.showLong(msg);
            }
        });
    }

    /**
     * When confirmed, open goes to toggleWindow unchanged; the cancel button only closes the
     * dialog.
     */
    public void confirmWindow(boolean open) {
        if (!checkPermission()) {
            return;
        }
        String title = open ? "确定关闭车窗?" : "确定打开车窗?";
        DialogHelper.getInstance().showAlert(title, "确定", (dialog, which) -> toggleWindow(open, dialog, which), (dialog, which) -> {
        });
    }

    /**
     * With no current car the listener gets an empty AirSetBean at once; otherwise the first
     * server entry, or an empty bean for an empty list. On error the listener is not called.
     */
    public void loadAirSet() {
        String carId = UserSession.getCurrentCarId();
        if (StringUtils.isEmpty(carId)) {
            listener.onAirSetLoaded(new AirSetBean());
            return;
        }
        ApiClient.getInstance().getAirSet(carId, new HttpCallback<List<AirSetBean>>() {
            @Override
            public void onError(int code, String message, Throwable th) {
            }

            @Override
            public void onSuccess(List<AirSetBean> data, String msg) {
                listener.onAirSetLoaded(data.isEmpty() ? new AirSetBean() : data.get(0));
            }
        });
    }

    /**
     * Permission defaults to true, so with no current car every action is allowed; a refusal shows
     * the no-permission dialog before returning false.
     */
    public boolean checkPermission() {
        boolean hasPermission = true;
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car != null) {
            hasPermission = car.hasPermissionCtrl();
        }
        if (!hasPermission) {
            DialogHelper.getInstance().showNoControlPermission();
        }
        return hasPermission;
    }


    protected void hideLoading() {
        DialogHelper.getInstance().dismissLoading();
    }

    /**
     * Runs from the constructor after listener is set, so the listener gets onInit before
     * onStateRestored and before any air settings arrive.
     */
    public void init(Context context) {
        listener.onInit(context);
        acPowered = UserSession.getInstance().isAcPowered();
        acAuto = UserSession.getInstance().isAcAuto();
        acCirculate = UserSession.getInstance().isAcCirculate();
        listener.onStateRestored(acPowered, acAuto, acCirculate);
        loadAirSet();
    }

    protected void showLoading() {
        DialogHelper.getInstance().showLoading("执行中...", true);
    }

    public interface AirControlListener {

        void onInit(Context context);

        void onStateRestored(boolean powered, boolean auto, boolean circulate);

        void onWindowChanged(boolean open);

        void onModeChanged(boolean auto, boolean powered);

        void onPowerChanged(boolean on);

        void onCirculateChanged(boolean on);

        void onCommandSent(int command);

        void onAirSetLoaded(AirSetBean set);

        void onAirStatus(AirStatusEvent event);

        void release();
    }
}
