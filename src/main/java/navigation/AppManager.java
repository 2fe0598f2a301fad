/*
 * Routes page requests to one static Navigator, which init sets to an AppNavigator. Every open
 * method calls getNavigator, which throws IllegalStateException until a navigator is set, so init
 * or setNavigator must run at startup. Some entry points share a target: open, openPage and
 * openCarList all reach openCarList, and start and openLocation both reach openLocation.
 */
package navigation;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;

import app.config.AppConfig;
import app.meta.AppNavigator;

/**
 * 路由管理者
 */
public class AppManager {

    /**
     * Static, so the navigator is shared by the singleton and every static call; setNavigator
     * replaces it for all callers.
     */
    private static Navigator navigator;

    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * 应用启动时安装本应用的页面跳转
     */
    public static void init(AppConfig config) {
        setNavigator(new AppNavigator());
    }

    public static Navigator getNavigator() {
        if (navigator == null) {
            throw new IllegalStateException("Router not initialized");
        }
        return navigator;
    }

    public static void setNavigator(Navigator navigator) {
        AppManager.navigator = navigator;
    }

    // 车辆列表
    public void open(Context context, String from) {
        getNavigator().openCarList(context, from);
    }

    public void openPage(Context context, String key) {
        getNavigator().openCarList(context, key);
    }

    public void openCarList(Context context, String newCarId) {
        getNavigator().openCarList(context, newCarId);
    }

    // 定位页面
    public void openLocation() {
        getNavigator().openLocation();
    }

    public void start() {
        getNavigator().openLocation();
    }

    public void openAccountPage(Activity activity, String account, boolean isPhone) {
        getNavigator().openRegister(activity, account, isPhone);
    }

    public void openAppSettings(Activity activity) {
        getNavigator().openFunctions(activity);
    }

    // 清除其他页面, 进入主界面
    public void finishAllActivities(Activity current) {
        // The main page is started before the others are finished; activities of the same class as
        // current are kept.
        getNavigator().openMain(current);
        ActivityUtils.finishOtherActivities(current.getClass());
    }

    public void removeActivity(Activity activity) {
        ActivityUtils.finishActivity(activity);
    }

    // 退出登录后回到登录页
    public void exit(Context context) {
        getNavigator().openLogin(context);
    }

}
