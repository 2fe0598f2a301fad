package com.dev.lei.utils;

import com.dev.lei.mode.bean.CarInfoBean;

/**
 * 车辆数据：当前车和首页空调功能开关，数据在 AppPrefs / UserSession。
 */
public class CarDataManager {
    private static final CarDataManager instance = new CarDataManager();

    public static CarDataManager getInstance() {
        return instance;
    }

    public CarInfoBean getCurrentCar() {
        return AppPrefs.getInstance().getCurrentCar();
    }

    public boolean isShowAirFunction() {
        return AppPrefs.getInstance().isShowAirFunction();
    }
}
