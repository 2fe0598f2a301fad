package com.dev.lei.view.widget;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.fragment.BaseCarFragment;

/**
 * 车控页附加控制：空调弹窗、一键开关窗、左右后门（侧滑门）
 */
public class CarControlHelper extends AirController {
    // 后门指令码（与空调指令同帧格式 241C08xx...24）
    private static final int CMD_LEFT_REAR_OPEN = 0x31;
    private static final int CMD_LEFT_REAR_CLOSE = 0x32;
    private static final int CMD_RIGHT_REAR_OPEN = 0x33;
    private static final int CMD_RIGHT_REAR_CLOSE = 0x34;

    public CarControlHelper(BaseCarFragment fragment) {
        super(fragment);
    }

    public void showAirControl(View anchor) {
        show(anchor);
    }

    public void onAirStatusChanged(AirStatusEvent event) {
        onAirStatus(event);
    }

    /** 一键关窗(true)/开窗(false)，先弹确认框 */
    public void controlWindows(boolean close) {
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car == null) {
            return;
        }
        DialogHelper.getInstance().showAlert(Utils.getApp().getString(R.string.hint_control), Utils.getApp().getString(R.string.confirm),
                (dialog, which) -> {
                    DialogHelper.getInstance().showLoading("执行中...", true);
                    if (close) {
                        ApiClient.getInstance().setUpWindow(car.getCarId(), resultCallback);
                    } else {
                        ApiClient.getInstance().setDownWindow(car.getCarId(), resultCallback);
                    }
                }, (dialog, which) -> {
                });
    }

    public void controlWindow(boolean close) {
        controlWindows(close);
    }

    public void controlLeftRearDoor(boolean open) {
        sendCommand(open ? CMD_LEFT_REAR_OPEN : CMD_LEFT_REAR_CLOSE);
    }

    public void controlRightRearDoor(boolean open) {
        sendCommand(open ? CMD_RIGHT_REAR_OPEN : CMD_RIGHT_REAR_CLOSE);
    }

    private void sendCommand(int code) {
        if (fragment == null) {
            return;
        }
        String hex = "241C08" + AppUtil.intToHex(code) + "0000000000000024";
        int way = fragment.checkControlEnable(hex);
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (way == 2) {
            BleCommandController.getInstance().sendCommand(hex, true);
        } else if (way == 1 && car != null) {
            DialogHelper.getInstance().showLoading("执行中...", true);
            ApiClient.getInstance().sendAirControl(car.getCarId(), code + "", resultCallback);
        }
    }

    private final HttpCallback<Object> resultCallback = new HttpCallback<Object>() {
        @Override
        public void onError(int errCode, String msg, Throwable t) {
            DialogHelper.getInstance().dismissLoading();
            ToastUtils.showShort(msg);
        }

        @Override
        public void onSuccess(Object data, String msg) {
            DialogHelper.getInstance().dismissLoading();
            ToastUtils.showShort(msg);
        }
    };
}
