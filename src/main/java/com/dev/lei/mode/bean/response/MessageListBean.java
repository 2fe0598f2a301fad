package com.dev.lei.mode.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dev.lei.mode.bean.BaseModel;

public class MessageListBean extends BaseModel implements MultiItemEntity, Comparable<MessageListBean>{

    private String id;
    private String alarmName;
    private int alarmType;
    private String title;
    /**
     * Defaults to 2 when the value is never set. getItemType reads this value, so the default also
     * decides the view type.
     */
    private int dataType = 2;//分类类型
    private String doorId;
    private String plateNo;
    private String comment;
    private String mobile;
    private String houseNo;
    private String subtitle;
    private String redirectUrl;
    private String loupan;
    private String cityName;
    private String createTime;
    private String releaseTime;
    private String coverImage;
    private String content;
    private String lockId;

    private String gpsTime;
    private String carId;
    private String rcvTime;

    private int _deviceType;
    private boolean _showNew;

    public String getAlarmName() {
        return alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getCarId() {
        return carId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public String getHouseNo() {
        return houseNo;
    }


    public String getId() {
        return id;
    }

    /**
     * For door locks (device type 100), data type 1 becomes 101 and 2 becomes 103. These are the
     * door numbers MessageGroupBean uses. For example, device 100 with data type 2 gives 103, and
     * device 2 with data type 2 stays 2. Other values pass through unchanged.
     */
    @Override
    public int getItemType() {
        int i = dataType;
        if (_deviceType==100) {
            if (dataType==1) {
                i=101;
            } else if (dataType==2) {
                i=103;
            }
        }
        return i;
    }

    public String getLockId() {
        return lockId;
    }

    public String getLoupan() {
        return loupan;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int get_deviceType() {
        return _deviceType;
    }

    public boolean is_showNew() {
        return _showNew;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setRcvTime(String rcvTime) {
        this.rcvTime = rcvTime;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_deviceType(int _deviceType) {
        this._deviceType = _deviceType;
    }

    public void set_showNew(boolean _showNew) {
        this._showNew = _showNew;
    }

    @Override
    public int compareTo(MessageListBean msgListBean) {
        return 0;
    }

    /**
     * Lists only the three time fields and the two local flags. Ids and text are left out.
     */
    @Override
    public String toString() {
        return "MessageListBean{" +
                "releaseTime='" + releaseTime + '\'' +
                ", gpsTime='" + gpsTime + '\'' +
                ", rcvTime='" + rcvTime + '\'' +
                ", _showNew=" + _showNew +
                ", _deviceType=" + _deviceType +
                '}';
    }


}
