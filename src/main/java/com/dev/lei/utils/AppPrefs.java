package com.dev.lei.utils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.app.AppStatusCode;
import com.dev.lei.app.AppStatusManager;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.MenuBean;
import com.dev.lei.mode.bean.User;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用偏好：用户、当前车等由 UserSession 保存，这里只转调；其余开关存 SPUtils。
 */
public class AppPrefs {
    private static final AppPrefs instance = new AppPrefs();
    private final SPUtils sp = SPUtils.getInstance();
    private boolean carChanged;// 车辆管理页离开时是否换了车

    public interface LoginCallback {
        void onResult(boolean valid);
    }

    private AppPrefs() {
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    private static UserSession session() {
        return UserSession.getInstance();
    }

    // ---------- 当前车 ----------

    public static String getCurrentCarId() {
        return UserSession.getCurrentCarId();
    }

    // 空调设置按车ID查询
    public static String getCarNo() {
        return UserSession.getCurrentCarId();
    }

    // 当前车蓝牙终端号
    public static String getCurrentSn() {
        BluetoothBean bt = session().getBluetooth();
        return bt == null || bt.getTerminalNo() == null ? "" : bt.getTerminalNo();
    }

    public static String getBleMac() {
        return session().getMacAddress();
    }

    public static String getTargetMac() {
        return session().getMacAddress();
    }

    public CarInfoBean getCurrentCar() {
        return session().getCurrentCar();
    }

    public CarInfoBean getCarInfo() {
        return session().getCurrentCar();
    }

    public void setCurrentCar(CarInfoBean car) {
        session().setCurrentCar(car);
    }

    // 换账号时清掉缓存的当前车
    public void setCachedData(CarInfoBean car) {
        session().setCurrentCar(car);
    }

    public BluetoothBean getBluetoothBean() {
        return session().getBluetooth();
    }

    public void getCarList(boolean refreshCurrentCar, HttpCallback<List<CarInfoBean>> callback) {
        session().fetchCarList(refreshCurrentCar, callback);
    }

    // 缓存的车辆列表，withAuthorized=false 时去掉被授权的车
    public List<CarInfoBean> getCars(boolean withAuthorized) {
        List<CarInfoBean> cars = new ArrayList<>();
        List<CarInfoBean> all = getUser().getAllCar();
        if (all != null) {
            for (CarInfoBean car : all) {
                if (withAuthorized || !car.isAuthorizeCar()) cars.add(car);
            }
        }
        return cars;
    }

    // 车型4首页是否加空调页（同 car4 MainFragment：当前车有空调控制）
    public boolean hasCarList() {
        return session().hasAirControl();
    }

    public void setCarChanged(boolean changed) {
        carChanged = changed;
    }

    // ---------- 用户 ----------

    public User getUser() {
        return session().getUser();
    }

    public User getUserInfo() {
        return getUser();
    }

    public User getLoginInfo() {
        return getUser();
    }

    public User getCarCache() {
        return getUser();
    }

    public User getCarData() {
        return getUser();
    }

    public void saveUser() {
        session().saveUser();
    }

    public void getUserInfo(HttpCallback<List<UserInfoBean>> callback, boolean refresh) {
        session().fetchUserInfo(callback, refresh);
    }

    public void setCanAutoLogin(boolean canAutoLogin) {
        getUser().setCanAutoLogin(canAutoLogin);
        saveUser();
    }

    public void checkLogin(LoginCallback callback) {
        callback.onResult(session().isLogin() && !session().isTerLogin());
    }

    public String getSmsId() {
        return session().getLastSmsId();
    }

    // 活动ID（首页活动弹窗保存），活动收益等接口按它查询
    public static String getUserId() {
        return UserSession.getAdId();
    }

    public static void saveActivityId(String activityId) {
        SPUtils.getInstance().put("key_ad_id", activityId);
    }

    public void logout() {
        session().logout();
    }

    public void exit() {
        session().exitApp();
    }

    public void exitApp() {
        session().exitApp();
    }

    // 有页面操作，标记应用在前台
    public void markActive() {
        AppStatusManager.getInstance().setStatus(AppStatusCode.STATUS_FOREGROUND);
    }

    // 回到首页时检查未读消息
    public void refreshData() {
        session().checkMsgCircle();
    }

    // ---------- 启动、协议 ----------

    public boolean isFirstLaunch() {
        return sp.getBoolean("key_first_launch", true);
    }

    public void setFirstLaunch(boolean first) {
        sp.put("key_first_launch", first);
    }

    // 恢复应用功能设置的默认值
    public void resetDefaults() {
        for (String key : new String[]{"show_query", "key_car_color", "key_right_control", "show_aw_log", "key_show_air_function"}) {
            sp.remove(key);
        }
    }

    public long getNoticeTime() {
        return session().getAlertTime();
    }

    public void setNoticeTime(long time) {
        session().setAlertTime(time);
    }

    public boolean isAgreementAccepted() {
        return session().isReadLoginProtocol();
    }

    public void setAgreementAccepted(boolean accepted) {
        session().setReadLoginProtocol(accepted);
    }

    public String getServiceUrl() {
        return session().getYkxShop();
    }

    public void setShopUrl(String url) {
        session().setYkxShop(url);
    }

    // 首页菜单页：车控 + 已添加的页（序号逗号分隔，见 MenuFragmentFactory）
    public List<MenuBean> getMenuList(boolean withCar) {
        List<MenuBean> list = new ArrayList<>();
        if (withCar) list.add(new MenuBean(1));
        for (String s : sp.getString(AppConstants.MENU_ADD_KEY, "").split(",")) {
            if (!StringUtils.isEmpty(s) && !"1".equals(s.trim())) list.add(new MenuBean(Integer.parseInt(s.trim())));
        }
        return list;
    }

    // ---------- 应用功能开关 ----------

    public boolean isQueryEnabled() {
        return session().isShowQuery();
    }

    public void setQueryEnabled(boolean enabled) {
        session().setShowQuery(enabled);
    }

    public boolean isSearchEnabled() {
        return session().isShowQuery();
    }

    public boolean isCarControlEnabled() {
        return session().isRightControl();
    }

    public void setCarControlEnabled(boolean enabled) {
        session().setRightControl(enabled);
    }

    public boolean isControlOnRight() {
        return session().isRightControl();
    }

    public int getCarColorMode() {
        return session().getCarColor();
    }

    public void setCarColorMode(int mode) {
        session().setCarColor(mode);
    }

    public boolean isShowLog() {
        return session().isShowAwLog();
    }

    public void setShowLog(boolean show) {
        session().setShowAwLog(show);
    }

    public boolean isShowAirFunction() {
        return sp.getBoolean("key_show_air_function", false);
    }

    public boolean isAirFunctionShown() {
        return isShowAirFunction();
    }

    public void setShowAirFunction(boolean show) {
        sp.put("key_show_air_function", show);
    }

    // ---------- 当前车的空调、车窗、侧门开关 ----------

    public boolean isAirEnabled() {
        return session().isAirEnabled(getCurrentCarId());
    }

    public void setAirEnabled(boolean enabled) {
        session().setAirEnabled(getCurrentCarId(), enabled);
    }

    public boolean isWindowEnabled() {
        return session().isWindowOn(getCurrentCarId());
    }

    public void setWindowEnabled(boolean enabled) {
        session().setWindowOn(getCurrentCarId(), enabled);
    }

    public boolean isCdoorEnabled() {
        return session().isCdoorEnabled(getCurrentCarId());
    }

    public void setCdoorEnabled(boolean enabled) {
        session().setCdoorEnabled(getCurrentCarId(), enabled);
    }

    public boolean isSideDoorEnabled() {
        return isCdoorEnabled();
    }

    public boolean isCentralDoorEnabled() {
        return isCdoorEnabled();
    }

    // 更多功能菜单（空调 / 车窗 / 侧门）：车有该功能且已打开
    public boolean hasAirControl() {
        return session().hasAirControl();
    }

    public boolean hasDoorControl() {
        return session().hasCdoorControl();
    }

    public boolean hasAuxControl() {
        return session().hasCdoorControl();
    }

    public boolean hasExtraControl() {
        return session().hasWindowControl();
    }

    public boolean isAirControlEnabled() {
        return session().hasAirControl();
    }

    public boolean isWindowControlEnabled() {
        return session().hasWindowControl();
    }

    public boolean isSeatHeatEnabled() {
        return session().hasCdoorControl();
    }

    public boolean isMoreFuncEnabled() {
        return session().hasAirControl();
    }

    public boolean isMoreFuncAllowed() {
        return session().hasWindowControl();
    }

    public boolean isMoreFuncSupported() {
        return session().hasCdoorControl();
    }

    public void setMoreFuncOpened(boolean opened) {
        session().setMoreFuncAir(opened);
    }
}
