/*
 * Represents one authorization record in a multi-type list, and also serves as the placeholder
 * "add" row. getItemType reports TYPE_0 for ordinary records and TYPE_ADD for the item built by
 * getAddItem. Permission checks read functionId, a comma-separated list of codes, through hasFun:
 * hasPermissionLocation tests "1" and hasPermissionCtrl tests "2". The bean is Serializable and
 * mutable, and _checked holds a selection flag.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AuthorizeBean implements Serializable, MultiItemEntity {
    /**
     * View-type values returned by getItemType. Any record not built by getAddItem reports TYPE_0
     * (10) unless set_itemType changes it.
     */
    public static final int TYPE_0 = 10;
    public static final int TYPE_ADD = 11;//添加

    private String id;
    private String carId;
    private String loupan;
    private String houseNo;
    private String grantMobile;
    private String plateNo;
    private String endTime;
    /**
     * Starts empty so that hasFun can split it: "".split(",") gives one empty token, which matches
     * no non-empty code. setFunctionId must not receive null, because hasFun calls split on this
     * field.
     */
    private String functionId = "";
    private String mobile;
    private String doorId;
    private String beginTime;
    private String grantName;
    private String createTime;
    private String name;
    private boolean _checked;
    private int _itemType = TYPE_0;
    private int _type;
    public String getBeginTime() {
        return beginTime;
    }

    private String cityName;
    /**
     * Builds a blank record whose only non-default value is TYPE_ADD. Its data fields stay null,
     * so adapter code should branch on getItemType before reading them.
     */
    public static AuthorizeBean getAddItem() {
        AuthorizeBean item = new AuthorizeBean();
        item.set_itemType(AuthorizeBean.TYPE_ADD);
        return item;
    }
    public String getCarId() {
        return carId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFunctionId() {
        return functionId;
    }

    public String getGrantMobile() {
        return grantMobile;
    }

    public String getGrantName() {
        return grantName;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getId() {
        return id;
    }

    public String getLoupan() {
        return loupan;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public boolean hasPermissionCtrl() {
        return hasFun("2");
    }

    public boolean hasPermissionLocation() {
        return hasFun("1");
    }

    /**
     * Matches whole tokens after splitting on commas, with no trimming. With "1,12", hasFun("12")
     * is true and hasFun("2") is false. With "1, 2", the token is " 2", so hasFun("2") is false.
     * fun must be non-null, since equals is called on it.
     */
    public boolean hasFun(String fun) {
        String[] arr = functionId.split(",");
        for (String value : arr) {
            if (fun.equals(value)) return true;
        }
        return false;
    }

    public boolean is_checked() {
        return _checked;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setGrantMobile(String grantMobile) {
        this.grantMobile = grantMobile;
    }

    public void setGrantName(String grantName) {
        this.grantName = grantName;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void set_checked(boolean _checked) {
        this._checked = _checked;
    }

    @Override
    public int getItemType() {
        return _itemType;
    }

    public void set_itemType(int _itemType) {
        this._itemType = _itemType;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }
}
