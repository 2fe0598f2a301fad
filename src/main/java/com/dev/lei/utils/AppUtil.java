package com.dev.lei.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dev.lei.mode.bean.CarInfoBean;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具: 蓝牙参数帧编解码、数字解析、系统信息等
 * 参数帧格式: [code][len][data...], 24 帧: 24 [cmd][len][data...] 24
 */
public class AppUtil {

    // ---------- 十六进制 ----------

    /** 1 字节, 2 位十六进制 */
    public static String intToHex(int value) {
        return String.format("%02X", value & 0xFF);
    }

    public static String toHex(int value) {
        return intToHex(value);
    }

    public static String toHexByte(int value) {
        return intToHex(value);
    }

    /** 2 字节, 4 位十六进制 */
    public static String toHexWord(int value) {
        return String.format("%04X", value & 0xFFFF);
    }

    // ---------- 参数帧 ----------

    /** 编码参数: code + 长度 + 内容(ASCII) */
    public static String buildParamCommand(String value, int code) {
        byte[] data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        return intToHex(code) + intToHex(data.length) + ConvertUtils.bytes2HexString(data);
    }

    /** 同 buildParamCommand, 由调用方加 24 帧头尾 */
    public static String encodeParamField(String value, int code) {
        return buildParamCommand(value, code);
    }

    /** 解析 [code][len][data] 中的字符串 */
    public static String parseParamValue(byte[] response) {
        return readString(response, 1);
    }

    public static String bytesToString(byte[] raw) {
        return readString(raw, 1);
    }

    /** 解析 24 [cmd][len][data] 24 中的字符串 */
    public static String parseResponseValue(String hex, byte[] response) {
        return readString(response, 2);
    }

    public static String decodeBytes(String value, byte[] raw) {
        return readString(raw, 2);
    }

    private static String readString(byte[] raw, int lenIndex) {
        if (raw == null || raw.length <= lenIndex) {
            return "";
        }
        int start = lenIndex + 1;
        int len = Math.min(raw[lenIndex] & 0xFF, raw.length - start);
        if (len <= 0) {
            return "";
        }
        return new String(raw, start, len, StandardCharsets.UTF_8).replace("\u0000", "").trim();
    }

    // ---------- 数字 ----------

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    // ---------- 时间 ----------

    /** 某年某月(1-12)的天数 */
    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 时间字符串比较, 新的在前 */
    public static int compareTime(String t1, String t2) {
        long m1 = TextUtils.isEmpty(t1) ? 0 : TimeUtils.string2Millis(t1);
        long m2 = TextUtils.isEmpty(t2) ? 0 : TimeUtils.string2Millis(t2);
        if (m1 == -1 || m2 == -1) {
            return String.valueOf(t2).compareTo(String.valueOf(t1));
        }
        return Long.compare(m2, m1);
    }

    /** mode 1: 日期, 2: 时分, 3: 日期+时分, 其他: 完整时间 */
    public static String formatTime(long millis, int mode) {
        String pattern;
        switch (mode) {
            case 1:
                pattern = "yyyy-MM-dd";
                break;
            case 2:
                pattern = "HH:mm";
                break;
            case 3:
                pattern = "yyyy-MM-dd HH:mm";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** 服务到期时间(yyyy-MM-dd HH:mm)已过 */
    public static boolean isServiceExpired(CarInfoBean car) {
        if (car == null || TextUtils.isEmpty(car.getServiceExpireTime())) {
            return false;
        }
        Date date = TimeUtils.string2Date(car.getServiceExpireTime() + ":00");
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    public static boolean isValidCar(CarInfoBean car) {
        return car != null && !TextUtils.isEmpty(car.getCarId());
    }

    // ---------- 输入 ----------

    public static String getInputText(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString().trim();
    }

    /** 手机号(纯数字)或邮箱 */
    public static boolean isValidAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return RegexUtils.isEmail(account) || RegexUtils.isMatch("^\\d{5,15}$", account);
    }

    /** 微信分享签名: SHA1 小写 */
    public static String sign(String content) {
        return EncryptUtils.encryptSHA1ToString(content).toLowerCase(Locale.US);
    }

    /** 默认区号: 中文为 +86, 其他按系统国家匹配 area_code.txt */
    public static String getAreaCode(Context context) {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage()) || TextUtils.isEmpty(locale.getCountry())) {
            return "+86";
        }
        try {
            String json = new AssetReader().readAssetText(context, "area_code.txt");
            String country = locale.getDisplayCountry(Locale.ENGLISH);
            org.json.JSONArray array = new org.json.JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject o = array.getJSONObject(i);
                if (country.equalsIgnoreCase(o.optString("ename"))) {
                    return "+" + o.optString("areanum");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "+86";
    }

    // ---------- 系统 ----------

    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    public static boolean isIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(Utils.getApp().getPackageName());
    }

    public static void openAppSettings(Activity activity) {
        AppUtils.launchAppDetailsSettings();
    }

    public static boolean isAppInstalled(String pkg) {
        return AppUtils.isAppInstalled(pkg);
    }

    /** 包名最后一段, 如 v4 */
    public static String getVersionSuffix() {
        String pkg = AppUtils.getAppPackageName();
        return pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    public static String getBuildSuffix() {
        return AppUtils.isAppDebug() ? "-debug" : "";
    }

    // ---------- 图片 ----------

    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    /** mode: 车型图片地址或本地文件路径 */
    public static void loadCarImage(ImageView view, String mode) {
        Glide.with(view).load(mode).into(view);
    }
}
