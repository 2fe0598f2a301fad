/*
 * Snapshot of a vehicle's live status: position, speed, mileage, voltage and signal as strings;
 * door, lock, lamp and engine states as booleans; window, key and location-type states as ints.
 * Several string fields start with preset values, so reading them before anything is assigned
 * returns those strings rather than null. The accessors are plain, but their names follow two
 * patterns, which matters to any tool that maps bean properties by name. toString, which logString
 * also returns, prints most but not all fields.
 */
package com.dev.lei.mode.bean;

public class CarNowInfoBean {

    private String carId;
    /**
     * Starts as eight '0' characters, and airCondition and tirePress as twenty, so none of the
     * three is null before it is set; this class does not interpret their characters.
     */
    private String airConditionStatus = "00000000";//空调状态
    private String airCondition = "00000000000000000000";//空调
    /**
     * There are three separate mileage strings (mileage, totalMileage, canMileage); each has its
     * own accessor, and none is derived from another.
     */
    private String mileage;//累计行驶里程
    private String lng;//经度
    private String lat;//纬度
    /**
     * These booleans use getters named isIsX with setters setIsX, so under JavaBeans naming their
     * properties are isAlarm, isOnline and so on.
     */
    private boolean isAlarm;//是否有报警信息
    private boolean isOnline;//是否在线
    private boolean isLocate;//是否定位
    private boolean isTailbox;//是否行李箱打开
    private boolean isLock;//是否设防锁车
    private boolean isFrontLamp;//是否前灯打开
    private boolean isEngine;//是否引擎点火
    private boolean isLeftFrontDoor;//是否左前门打开
    private boolean isRightFrontDoor;//是否右前门打开
    private boolean isLeftRearDoor;//是否左后门打开
    private boolean isRightRearDoor;//是否右后门打开
    /**
     * isOilOpen is a boolean and isOilcircuit is an int; they share a description but are separate
     * fields that no method here keeps in step. The isOilOpen/setOilOpen pair makes the bean
     * property oilOpen, unlike the isIsX pattern above.
     */
    private boolean isOilOpen;//是否开通断油断电
    private int isOilcircuit;//是否开通断油断电
    /**
     * Heading, GPS time, speed and signal stay null until set, unlike the fields given defaults.
     */
    private String direct;//航向角
    private String gpsTime;//GPS时间
    private String speed;//当前速度
    private String signal;//GSM信号强度
    /**
     * Accessed through isEngineHood/setEngineHood, so its bean property is engineHood, not
     * isEngineHood.
     */
    private boolean isEngineHood;//是否发动机盖打开
    private int keyin;//钥匙是否插入
    private String totalMileage;//总里程
    private String canMileage;//CAN总里程
    /**
     * Defaults to an empty string, and oilNum to "-", so both read as text rather than null before
     * a status is applied.
     */
    private String enduranceMileage = "";//续航里程
    private String voltage;//设备电压
    private String oilNum = "-";//油量
    private String ambientT;//环境温度
    /**
     * The location-type, window and sky-window fields are ints whose codes this class does not
     * define; unset, they read 0.
     */
    private int isLbsLocate;//定位类型
    private int isRightRearWindow;//右后车窗
    private int isLeftRearWindow;//左后车窗
    private int isRightFrontWindow;//右前车窗
    private int isLeftFrontWindow;//左前车窗
    private int isskyWindow;//天窗状态
    private String tirePress = "00000000000000000000";//胎压
    /**
     * Starts empty rather than null, is accessed through get_plateNo/set_plateNo, and is not one
     * of the fields toString prints.
     */
    private String _plateNo = "";


    public String getAirCondition() {
        return airCondition;
    }

    public String getAirConditionStatus() {
        return airConditionStatus;
    }

    public String getAmbientT() {
        return ambientT;
    }

    public String getCanMileage() {
        return canMileage;
    }

    public String getCarId() {
        return carId;
    }

    public String getDirect() {
        return direct;
    }

    public String getEnduranceMileage() {
        return enduranceMileage;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public int getIsLbsLocate() {
        return isLbsLocate;
    }

    public int getIsLeftFrontWindow() {
        return isLeftFrontWindow;
    }

    public int getIsLeftRearWindow() {
        return isLeftRearWindow;
    }

    public int getIsOilcircuit() {
        return isOilcircuit;
    }

    public int getIsRightFrontWindow() {
        return isRightFrontWindow;
    }

    public int getIsRightRearWindow() {
        return isRightRearWindow;
    }

    public int getIsskyWindow() {
        return isskyWindow;
    }

    public int getKeyin() {
        return keyin;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMileage() {
        return mileage;
    }

    public String getOilNum() {
        return oilNum;
    }

    public String getSignal() {
        return signal;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTirePress() {
        return tirePress;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public String getVoltage() {
        return voltage;
    }

    public boolean isEngineHood() {
        return isEngineHood;
    }

    public boolean isIsAlarm() {
        return isAlarm;
    }

    public boolean isIsEngine() {
        return isEngine;
    }

    public boolean isIsFrontLamp() {
        return isFrontLamp;
    }

    public boolean isIsLeftFrontDoor() {
        return isLeftFrontDoor;
    }

    public boolean isIsLeftRearDoor() {
        return isLeftRearDoor;
    }

    public boolean isIsLocate() {
        return isLocate;
    }

    public boolean isIsLock() {
        return isLock;
    }

    public boolean isIsOnline() {
        return isOnline;
    }

    public boolean isIsRightFrontDoor() {
        return isRightFrontDoor;
    }

    public boolean isIsRightRearDoor() {
        return isRightRearDoor;
    }

    public boolean isIsTailbox() {
        return isTailbox;
    }

    public boolean isOilOpen() {
        return isOilOpen;
    }

    /**
     * Returns exactly toString(), so any change to toString also changes this output.
     */
    public String logString() {
        return toString();
    }

    public void setAirCondition(String airCondition) {
        this.airCondition = airCondition;
    }

    public void setAirConditionStatus(String airConditionStatus) {
        this.airConditionStatus = airConditionStatus;
    }

    public void setAmbientT(String ambientT) {
        this.ambientT = ambientT;
    }

    public void setCanMileage(String canMileage) {
        this.canMileage = canMileage;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setEnduranceMileage(String enduranceMileage) {
        this.enduranceMileage = enduranceMileage;
    }

    /**
     * Drops the "Is" that setIsAlarm and the other door and lamp setters keep; renaming either
     * side changes the bean property name.
     */
    public void setEngineHood(boolean engineHood) {
        isEngineHood = engineHood;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setIsAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public void setIsEngine(boolean engine) {
        isEngine = engine;
    }

    public void setIsFrontLamp(boolean frontLamp) {
        isFrontLamp = frontLamp;
    }

    public void setIsLbsLocate(int isLbsLocate) {
        this.isLbsLocate = isLbsLocate;
    }

    public void setIsLeftFrontDoor(boolean leftFrontDoor) {
        isLeftFrontDoor = leftFrontDoor;
    }

    public void setIsLeftFrontWindow(int isLeftFrontWindow) {
        this.isLeftFrontWindow = isLeftFrontWindow;
    }

    public void setIsLeftRearDoor(boolean leftRearDoor) {
        isLeftRearDoor = leftRearDoor;
    }

    public void setIsLeftRearWindow(int isLeftRearWindow) {
        this.isLeftRearWindow = isLeftRearWindow;
    }

    public void setIsLocate(boolean locate) {
        isLocate = locate;
    }

    public void setIsLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Updates only the int field; isOilOpen keeps whatever value it had.
     */
    public void setIsOilcircuit(int isOilcircuit) {
        this.isOilcircuit = isOilcircuit;
    }

    public void setIsOnline(boolean online) {
        isOnline = online;
    }

    public void setIsRightFrontDoor(boolean rightFrontDoor) {
        isRightFrontDoor = rightFrontDoor;
    }

    public void setIsRightFrontWindow(int isRightFrontWindow) {
        this.isRightFrontWindow = isRightFrontWindow;
    }

    public void setIsRightRearDoor(boolean rightRearDoor) {
        isRightRearDoor = rightRearDoor;
    }

    public void setIsRightRearWindow(int isRightRearWindow) {
        this.isRightRearWindow = isRightRearWindow;
    }

    public void setIsTailbox(boolean tailbox) {
        isTailbox = tailbox;
    }

    public void setIsskyWindow(int isskyWindow) {
        this.isskyWindow = isskyWindow;
    }

    public void setKeyin(int keyin) {
        this.keyin = keyin;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * Takes any value as is, including null, which replaces the "-" default.
     */
    public void setOilNum(String oilNum) {
        this.oilNum = oilNum;
    }

    public void setOilOpen(boolean oilOpen) {
        isOilOpen = oilOpen;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Performs no length check, so a value of any length replaces the twenty-character default
     * unchanged.
     */
    public void setTirePress(String tirePress) {
        this.tirePress = tirePress;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String get_plateNo() {
        return _plateNo;
    }

    public void set_plateNo(String _plateNo) {
        this._plateNo = _plateNo;
    }

    @Override
    public String toString() {
        // Leaves out airCondition, tirePress, isOilcircuit, isLbsLocate, the four door windows,
        // isskyWindow and _plateNo; airConditionStatus is printed, but airCondition is not.
        return "CarNowInfoBean{" +
                "carId='" + carId + '\'' +
                ", gpsTime='" + gpsTime + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", direct='" + direct + '\'' +
                ", mileage='" + mileage + '\'' +
                ", voltage='" + voltage + '\'' +
                ", ambientT='" + ambientT + '\'' +
                ", signal='" + signal + '\'' +
                ", isAlarm=" + isAlarm +
                ", isOnline=" + isOnline +
                ", isLocate=" + isLocate +
                ", isTailbox=" + isTailbox +
                ", isLock=" + isLock +
                ", isFrontLamp=" + isFrontLamp +
                ", isEngine=" + isEngine +
                ", isLeftFrontDoor=" + isLeftFrontDoor +
                ", isRightFrontDoor=" + isRightFrontDoor +
                ", isLeftRearDoor=" + isLeftRearDoor +
                ", isRightRearDoor=" + isRightRearDoor +
                ", isOilOpen=" + isOilOpen +
                ", speed='" + speed + '\'' +
                ", isEngineHood=" + isEngineHood +
                ", keyin=" + keyin +
                ", totalMileage='" + totalMileage + '\'' +
                ", canMileage='" + canMileage + '\'' +
                ", enduranceMileage='" + enduranceMileage + '\'' +
                ", oilNum='" + oilNum + '\'' +
                ", airConditionStatus='" + airConditionStatus + '\'' +
                '}';
    }
}
