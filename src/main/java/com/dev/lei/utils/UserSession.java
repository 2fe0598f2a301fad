/*
 * Holds the signed-in user and the selected car as a process-wide singleton. It is backed by
 * SPUtils preferences, where the User object is stored as JSON under key_user and reloaded in the
 * constructor. Selecting a car fills in missing Bluetooth MAC addresses from ZLBLE's parameter
 * map, persists the user and posts EventBus events; only when the car really changes does it
 * reload box commands and refresh net data, and it then retargets ZLBLE at that car's terminals.
 * Network helpers fetch the car list, car details, user info and message state through ApiClient
 * and write the results back here. Feature checks combine function ids from the car's GPS and
 * Bluetooth records with per-car preference flags.
 */
package com.dev.lei.utils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CaptchaBean;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.User;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.mode.event.EventCarList;
import com.dev.lei.mode.event.EventChangeAppTitle;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.BleCommandStore;
import com.dev.lei.operate.CarNetDataOperate;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.push.PushConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennefen.zl.widget.AppWidgetUtil;
import com.rennefen.zllib.ble.BleAuthType;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBLEParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class UserSession {
    private SPUtils sp = SPUtils.getInstance();
    private Gson gson = new Gson();
    /**
     * Never null after construction: the constructor falls back to a new User, and logout replaces
     * it rather than clearing it.
     */
    private User user;
    /**
     * Loaded from the saved user at startup and kept in step with it by setCurrentCar. Logout
     * clears this field but leaves the car inside the saved user.
     */
    private CarInfoBean currentCar;
    /**
     * Kept in memory only and never persisted; it is filled by fetchCarDetails.
     */
    private CarDetailsBean carDetails;
    private CarNowInfoBean carNowInfo;
    /**
     * In-memory only, so it resets to false on each process start.
     */
    private boolean flag = false;


    /**
     * Restores the user from the JSON stored under key_user. When nothing is stored or parsing
     * fails, the finally block substitutes an empty User, so later code can call user methods
     * without a null check.
     */
    private UserSession() {
        try {
            String userJson = sp.getString("key_user");
            LogUtils.e("User:" + userJson);
            user = gson.fromJson(userJson, User.class);
            if(user == null) {
                currentCar = null;
            } else {
                currentCar = user.getCurrentCar();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(user == null) {
                user = new User();
            }
        }
    }
    /**
     * The holder idiom builds the instance lazily on the first call, when InstanceHolder is
     * initialised, and the JVM makes that initialisation thread-safe.
     */
    public static UserSession getInstance() {
        return InstanceHolder.getInstance();
    }
    //实例持有者
    private static class InstanceHolder {
        private static final UserSession instance = new UserSession();

        static UserSession getInstance() {
            return instance;
        }
    }

    /**
     * Only fills a missing MAC: it looks up the terminal number in ZLBLE's parameter map and
     * copies the MAC found there. An existing address, a null bean or an unknown terminal leave
     * the bean as it is. The same object is mutated and returned.
     */
    private BluetoothBean fillMacAddress(BluetoothBean bluetoothBean) {
        if(bluetoothBean != null) {
            ConcurrentHashMap<String, ZLBLEParam> listParam = ZLBLE.INSTANCE.getListParam();
            if(StringUtils.isEmpty(bluetoothBean.getMacAddress())) {
                String terminalNo = bluetoothBean.getTerminalNo();
                ZLBLEParam bleParam = listParam.get(terminalNo);
                if(bleParam != null && !StringUtils.isEmpty(bleParam.getMac())) {
                    bluetoothBean.setMacAddress(bleParam.getMac());
                }
            }

        }
        return bluetoothBean;
    }

    public static String getAdId() {
        return SPUtils.getInstance().getString("key_ad_id");
    }

    /**
     * Called from setCurrentCar after currentCar has been reassigned, so every step sees the new
     * value. When switching to no car, the event is still posted and loadBoxCommand receives null.
     */
    private void notifyCurrentCarChange() {
        //通知一些控制模块
        LogUtils.e("setCurrentCar:notifyCurrentCarChange");
        //第一步确保当前车发生改变
        EventBus.getDefault().post(new ChangeCurrentCarEvent(currentCar));
        //第二步 同步数据
        BleCommandStore.getInstance().loadBoxCommand(currentCar);
        CarNetDataOperate.getInstance().refreshIfReady();
    }

    /**
     * Static shortcut that returns an empty string rather than null when no car is selected.
     */
    public static String getCurrentCarId() {
        CarInfoBean currentCar = UserSession.getInstance().currentCar;
        if(currentCar == null) {
            return "";
        } else {
            return currentCar.getCarId();
        }
    }

    public CarInfoBean getCurrentCar() {
        return currentCar;
    }

    /**
     * Accepts null to clear the selection. Persisting, the title event and the BLE update happen
     * on every call; the reload in notifyCurrentCarChange happens only when the car differs.
     */
    public void setCurrentCar(CarInfoBean currentCar) {
        LogUtils.e("setCurrentCar1:" + currentCar);
        if(currentCar != null) {
            BluetoothBean bluetoothBean = fillMacAddress(currentCar.getBluetooth());
            currentCar.setBluetooth(bluetoothBean);
            BluetoothBean btNfc = fillMacAddress(currentCar.getBtNfc());
            currentCar.setBtNfc(btNfc);
            AppWidgetUtil.INSTANCE.updatePlateNo(Utils.getApp(), currentCar.getPlateNo());
        }

        LogUtils.e("setCurrentCar2:" + currentCar);
        // Posted on every call, even when the car is unchanged; a null car gives an empty title.
        EventBus.getDefault().post(new EventChangeAppTitle(null == currentCar? "" : currentCar.getAppTitle()));
        //如果不同，才通知一些控制模块
        CarInfoBean lastCar = this.currentCar;
        this.currentCar = currentCar;
        user.setCurrentCar(currentCar);
        saveUser();
        // Change rules: null to a car, a car to null, or one car to another that is not equal all
        // notify, while null to null and equal cars do not. For example, reselecting the same car
        // skips the reload but still saves the user and updates BLE.
        if(lastCar == null) {
            if(currentCar != null) {
                notifyCurrentCarChange();
            }
        } else {
            if (currentCar == null || !lastCar.equals(currentCar)) {
                notifyCurrentCarChange();
            }
        }
        // Runs even when the car is unchanged, so BLE targets pick up any MAC addresses just
        // filled in above.
        updateBleParams();
    }

    public boolean isShowDxtz() {
        // Defaults to true when never set, unlike most flags here, which default to false.
        return sp.getBoolean("KEY_SHOW_DXTZ", true);
    }

    public void setShowDxtz(boolean show) {
        sp.put("KEY_SHOW_DXTZ", show);
    }

    public long getMapKeyTime() {
        // Returns 0 when never stored.
        return sp.getLong("map_key_time", 0);
    }



    /**
     * Persists at once, then tries to register the push id; updatePushId does nothing when login
     * is false.
     */
    public void setLogin(boolean login) {
        user.setLogin(login);
        saveUser();
        updatePushId();
    }

    /**
     * Holds, per car, the receive time of the last message seen; it returns an empty string when
     * none is stored. checkMessageUnread compares incoming messages against this value.
     */
    public String getMsgLastTime(String carId) {
        String key = "msg_notice_" + carId;
        String v = sp.getString(key, "");
        LogUtils.e("getMsgLastTime " + key + " v " + v);
        return v;
    }

    public void setMapKeyTime(long mapKeyTime) {
        sp.put("map_key_time", mapKeyTime);
    }

    //夜晚模式
    public boolean isNightMode(){
        return sp.getBoolean("isNightMode", true);
    }

    public void setNightMode(boolean value){
        sp.put("isNightMode", value);
    }

    public String getPushId() {
        // The key includes the current push type, so each type keeps its own id; setPushId builds
        // the same key.
        String key = "key_push_" + PushConfig.pushType;
        return sp.getString(key, "");
    }

    public void setShowQuery(boolean value) {
        sp.put("show_query", value);
    }

    public boolean isShowQuery() {
        return sp.getBoolean("show_query");
    }

    public void setReadLoginProtocol(boolean value) {
        sp.put("key_read_login_protocol", value);
    }

    public boolean isShowAwLog() {
        return sp.getBoolean("show_aw_log");
    }

    public void setRightControl(boolean value) {
        sp.put("key_right_control", value);
    }

    /**
     * Per-car flags build their key as carId plus a suffix ending in a colon, for example car 12
     * gives "12_show_total_mileage:". Each getter and setter must build the identical string.
     */
    public boolean isShowTotalMileage(String carId) {
        String key = carId + "_show_total_mileage:";
        return sp.getBoolean(key);
    }

    public void setShowAwLog(boolean value) {
        sp.put("show_aw_log", value);
    }

    public boolean isStartTime(String carId) {
        String key = carId + "_startTime:";
        return sp.getBoolean(key);
    }

    public void setMoreFuncAir(boolean value) {
        sp.put("key_more_func_air", value);
    }

    public boolean isTerLogin() {
        return sp.getBoolean("ter_login", false);
    }

    public void setMoreFuncCdoor(boolean value) {
        sp.put("key_more_func_cdoor", value);
    }

    public User getUser() {
        return user;
    }

    public void setMoreFuncWindow(boolean value) {
        sp.put("key_more_func_window", value);
    }

    /**
     * Serves the cached info unless none is cached or answer is true; in those cases it asks the
     * server and caches the reply. On the cached path the callback runs synchronously, with a
     * one-item list and an empty message.
     */
    public void fetchUserInfo(HttpCallback<List<UserInfoBean>> callback, boolean answer) {
        if(user == null || user.getUserInfo() == null || answer) {
            ApiClient.getInstance().getUserInfo(new HttpCallback<List<UserInfoBean>>() {
                @Override
                public void onError(int code, String msg, Throwable t) {
                    callback.onError(code, msg, t);
                }

                @Override
                public void onSuccess(List<UserInfoBean> data, String msg) {
                    // Expects at least one element and keeps only the first. It is cached in
                    // memory and reaches preferences on the next saveUser.
                    UserInfoBean userInfoBean = data.get(0);
                    setUserInfo(userInfoBean);
                    callback.onSuccess(data, msg);
                }
            });
        } else {
            List<UserInfoBean> data = new ArrayList<>();
            data.add(user.getUserInfo());
            callback.onSuccess(data, "");
        }
    }

    public void setShowTotalMileage(String carId, boolean b) {
        String key = carId + "_show_total_mileage:";
        sp.put(key, b);
    }

    public String getLastSmsId() {
        return sp.getString("key_last_sms_id");
    }



    public void setStartTime(String carId, Boolean aBoolean) {
        String key = carId + "_startTime:";
        sp.put(key, aBoolean);
    }

    /**
     * Pairs with putCurrentTime, which stores System.currentTimeMillis under any key; returns 0
     * when the key is unset.
     */
    public long getLongValue(String key) {
        return sp.getLong(key, 0);
    }

    public void setTerLogin(boolean value) {
        sp.put("ter_login", value);
    }

    public boolean isWindowOn(String carId) {
        String key = carId + "_window:";
        return sp.getBoolean(key);
    }

    /**
     * Updates memory only; a later saveUser writes it out with the rest of the user.
     */
    public void setUserInfo(UserInfoBean data) {
        if(user == null) {
            user = new User();
        }
        user.setUserInfo(data);
    }

    public String getYkxShop() {
        // Falls back to a built-in default address when nothing has been stored.
        return sp.getString("key_ykx_shop", "https://shop.example/index.html#/");
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Requires both function id 47 on the current car and that car's air flag to be set. Returns
     * false when no car is selected.
     */
    public boolean hasAirControl(){
        CarInfoBean currentCar = getCurrentCar();
        return null != currentCar && hasFunction(currentCar, "47") && isAirEnabled(currentCar.getCarId());
    }

    public void setWindowOn(String carId, Boolean aBoolean) {
        String key = carId + "_window:";
        sp.put(key, aBoolean);
    }

    /**
     * Same pattern as hasAirControl, with function id 23 and the per-car cdoor flag.
     */
    public boolean hasCdoorControl(){
        CarInfoBean currentCar = getCurrentCar();
        return null != currentCar && hasFunction(currentCar, "23") && isCdoorEnabled(currentCar.getCarId());
    }

    public void setYkxShop(String data) {
        sp.put("key_ykx_shop", data);
    }

    /**
     * A null car falls back to the current car. The GPS and Bluetooth id lists are comma-separated
     * strings, joined with a comma and matched token by token. For example, gps "1,18" and bt "47"
     * give "1,18,47", so "18" matches but "8" does not.
     */
    public boolean hasFunction(CarInfoBean carInfoBean, String se) {
        if(carInfoBean == null) {
            carInfoBean = getCurrentCar();
        }
        if(carInfoBean != null) {
            String gpsIds ="";
            if(null != carInfoBean.getGps()) {
                gpsIds=carInfoBean.getGps().getFunctionIds();
            }
            String btIds ="";
            if(null != carInfoBean.getBluetooth()) {
                btIds =carInfoBean.getBluetooth().getFunctionIds();
            }

            String ids = gpsIds +"," + btIds;
            String[] split = ids.split(",");
            for (String s : split) {
                if(se.equals(s)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isMoreFuncAir() {
        return sp.getBoolean("key_more_func_air");
    }

    /**
     * Passes null, so the check runs against the current car for function id 8201.
     */
    public boolean hasSpecialFunction() {
        return hasFunction(null, "8201");
    }

    public boolean isMoreFuncCdoor() {
        return sp.getBoolean("key_more_func_cdoor");
    }

    /**
     * Reads only the per-car preference flag; unlike the has...Control checks, it checks no
     * function id.
     */
    public boolean hasStartTime(){
        CarInfoBean currentCar = getCurrentCar();
        if(currentCar != null) {
            return isStartTime(currentCar.getCarId());
        }
        return false;
    }

    public boolean isMoreFuncWindow(){
        return sp.getBoolean("key_more_func_window");
    }

    public boolean hasWindowControl(){
        CarInfoBean currentCar = getCurrentCar();
        // Same pattern as hasAirControl, with function id 18 and the per-car window flag.
        return null != currentCar && hasFunction(currentCar, "18") && isWindowOn(currentCar.getCarId());
    }

    /**
     * Does nothing when AppConfig.isNotChinese is true. Errors are ignored, and nothing is posted
     * when no group qualifies.
     */
    public void checkMsgCircle() {
        if(AppConfig.isNotChinese()) {
            return;
        }
        ApiClient.getInstance().getMessageGroups(new HttpCallback<List<MessageGroupBean>>() {
            @Override
            public void onError(int code, String msg, Throwable t) {
            }

            @Override
            public void onSuccess(List<MessageGroupBean> data, String msg) {
                for (MessageGroupBean d :
                        data) {
                    // Every group gets device type 2 before the loop below calls showCircle on
                    // each one.
                    d.set_deviceType(2);
                }
                //判断哪些车没读取
                for (MessageGroupBean d :
                        data) {
                    if(d.showCircle()) {
                        LogUtils.e("ShowMsgCircleEvent:" + d.showCircle());
                        // Events 0 and 4 are posted once, for the first qualifying group, after
                        // which the method returns.
                        EventBus.getDefault().post(new ShowMsgCircleEvent(0, true));
                        //通知消息
                        EventBus.getDefault().post(new ShowMsgCircleEvent(4, true));
                        return;
                    }
                }
            }
        });
    }

    /**
     * Builds at most two targets, one for the main Bluetooth record and one for the NFC record,
     * both with NORMAL auth. With no current car it passes an empty list. For NFC-only cars from
     * fetchCarList, the Bluetooth record was copied from btNfc, so both entries name the same
     * terminal.
     */
    public void updateBleParams() {
        List<ZLBLEParam> targetList = new ArrayList<>();
        if(currentCar != null){
            BluetoothBean bluetooth = currentCar.getBluetooth();
            BluetoothBean btNfc = currentCar.getBtNfc();
            String btNfcMac = "";
            String btMac = "";
            if(bluetooth != null) {
                btMac = bluetooth.getMacAddress();
            }
            if(btNfc != null) {
                btNfcMac = btNfc.getMacAddress();
            }

            if(bluetooth != null) {
                ZLBLEParam bleParam = new ZLBLEParam(bluetooth.getTerminalNo(), btMac, bluetooth.getPasskey(), BleAuthType.NORMAL);
                targetList.add(bleParam);
            }

            if(btNfc != null) {
                ZLBLEParam bleParam = new ZLBLEParam(btNfc.getTerminalNo(), btNfcMac, btNfc.getPasskey(), BleAuthType.NORMAL);
                targetList.add(bleParam);
            }
        }
        ZLBLE.INSTANCE.setTargetListAndBreakOther(targetList);
    }

    /**
     * Registers the push id with the server at most once per user name. It returns early when
     * logged out, when no id is stored for the current push type, or when the stored marker
     * already holds this user's name. A successful call records the name, and logout removes it so
     * the next login registers again.
     */
    public void updatePushId() {
        if(null == user || !user.isLogin()) {
            return;
        }
        int currentPushType = PushConfig.pushType;
        String pushId = getPushId();
        if(StringUtils.isEmpty(pushId)) {
            LogUtils.d("updatePushId type:"+currentPushType + " null id:");
            return;
        }
        String userName = user.getName();
        String key = "KEY_LAST_PUSH_ID_USER";
        String lastUser = SPUtils.getInstance().getString(key, "");
        // For example, a stored marker "alice" with user "alice" skips the call; a stored "bob",
        // or no marker at all, sends it.
        if (!StringUtils.isEmpty(lastUser) && lastUser.equals(userName)) {
            LogUtils.d("updatePushId type:"+currentPushType + " " +userName + " is updated!");
            return;
        }
        ApiClient.getInstance().setPush(pushId, currentPushType, false, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable t) {

            }

            @Override
            public void onSuccess(Object data, String msg) {
                SPUtils.getInstance().put(key, userName);
            }
        });
    }

    public boolean isLogin() {
        if(user != null) {
            return user.isLogin();
        }
        return false;
    }

    public boolean isReadLoginProtocol() {
        return sp.getBoolean("key_read_login_protocol", false);
    }

    public boolean isRightControl() {
        return sp.getBoolean("key_right_control", true);
    }

    public boolean isPlainCar() {
        // Counts as plain when AppUtil rejects the car, or when the car lacks function id 1000.
        if(AppUtil.isValidCar(currentCar)) {
            return !hasFunction(currentCar, "1000");
        }
        return true;
    }

    public boolean getFlag() {
        return flag;
    }



    /**
     * Keeps the user name and the selected car in the saved User so they survive into the next
     * session, while clearing the in-memory car and details. BLE connections are dropped first,
     * and no change events are posted.
     */
    public void logout() {
        ZLBLE.INSTANCE.disconnectAll("logout", true);
        String name = user.getName();
        user = new User();
        user.setName(name);
        user.setCurrentCar(currentCar);
        BleCommandController.getInstance().setNotifyEnabled(false);
        // Must run before currentCar is nulled on the next line, so that the persisted user still
        // holds the car selected at logout.
        saveUser();
        currentCar = null;
        carDetails = null;
        DoorManager.getInstance().clearCache();
        // Clearing this marker lets updatePushId register again after the next login.
        SPUtils.getInstance().remove("KEY_LAST_PUSH_ID_USER");
    }

    public void logoutAndExit() {
        logout();
        ActivityUtils.finishAllActivities();
        // Runs after logout and after closing all activities, so state is saved before the app
        // exits.
        navigation.AppManager.getInstance().exit(Utils.getApp());
    }


    public boolean isAirEnabled(String carId) {
        String key = carId + "_air:";
        return sp.getBoolean(key);
    }

    public void putMsgLastTime(String carId, String rcvTime) {
        String key = "msg_notice_" + carId;
        sp.put(key, rcvTime);
        LogUtils.e("putMsgLastTime " + key + " v " + rcvTime);
    }

    public long getAlertTime() {
        return sp.getLong("key_alert", 0);
    }

    public void exitApp() {
        try {
            ActivityUtils.finishAllActivities();
            // Terminates the process with status 0 once all activities are finished.
            System.exit(0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBackgroundRun() {
        return sp.getBoolean("BackgroundRun", false);
    }

    /**
     * The key is prefixed with the app id, so each app id keeps its own cache. Passing null stores
     * an empty string instead of JSON.
     */
    public void saveAdverts(List<AdvertBean> data) {
        if (data != null) {
            sp.put(AppConfig.getAppId() + "key_advert",gson.toJson(data));
        } else {
            sp.put(AppConfig.getAppId() + "key_advert","");
        }
    }

    public String getBaiduMapKey() {
        return sp.getString("baidu_map_key", "");
    }

    public void setPushId(String pushId) {
        String key = "key_push_" + PushConfig.pushType;
        sp.put(key, pushId);
    }



    /**
     * Never returns null: a missing value, or one that Gson parses to null, becomes an empty list.
     */
    public List<AdvertBean> getAdverts() {
        String json = sp.getString(AppConfig.getAppId() + "key_advert");
        List<AdvertBean> data = gson.fromJson(json, new TypeToken<List<AdvertBean>>() {}.getType());
        if(data==null){
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Serialises the whole user, including all cars and the current car, and overwrites key_user.
     * Changes made to user in memory are lost on restart unless this runs.
     */
    public void saveUser() {
        String json = gson.toJson(user);
        sp.put("key_user",json);
    }

    /**
     * For NFC-only cars loaded by fetchCarList, this returns the copied btNfc record.
     */
    public BluetoothBean getBluetooth() {
        if(currentCar != null) {
            return currentCar.getBluetooth();
        }  else {
            return null;
        }
    }

    public void saveLastSmsId(CaptchaBean data) {
        sp.put("key_last_sms_id", data.getSmsId());
    }

    /**
     * Returns an empty string when no car or no Bluetooth record exists.
     */
    public String getBluetoothCommand() {
        BluetoothBean bluetooth = getBluetooth();
        if(bluetooth==null){
            return "";
        }
        return bluetooth.getCommand();
    }

    public void putCurrentTime(String key) {
        sp.put(key, System.currentTimeMillis());
    }

    /**
     * Returns 0 when there is no Bluetooth record.
     */
    public int getControlBoxId() {
        BluetoothBean bluetooth = getBluetooth();
        if(bluetooth==null){
            return 0;
        }
        return bluetooth.getControlBoxId();
    }

    public void setAirEnabled(String carId, Boolean aBoolean) {
        sp.put(carId + "_air:", aBoolean);
    }

    public String getString2(String key) {
        return sp.getString(key, "");
    }

    public void setAlertTime(long time) {
        sp.put("key_alert", time);
    }

    //空调上次的开关、自动、内循环状态
    public boolean isAcPowered() {
        return sp.getBoolean("key_ac_powered");
    }

    public boolean isAcAuto() {
        return sp.getBoolean("key_ac_auto");
    }

    public boolean isAcCirculate() {
        return sp.getBoolean("key_ac_circulate");
    }

    public boolean isCar18Find() {
        return sp.getBoolean("car18_find");
    }

    /**
     * Replaces the stored list and persists it at once.
     */
    public void setAllCar(List<CarInfoBean> data) {
        user.setAllCar(data);
        saveUser();
    }

    public int getCarColor() {
        return sp.getInt("key_car_color", 1);
    }



    public void setAutoLock(boolean autoLockOpen) {
        // The user name is appended to the key, so each account keeps its own setting.
        sp.put("key_auto_lock"+user.getName(), autoLockOpen);
    }

    public CarDetailsBean getCarDetails() {
        return carDetails;
    }

    public void setBackgroundRun(boolean isBack) {
        sp.put("BackgroundRun",isBack);
    }

    /**
     * Does nothing without a current car. Errors are ignored, and the first returned element is
     * kept in memory only.
     */
    public void fetchCarDetails() {
        CarInfoBean currentCar = getCurrentCar();
        if(currentCar != null) {
            ApiClient.getInstance().getCarDetails(currentCar.getCarId(), new HttpCallback<List<CarDetailsBean>>() {
                @Override
                public void onError(int code, String msg, Throwable t) {

                }

                @Override
                public void onSuccess(List<CarDetailsBean> d, String msg) {
                    setCarDetails(d.get(0));
                }
            });
        }
    }

    public void setBaiduMapKey(String key) {
        sp.put("baidu_map_key", key);
    }

    public void putString(String key, String v) {
        sp.put(key, v);
    }

    /**
     * When the list arrives, cars with only an NFC record get it copied into bluetooth and are
     * flagged, and the list is saved. The current car is then picked again by id, or cleared when
     * the list is empty. Afterwards details are fetched if requested, the caller is told, and
     * EventCarList is posted. On error only the caller's callback runs.
     */
    public void fetchCarList(final boolean needRefreshCurrentCar, final HttpCallback<List<CarInfoBean>> httpCallback) {
        ApiClient.getInstance().getCarInfoList(new HttpCallback<List<CarInfoBean>>() {
                    @Override
                    public void onSuccess(List<CarInfoBean> data, String msg) {
                        for (CarInfoBean d :
                                data) {
                            if (d.getBluetooth() == null && d.getBtNfc() != null) {
                                d.setBluetooth(d.getBtNfc());
                                d.set_isNFCBle(true);
                            }
                        }
                        setAllCar(data);
                        if(!data.isEmpty()) {
                            if(UserSession.getInstance().getCurrentCar() !=null){
                                // v starts at 0, so a previous id missing from the new list
                                // selects the first car. For example, previous id B in [A, B, C]
                                // gives index 1, while previous id D gives index 0.
                                int v = 0;
                                for (int i = 0; i < data.size(); i++) {
                                    CarInfoBean responseCarInfo = data.get(i);
                                    String carId = responseCarInfo.getCarId();
                                    if(carId.equals(UserSession.getInstance().getCurrentCar().getCarId())){
                                        v = i;
                                        break;
                                    }
                                }
                                // Passes the fresh object; notifyCurrentCarChange fires only if
                                // equals finds it different from the old one.
                                setCurrentCar(data.get(v));
                            }else{
                                setCurrentCar(data.get(0));
                            }
                        } else if(UserSession.getInstance().getCurrentCar() != null) {
                            setCurrentCar(null);
                        }

                        if(needRefreshCurrentCar) {
                            // Runs after setCurrentCar, so the details belong to the car just
                            // chosen.
                            fetchCarDetails();
                        }
                        if(httpCallback != null) {
                            httpCallback.onSuccess(data, msg);
                        }
                        EventBus.getDefault().post(new EventCarList());
                    }

                    @Override
                    public void onError(int code, String msg, Throwable t) {
                        if(httpCallback != null) {
                            httpCallback.onError(code, msg, t);
                        }
                    }
                }
        );
    }

    public void setCar18Find(boolean b) {
        sp.put("car18_find", b);
    }

    public void checkMessageUnread(boolean force) {
        int pageSize = 100;
        // Fetches up to 100 messages. Events 2 and 4 are posted once, for the first message whose
        // receive time differs from the time stored for its car by putMsgLastTime.
        ApiClient.getInstance().getMessageList(pageSize, new HttpCallback<List<MessageListBean>>() {
            @Override
            public void onError(int code, String msg, Throwable t) {

            }

            @Override
            public void onSuccess(List<MessageListBean> data, String msg) {
                for (int i = 0; i < data.size(); i++) {
                    MessageListBean messageListBean = data.get(i);
                    String rcvTime = messageListBean.getRcvTime();
                    String lastId = getMsgLastTime(messageListBean.getCarId());
                    if(!rcvTime.equals(lastId)) {
                        //通知消息
                        EventBus.getDefault().post(new ShowMsgCircleEvent(2, true));
                        EventBus.getDefault().post(new ShowMsgCircleEvent(4, true));
                        return;
                    }
                }
            }
        });
    }

    public void setCarColor(int carColor) {
        sp.put("key_car_color", carColor);
    }

    public String getMode(String carId) {
        // Unlike the flag keys, this per-car key has no trailing colon, for example "12_mode".
        String key = carId + "_mode";
        return sp.getString(key);
    }

    public void setCarDetails(CarDetailsBean carDetailsBean) {
        this.carDetails = carDetailsBean;
    }

    public CarNowInfoBean getCarNowInfo() {
        return carNowInfo;
    }

    public void setMode(String carId, String mode) {
        String key = carId + "_mode";
        sp.put(key, mode);
    }

    public boolean isCdoorEnabled(String carId) {
        String key = carId + "_cdoor:";
        return sp.getBoolean(key);
    }

    public void setCarNowInfo(CarNowInfoBean carNowInfo) {
        this.carNowInfo = carNowInfo;
    }

    public long getCheckUpdateTime() {
        return sp.getLong("KEY_CHECK_UPDATE_TIME", 0);
    }

    public void setCdoorEnabled(String carId, Boolean aBoolean) {
        sp.put(carId + "_cdoor:", aBoolean);
    }

    /**
     * Returns an empty string, never null, when there is no Bluetooth record or its MAC is empty.
     */
    public String getMacAddress() {
        BluetoothBean bluetooth = getBluetooth();
        if(bluetooth != null) {
            String macAddress = bluetooth.getMacAddress();
            if(!StringUtils.isEmpty(macAddress)){
                return macAddress;
            }
        }

        return "";
    }

    public void saveCheckUpdateTime() {
        // Stores wall-clock milliseconds; getCheckUpdateTime returns 0 until this has run once.
        long currentTime = System.currentTimeMillis();
        sp.put("KEY_CHECK_UPDATE_TIME", currentTime);
    }
}
