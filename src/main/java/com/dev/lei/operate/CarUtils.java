package com.dev.lei.operate;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.app.AppStorage;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.ui.CarRenewActivity;

/**
 * 车辆相关的小工具：服务到期检查、数字解析、输入框取值。
 */
public class CarUtils {

    private CarUtils() {
    }

    /**
     * 检查车辆服务是否到期，到期且 showDialog 时弹出续费提示。
     *
     * @return true 表示已到期（调用方应中止操作）
     */
    public static boolean checkServiceExpired(boolean showDialog, CarInfoBean car, Activity activity, String src) {
        boolean expired = AppUtil.isServiceExpired(car);
        LogUtils.d("checkServiceExpired from " + src + ": " + expired);
        if (expired && showDialog && activity != null && !activity.isFinishing()) {
            showRenewDialog(car, activity);
        }
        return expired;
    }

    /**
     * isCheckService 为 false 时不做检查。
     *
     * @return true 表示服务已到期
     */
    public static boolean checkService(boolean isCheckService, CarInfoBean car, Activity activity, String src) {
        return isCheckService && checkServiceExpired(true, car, activity, src);
    }

    private static void showRenewDialog(CarInfoBean car, Activity activity) {
        AppStorage.INSTANCE.recordServiceAlert(car.getCarId());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_notify)
                .setMessage("[" + car.getPlateNo() + "]" + activity.getString(R.string.hint_service_past_due_nor))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.renew, (dialog, which) -> {
                    if (car.getGps() != null) {
                        CarRenewActivity.start2(car.getGps().getGpsId(), car.getCarId());
                    }
                })
                .show();
    }

    /**
     * 车速转动画档位：车速越高档位越小（刷新间隔 = 70ms * 档位），无效值返回 0。
     */
    public static int speedLevelOf(String speed) {
        int s = parseFloatToInt(speed);
        if (s < 0) {
            return 0;
        }
        if (s == 0) {
            return 5;
        }
        if (s < 20) {
            return 4;
        }
        if (s < 40) {
            return 3;
        }
        if (s < 60) {
            return 2;
        }
        return 1;
    }

    /** "35.6" -> 35，无法解析返回 0 */
    public static int parseFloatToInt(String text) {
        try {
            return (int) Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 无法解析返回 0 */
    public static int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTextTrimmed(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString().trim();
    }
}
