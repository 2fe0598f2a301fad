/*
 * Keeps the latest status of the session's current car and spreads it to the rest of the app. A
 * one-off fetch or a main-thread polling loop requests the status and stores the first entry with
 * the car's plate number attached. pushState then publishes that entry to LiveData, the user
 * session, EventBus and the home-screen widget. The loop starts with startRefresh and checks every
 * five seconds whether login, the enabled flag, GPS data and service validity allow a request. It
 * reschedules itself after each response or refusal.
 */
package com.dev.lei.operate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.app.LiveDataHolder;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.rennefen.zl.widget.AppWidgetUtil;
import com.rennefen.zl.widget.model.CarWidgetState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarNetDataOperate {
    private CarNowInfoBean latestInfo;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final CarNetDataOperate instance = new CarNetDataOperate();
    }

    private CarNetDataOperate() {

    }

    public static CarNetDataOperate getInstance() {
        return InstanceHolder.instance;
    }

    private void log(String msg) {
        Log.d("CarNetDataOperate", msg);
    }


    /**
     * Null until some fetch returns at least one entry.
     */
    public CarNowInfoBean getLatestInfo() {
        return latestInfo;
    }

    /**
     * 获取当前车辆的最新状态信息
     */
    public void fetchPlateInfo() {
        // With no current car nothing is requested. On error nothing is updated and no retry is
        // scheduled, unlike the polling path.
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car != null) {
            ApiClient.getInstance().getCarNowInfoByFlag(car.getCarId(), false, new HttpCallback<List<CarNowInfoBean>>() {
                @Override
                public void onError(int code, String msg, Throwable throwable) {
                }

                @Override
                public void onSuccess(List<CarNowInfoBean> result, String desc) {
                    if (!result.isEmpty()) {
                        final CarNowInfoBean nowInfo = result.get(0);
                        nowInfo.set_plateNo(car.getPlateNo());
                        latestInfo = nowInfo;
                        pushState(car.getPlateNo());
                    }
                }
            });
        } else {
            log("无车辆");
        }
    }

    private void pushState(String plateNumber) {
        if (latestInfo != null) {
            CarInfoBean device = UserSession.getInstance().getCurrentCar();
                LiveDataHolder.INSTANCE.getCarInfoLiveData().setValue(latestInfo);
                UserSession.getInstance().setCarNowInfo(latestInfo);
                EventBus.getDefault().post(latestInfo);
                String nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM/dd HH:mm:ss"));
                String mode = UserSession.getInstance().getMode(UserSession.getCurrentCarId());

                // The widget state takes the push time formatted as MM/dd HH:mm:ss, the BLE
                // connection flag and the car's saved mode.
                CarWidgetState state = new CarWidgetState(plateNumber,
                                latestInfo.getVoltage(),
                                -1,
                                latestInfo.isIsLock(),
                                nowString,
                        BleCommandController.getInstance().isConnected(),
                                mode);
            AppWidgetUtil.INSTANCE.updateState(Utils.getApp(), state);
        }
    }

    /**
     * 开启循环刷新数据
     */
    private Handler handler;
    private final int MSG_REFRESH = 1001;

    private void initHandler() {
        if (handler == null) {
            // Bound to the main looper, so canGetData and the start of fetchCarData run on the UI
            // thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_REFRESH) {
                        // Clears other queued refreshes first, so messages posted close together
                        // collapse into one run.
                        removeMessages(MSG_REFRESH);
                        if (canGetData()) {
                            // 请求数据
                            fetchCarData();
                        } else {
                            // When fetching is not allowed, the loop keeps checking every five
                            // seconds instead of stopping, so it resumes once login or the flag
                            // changes.
                            handler.sendEmptyMessageDelayed(MSG_REFRESH, 5000);
                        }
                    }
                }
            };
        }
    }

    private boolean canGetData() {
        boolean login = UserSession.getInstance().isLogin();
        if (login&& AppConstants.sEnabledFlag) {
            final CarInfoBean car = UserSession.getInstance().getCurrentCar();
            if (car != null&&car.getGps()!=null) {
                // A car whose service has expired is not polled.
                boolean outOfService = CarUtils.checkServiceExpired(false,  car, null, "canGetData");
                log("outOfService " + outOfService);
                return !outOfService;
            } else {
                log("car is null or gps is null");
            }
        } else {
            log("login:" + login + " foreground:" + AppConstants.sEnabledFlag);
        }
        return false;
    }

    private void fetchCarData() {
        final CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car != null) {
            log("获取数据 开始"+car.getPlateNo());
            LiveDataHolder.INSTANCE.getStatusLiveData().setValue("开始:" + TimeUtils.getNowString());
            // Captured so that the success status ends with the elapsed milliseconds.
            final long start = System.currentTimeMillis();
            ApiClient.getInstance().getCarNowInfoByFlag(car.getCarId(), false, new HttpCallback<List<CarNowInfoBean>>() {
                @Override
                public void onError(int code, String msg, Throwable throwable) {
                    // handler is null when fetchCarData runs from refreshIfReady before
                    // startRefresh, and in that case no further poll is scheduled.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_REFRESH, 5000);
                    }
                    log("获取数据 失败:" + msg + code);
                    LiveDataHolder.INSTANCE.getStatusLiveData().setValue("失败:" + TimeUtils.getNowString());
                }

                @Override
                public void onSuccess(List<CarNowInfoBean> result, String desc) {
                    if (!result.isEmpty()) {
                        final CarNowInfoBean nowInfo = result.get(0);
                        nowInfo.set_plateNo(car.getPlateNo());
                        latestInfo = nowInfo;
                        pushState(car.getPlateNo());
                    }
                    // Rescheduled even when the list is empty, which keeps the loop alive.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_REFRESH, 5000);
                    }
                    log("获取数据 成功");
                    long end = System.currentTimeMillis();
                    LiveDataHolder.INSTANCE.getStatusLiveData().setValue("成功:" + TimeUtils.getNowString() + " " + (end - start));
                }
            });
        } else {
            log("无车辆");
        }
    }

    public void startRefresh() {
        initHandler();
        // The first poll runs one second after start; later ones follow five seconds after each
        // response or refusal.
        handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
        log("start");

    }

    /**
     * Immediate one-off fetch. If the loop is running, this also posts another poll, because each
     * response reposts MSG_REFRESH whenever the handler exists.
     */
    public void refreshIfReady() {
        if (canGetData()) {
            fetchCarData();
        }
    }

    /**
     * Does nothing, and never calls back, when the user is not logged in.
     */
    public void queryCars(HttpCallback<List<CarInfoBean>> callback) {
        if (UserSession.getInstance().isLogin()) {
            UserSession.getInstance().fetchCarList(false, callback);
        }
    }
}
