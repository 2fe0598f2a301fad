/*
 * Describes one vehicle in a list, with nested GPS and Bluetooth records, authorization state and
 * display flags. Each bean is also a list row: getItemType returns _type, which is 10 by default
 * and 11 for the bean built by getAddItem. The two permission checks pass for any car not flagged
 * as authorized, and otherwise look up a function id in the comma-separated carAuthorizeFunIds.
 * equals and hashCode use the same subset of fields, so beans differing only in brand, key, door
 * or display fields compare equal.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Objects;

/**
 * For serialization to succeed, any non-null BluetoothBean, SkeyBean or DoorInfoBean held here
 * must itself be serializable.
 */
public class CarInfoBean implements Serializable, MultiItemEntity {
    private String carId;//车辆id
    private String plateNo;//车牌
    private int serviceState;//服务状态
    private double ignitionValue;//ig值
    private boolean maintainMode;//维修模式
    private boolean gpsSwitch;//远程开关 true 开
    private boolean isAuthorizeCar;//授权车辆 true 是授权
    private String carAuthorizeId;//授权车辆id
    /**
     * No setter in this class assigns it. With the initial empty string, split yields a single
     * empty element, so hasPermission returns false for every id.
     */
    private String carAuthorizeFunIds = "";//授权功能ids，逗号分隔
    private BluetoothBean btNfc;//nfc蓝牙
    private String brandLogo;//品牌logo
    private String brandName;//品牌名称
    private GpsBean gps;//gps
    private String seriesName;//车系
    private BluetoothBean bluetooth;//蓝牙
    private String appTitle;//app名称
    private SkeyBean _key;//电子钥匙信息
    private DoorInfoBean _door;//蓝牙钥匙使用的门配置
    /**
     * Every normally created bean starts at 10; getAddItem changes it to 11, and getItemType hands
     * it to the multi-type list adapter.
     */
    private int _type = 10;//多条目类型
    private boolean _check;//是否选中
    private boolean _isNFCBle;//nfc是否蓝牙
    private String serviceExpireTime;//服务过期时间
    private String initialMileage;//初始里程
    //是否绑定钥匙
    private int isBindSkey;

    /**
     * Returns a bean whose item type is 11 instead of 10, so a list can give it its own layout;
     * carId, gps and all other fields stay unset.
     */
    public static CarInfoBean getAddItem() {
        CarInfoBean carInfoBean = new CarInfoBean();
        carInfoBean.set_type(11);
        return carInfoBean;
    }

    public String getCarId() {
        return carId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getServiceState() {
        return serviceState;
    }

    public double getIgnitionValue() {
        return ignitionValue;
    }

    public boolean isMaintainMode() {
        return maintainMode;
    }

    public boolean isGpsSwitch() {
        return gpsSwitch;
    }

    public boolean isAuthorizeCar() {
        return isAuthorizeCar;
    }

    /**
     * Cars not flagged as authorized always pass. An authorized car needs function id "2": for
     * example, "1,2" passes and "1" fails.
     */
    public boolean hasPermissionCtrl() {
        if (isAuthorizeCar) {
            return hasPermission("2");
        } else {
            return true;
        }
    }

    /**
     * Uses the same rule as hasPermissionCtrl but looks for function id "1": an authorized car
     * with "1,3" passes, and one with "2" fails.
     */
    public boolean hasPermissionLocation() {
        if (isAuthorizeCar) {
            return hasPermission("1");
        } else {
            return true;
        }
    }

    /**
     * Needs an exact match after splitting on commas, so spaces matter: "1, 2" yields " 2", which
     * does not equal "2". carAuthorizeFunIds must be non-null, because split is called on it
     * directly.
     */
    private boolean hasPermission(String id) {
        String[] split = carAuthorizeFunIds.split(",");
        for (String s : split) {
            if (id.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing device counts as usable, and a present one counts only when its state is 0. For
     * example, gps null with Bluetooth state 0 gives true, while gps state 1 gives false whatever
     * Bluetooth shows. btNfc is not checked.
     */
    public boolean canUse() {
        boolean first = gps == null || gps.getState() == 0;
        boolean canUse = true;
        if (bluetooth != null) {//蓝牙 是空 或者是 正常状态
            canUse = bluetooth.getState() == 0;
        }
        return first && canUse;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public BluetoothBean getBluetooth() {
        return bluetooth;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getCarAuthorizeId() {
        return carAuthorizeId;
    }

    public GpsBean getGps() {
        return gps;
    }

    public SkeyBean get_key() {
        return _key;
    }

    public void set_key(SkeyBean _key) {
        this._key = _key;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public BluetoothBean getBtNfc() {
        return btNfc;
    }

    public boolean is_isNFCBle() {
        return _isNFCBle;
    }

    public void set_isNFCBle(boolean _isNFCBle) {
        this._isNFCBle = _isNFCBle;
    }

    public DoorInfoBean get_door() {
        return _door;
    }

    public void set_door(DoorInfoBean _door) {
        this._door = _door;
    }

    public String getServiceExpireTime() {
        return serviceExpireTime;
    }

    public String getInitialMileage() {
        return initialMileage;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public void setIgnitionValue(double ignitionValue) {
        this.ignitionValue = ignitionValue;
    }

    public void setMaintainMode(boolean maintainMode) {
        this.maintainMode = maintainMode;
    }

    public void setGpsSwitch(boolean gpsSwitch) {
        this.gpsSwitch = gpsSwitch;
    }

    public void setAuthorizeCar(boolean authorizeCar) {
        isAuthorizeCar = authorizeCar;
    }


    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setGps(GpsBean gps) {
        this.gps = gps;
    }

    public void setBluetooth(BluetoothBean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public int getIsBindSkey() {
        return isBindSkey;
    }

    public void setIsBindSkey(int isBindSkey) {
        this.isBindSkey = isBindSkey;
    }

    @Override
    public String toString() {
        // Prints only part of the state: carAuthorizeFunIds, btNfc, key, door and the display
        // flags are left out.
        return "CarInfoBean{" +
                "carId='" + carId + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", serviceState=" + serviceState +
                ", ignitionValue=" + ignitionValue +
                ", maintainMode=" + maintainMode +
                ", gpsSwitch=" + gpsSwitch +
                ", isAuthorizeCar=" + isAuthorizeCar +
                ", brandLogo='" + brandLogo + '\'' +
                ", brandName='" + brandName + '\'' +
                ", gps=" + gps +
                ", bluetooth=" + bluetooth +
                '}';
    }

    public void setCarAuthorizeId(String carAuthorizeId) {
        this.carAuthorizeId = carAuthorizeId;
    }

    public void setBtNfc(BluetoothBean btNfc) {
        this.btNfc = btNfc;
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        this.serviceExpireTime = serviceExpireTime;
    }

    public void setInitialMileage(String initialMileage) {
        this.initialMileage = initialMileage;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * Implements MultiItemEntity, so the list adapter picks a row layout from this value.
     */
    @Override
    public int getItemType() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    public boolean is_check() {
        return _check;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass rather than instanceof, so an instance of a subclass never equals
        // a plain CarInfoBean.
        if (o == null || getClass() != o.getClass()) return false;
        CarInfoBean that = (CarInfoBean) o;
        // Compares gps through GpsBean.equals, which includes state, so a GPS state change alone
        // makes two beans unequal.
        return serviceState == that.serviceState && maintainMode == that.maintainMode && isAuthorizeCar == that.isAuthorizeCar && Objects.equals(carId, that.carId) && Objects.equals(plateNo, that.plateNo) && Objects.equals(carAuthorizeId, that.carAuthorizeId) && Objects.equals(gps, that.gps) && Objects.equals(bluetooth, that.bluetooth) && Objects.equals(serviceExpireTime, that.serviceExpireTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(carId, plateNo, serviceState, maintainMode, isAuthorizeCar, carAuthorizeId, gps, bluetooth, serviceExpireTime);
    }


    /**
     * Serializable nested record of the car's GPS terminal; only state affects canUse, where 0
     * alone counts as usable.
     */
    public static class GpsBean implements Serializable {
        private String gpsId;//gps id
        private String terminalNo;//终端设备号
        private int state;//状态
        /**
         * Starts as an empty string; a later null is tolerated by equals, which goes through
         * Objects.equals.
         */
        private String functionIds = "";//功能点ids
        private int objectId;//车辆id

        public String getFunctionIds() {
            return functionIds;
        }

        public String getGpsId() {
            return gpsId;
        }

        public int getObjectId() {
            return objectId;
        }

        public int getState() {
            return state;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public void setFunctionIds(String functionIds) {
            this.functionIds = functionIds;
        }

        public void setGpsId(String gpsId) {
            this.gpsId = gpsId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GpsBean gpsBean = (GpsBean) o;
            // Also compares functionIds, which hashCode leaves out; equal objects still get equal
            // hashes, but beans that differ only in functionIds share a hash.
            return state == gpsBean.state && objectId == gpsBean.objectId && Objects.equals(gpsId, gpsBean.gpsId) && Objects.equals(functionIds, gpsBean.functionIds) && Objects.equals(terminalNo, gpsBean.terminalNo);
        }

        @Override
        public int hashCode() {
            return Objects.hash(gpsId, terminalNo, state, objectId);
        }

        @Override
        public String toString() {
            // Omits functionIds and objectId.
            return "GpsBean{" +
                    "gpsId='" + gpsId + '\'' +
                    ", terminalNo='" + terminalNo + '\'' +
                    ", state=" + state +
                    '}';
        }
    }
}
