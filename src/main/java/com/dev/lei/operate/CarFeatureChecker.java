package com.dev.lei.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.fragment.Car10Fragment;
import com.dev.lei.view.fragment.Car12Fragment;
import com.dev.lei.view.fragment.Car13Fragment;
import com.dev.lei.view.fragment.Car14Fragment;
import com.dev.lei.view.fragment.Car15Fragment;
import com.dev.lei.view.fragment.Car16Fragment;
import com.dev.lei.view.fragment.Car17Fragment;
import com.dev.lei.view.fragment.Car18Fragment;
import com.dev.lei.view.fragment.Car19Fragment;
import com.dev.lei.view.fragment.Car20Fragment;
import com.dev.lei.view.fragment.Car21Fragment;
import com.dev.lei.view.fragment.Car22Fragment;
import com.dev.lei.view.fragment.Car23Fragment;
import com.dev.lei.view.fragment.Car24Fragment;
import com.dev.lei.view.fragment.Car25Fragment;
import com.dev.lei.view.fragment.Car27Fragment;
import com.dev.lei.view.fragment.Car28Fragment;
import com.dev.lei.view.fragment.Car29Fragment;
import com.dev.lei.view.fragment.Car30Fragment;
import com.dev.lei.view.fragment.Car31Fragment;
import com.dev.lei.view.fragment.Car32Fragment;
import com.dev.lei.view.fragment.Car38Fragment;
import com.dev.lei.view.fragment.Car4Fragment;
import com.dev.lei.view.fragment.Car8Fragment;
import com.dev.lei.view.fragment.Car9Fragment;
import com.dev.lei.view.fragment.MainFragment;
import com.dev.lei.view.fragment.MainFragment2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 按车型（包名后缀，见 CarType）选择控车页面，以及车速/温度等数据的解析与功能限制检查。
 */
public class CarFeatureChecker {

    private CarFeatureChecker() {
    }

    /**
     * 当前车型的控车页面；v4 按日/夜间模式用 car4 包里的页面。
     */
    public static BaseCarFragment createCarFragment() {
        if (CarType.isCar4()) {
            return UserSession.getInstance().isNightMode()
                    ? new com.dev.lei.car4.ui.Car4FragmentNew() : new com.dev.lei.car4.ui.Car4Fragment();
        }
        if (CarType.isCar8()) return new Car8Fragment();
        if (CarType.isCar9()) return new Car9Fragment();
        if (CarType.isCar10()) return new Car10Fragment();
        if (CarType.isCar12()) return new Car12Fragment();
        if (CarType.isCar13()) return new Car13Fragment();
        if (CarType.isCar14()) return new Car14Fragment();
        if (CarType.isCar15()) return new Car15Fragment();
        if (CarType.isCar16()) return new Car16Fragment();
        if (CarType.isCar17()) return new Car17Fragment();
        if (CarType.isCar18()) return new Car18Fragment();
        if (CarType.isCar19()) return new Car19Fragment();
        if (CarType.isCar20()) return new Car20Fragment();
        if (CarType.isCar21()) return new Car21Fragment();
        if (CarType.isCar22()) return new Car22Fragment();
        if (CarType.isCar23()) return new Car23Fragment();
        if (CarType.isCar24()) return new Car24Fragment();
        if (CarType.isCar25()) return new Car25Fragment();
        if (CarType.isCar27()) return new Car27Fragment();
        if (CarType.isCar28()) return new Car28Fragment();
        if (CarType.isCar29()) return new Car29Fragment();
        if (CarType.isCar30()) return new Car30Fragment();
        if (CarType.isCar31()) return new Car31Fragment();
        if (CarType.isCar32()) return new Car32Fragment();
        if (CarType.type().endsWith("v38")) return new Car38Fragment();
        // 其他车型（含 v26）用通用页面
        return new Car4Fragment();
    }

    /** 菜单第一页：控车页 */
    public static BaseFragment createFragment() {
        return createCarFragment();
    }

    /**
     * 主界面的容器页面（与 MainActivity.createMainFragment 的分组一致）。
     */
    public static BaseFragment createMainFragment() {
        if (CarType.isCar4()) {
            return new com.dev.lei.car4.ui.MainFragment();
        }
        if (CarType.isCar8() || CarType.isCar19() || CarType.isCar21()
                || CarType.isCar24() || CarType.isCar25() || CarType.isCar26()
                || CarType.isCar27() || CarType.isCar28() || CarType.isCar29()
                || CarType.isCar30() || CarType.isCar9() || CarType.isCar32()) {
            return new MainFragment2();
        }
        return new MainFragment();
    }

    /**
     * 查看位置是否受限：授权车辆没有位置权限，或服务已到期。
     *
     * @param showHint 受限时是否提示
     * @return true 表示受限
     */
    public static boolean isRestricted(boolean showHint, CarInfoBean car, Activity activity) {
        if (car == null) {
            return true;
        }
        if (!car.hasPermissionLocation()) {
            if (showHint) {
                DialogHelper.getInstance().showNoLocatePermission();
            }
            return true;
        }
        return CarUtils.checkServiceExpired(showHint, car, activity, "isRestricted");
    }

    // ---------- 数据解析 ----------

    /** 车速文本转整数，"-1"/空/非法为 0 */
    public static int parseSpeed(String speed) {
        return Math.max(0, toInt(speed));
    }

    /** 车速对应的路面动画档位（刷新间隔 = 70ms * 档位） */
    public static int parseSpeedLevel(String speed) {
        return CarUtils.speedLevelOf(speed);
    }

    /** 车轮转动间隔档位，与路面动画一致 */
    public static int getWheelInterval(String speed) {
        return CarUtils.speedLevelOf(speed);
    }

    /** 车速是否有效（非空且不为 -1） */
    public static boolean check(String speed) {
        boolean valid = !StringUtils.isEmpty(speed) && !"-1".equals(speed.trim());
        if (!valid) {
            LogUtils.d("invalid speed: " + speed);
        }
        return valid;
    }

    /** 可带小数的文本转整数，无法解析返回 0 */
    public static int toInt(String text) {
        return (int) toDouble(text);
    }

    /** 无法解析返回 0 */
    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String text) {
        return toDouble(text);
    }

    public static String getText(TextView view) {
        return CarUtils.getTextTrimmed(view);
    }

    /** 生成二维码并显示到 imageView */
    public static void createQrCode(String content, ImageView imageView, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            LogUtils.e("createQrCode failed: " + e.getMessage());
        }
    }
}
