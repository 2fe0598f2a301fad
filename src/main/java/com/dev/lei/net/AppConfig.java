/*
 * Central source of network endpoints, client credentials and app switches. Most values are read
 * from string resources of the running application, so the app context must be available, and
 * several switches are flags stored as strings in those resources. It also decides locale-driven
 * behaviour through isNotChinese, which ApiCallback and HttpCode use to choose localized messages,
 * and turns a Bluetooth device name into a display model name.
 */
package com.dev.lei.net;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.operate.LanguageManager;
import com.dev.lei.utils.UserSession;

import app.meta.AppVersion;

import java.util.Locale;

public class AppConfig {
    /**
     * Default backend root; it ends with a slash so paths such as FAQ_PATH can be appended
     * directly.
     */
    private static final String BASE_URL = "https://api.vendor.example:9000/";


    public static final String WEB_HOST = "https://www.vendor.example";
    //常见问题路径 + appId
    public static final String FAQ_PATH = "App/Faq/Index/";
    public static boolean debugMode = false;
    public static final boolean DEBUG = AppVersion.DEBUG;
    //隐私政策、用户协议网址, %s 为 appId
    public static final String privacyUrl = WEB_HOST + "/App/Privacy/Index/%s";
    public static final String agreementUrl = WEB_HOST + "/App/Agreement/Index/%s";

    public static final int TIMEOUT_SECONDS = 30;


    public static String getAppId() {
        return Utils.getApp().getString(R.string.app_id_51);
    }

    // 后端地址: 设置 app.base.url 指向本机的后端 (测试、演示), 否则为正式地址
    public static String getBaseUrl() {
        // A JVM system property app.base.url, when set, wins over BASE_URL; the chosen value is
        // logged at debug level on every call.
        String base = System.getProperty("app.base.url", BASE_URL);
        LogUtils.d("base:" + base);
        return base;
    }

    public static String getBuglyId() {
        return Utils.getApp().getResources().getString(R.string.bugly_id);
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_KEY = "YOUR_CLIENT_SECRET";

    //常见问题网址
    public static String getFaqUrl(){
        // Plain concatenation: an app.base.url override without a trailing slash would run
        // straight into FAQ_PATH with no separator.
        return getBaseUrl()+FAQ_PATH+ AppConfig.getAppId();
    }

    //帮助网址
    public static String getHelpUrl() {
        return getFaqUrl();
    }

    public static String getToken() {
        return UserSession.getInstance().getUser().getAccess_token();
    }

    public static String getAppType() {
        return CarType.type();
    }

    //应用列表网址
    public static String getAppUrlList() {
        return Utils.getApp().getString(R.string.url_list_app);
    }

    //三方列表网址
    public static String getThirdUrlList() {
        return Utils.getApp().getString(R.string.url_list_third);
    }


    //token过期时间
    public static long getExpireDuration() {
        // 20 days in milliseconds, 1,728,000,000, computed in int arithmetic before widening to
        // long; more than 24 days would overflow int.
        return 20*24*60*60*1000;
    }

    //QQ ID
    public static String getQqId() {
        return Utils.getApp().getString(R.string.qq_id);
    }

    //QQ server
    public static String getQqServer() {
        return Utils.getApp().getString(R.string.qq_ser);
    }

    //微信账号
    public static String getWxId() {
        return Utils.getApp().getString(R.string.wx_id);
    }

    public static String getWxAppId() {
        return getWxId();
    }

    //微信ser
    public static String getWxServer() {
        return Utils.getApp().getString(R.string.wx_ser);
    }

    //用户协议网址
    public static String getUserUrl() {
        return Utils.getApp().getString(R.string.url_user);
    }

    //隐私权政策网址
    public static String getPrivacyUrl() {
        return Utils.getApp().getString(R.string.url_ys);
    }

    public static boolean isNotChinese(){
        // Compares only the language code, so regional Chinese variants such as zh_TW count as
        // Chinese, and every other language, not just English, counts as not Chinese.
        Locale locale = LanguageManager.getInstance().resolveLocale(Utils.getApp());
        Locale chineseLocale = new Locale("zh");
        return !locale.getLanguage().equals(chineseLocale.getLanguage());
    }

    public static boolean isEnglish() {
        // Same result as isNotChinese: true for any non-Chinese language.
        return isNotChinese();
    }

    public static boolean isMultiLanguage() {
        return LanguageManager.getInstance().getLanguages().size() > 1;
    }

    public static boolean needCountryList() {
        // These resource flags count as on only when the string is exactly "1".
        return "1".equals(Utils.getApp().getString(R.string.need_country_list));
    }

    public static boolean isDirectLogin() {
        return "1".equals(Utils.getApp().getString(R.string.direct_login));
    }

    public static boolean isSpecialCar() {
        return CarType.isCar9() || CarType.isCar32();
    }

    public static String getDeviceModelName(String bluetoothName) {
        String res = "";
        String[] brandModeNames = {"", "QH-DK01-8012HA-", "ZL-BT02-8012HB-", "QH-DK02-8018-", "QH-DK03-8018-", "", "QH-DK05-8018-"};
        try {
            // Names shorter than 12 characters, a null name and any parse failure all yield an
            // empty string.
            if (bluetoothName.length() >= 12) {
                // The name is read as hex: byte 2 comes from characters 4-5, and the model suffix
                // is characters 6 to 11.
                byte[] brandModeValue = ConvertUtils.hexString2Bytes(bluetoothName);
                String deviceName = bluetoothName.substring(6, 12);
                //第3个字节为型号索引
                int index = brandModeValue[2] & 0xff;
                // For "AABB03C1D2E3", byte 2 is 0x03, giving "QH-DK02-8018-C1D2E3"; indexes 0 and
                // 5 have an empty prefix, and index 16 gives "16-C1D2E3".
                if (index < brandModeNames.length) {
                    res = brandModeNames[index] + deviceName;
                } else {
                    res = index + "-" + deviceName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean isWxJcSupported() {
        String support = Utils.getApp().getString(R.string.support_wx_jc);
        return "1".equals(support);
    }
}
