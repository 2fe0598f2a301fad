/*
 * Serializable record of one device key, holding terminal number, secret key, baud rate,
 * activation data, MAC address, device category and production state. getResString turns
 * productionState into a status label. The _checked and _index fields carry list-selection state
 * alongside the server-side data. It can be built from the three core values or left empty and
 * filled through setters.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the JVM-derived one and breaks
 * reading instances serialized earlier.
 */
public class KeyBean implements Serializable {

    private String terminalNo;
    private String activateTime;
    private String isActivate;
    private int baudRate;
    private String id;
    private String secretKey;
    private String macAddress;
    private int productionState;
    private String deviceCateName;


    /**
     * btName and remark start as empty strings, unlike the other string fields, which start null.
     */
    private String btName = "";

    private String remark = "";

    /**
     * Selection flag and position start at false and 0, and no other member here changes them.
     */
    private boolean _checked = false;
    private int _index;

    /**
     * Sets only terminalNo, secretKey and baudRate; productionState stays 0, so getResString
     * returns the fallback label.
     */
    public KeyBean(String terminalNo, String secretKey, int baudRate) {
        this.terminalNo = terminalNo;
        this.secretKey = secretKey;
        this.baudRate = baudRate;
    }

    /**
     * Leaves every field at its default, ready to be filled through the setters.
     */
    public KeyBean() {
    }


    public String getActivateTime() {
        return activateTime;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public String getBtName() {
        return btName;
    }

    public String getDeviceCateName() {
        return deviceCateName;
    }

    public String getId() {
        return id;
    }

    public String getIsActivate() {
        return isActivate;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getProductionState() {
        return productionState;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * States 1, 2 and 3 each map to their own label. Zero, negative values and anything above 3
     * all fall through to the final label, as in a freshly constructed bean.
     */
    public String getResString() {
        if (productionState == 1)
            return "已写入";
        else if (productionState == 2)
            return "测成功";
        else if (productionState == 3)
            return "测失败";
        else
            return "待写入";
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public boolean is_checked() {
        return _checked;
    }

    public int get_index() {
        return _index;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public void setDeviceCateName(String deviceCateName) {
        this.deviceCateName = deviceCateName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsActivate(String isActivate) {
        this.isActivate = isActivate;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setProductionState(int productionState) {
        this.productionState = productionState;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void set_checked(boolean _checked) {
        this._checked = _checked;
    }

    public void set_index(int _index) {
        this._index = _index;
    }

}
