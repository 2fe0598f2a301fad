package com.dev.lei.mode.bean.response;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dev.lei.R;
import com.dev.lei.mode.bean.NoticeType;
import com.dev.lei.utils.UserSession;

import java.io.Serializable;

/**
 * 根据deviceType dataType 可以识别每个消息类型的标题 图标
 * 小圆点是否显示 根据releaseTime(门锁为createTime)
 * 是否与本地记录一致判断
 *
 * deviceType 为2：（dataType:100，104，105，102）
 *
 *        为100：（dataType:101，103）
 */
public class MessageGroupBean implements Serializable, MultiItemEntity, NoticeType {
    private String cityName;

    private String comment;

    private String createTime;

    /**
     * Defaults to 2 when the value is never set.
     */
    private int dataType = 2;

    private String houseNo;

    private String loupan;

    private String mobile;

    private String releaseTime;

    private String subtitle;

    private String title;

    private int _deviceType;//设备类型 2/100
    private boolean _showNew;

    /**
     * Only the pairs listed here get a localized title. Any other pair falls through to the
     * literal "标题", including device type 2 with data type 101.
     */
    public String getCarTitle(){
        Context context = Utils.getApp();
        if (_deviceType==2) {//车机
            if (dataType == 100) {
                return context.getString(R.string.msg_car);
            } else if (dataType == 104) {
                return context.getString(R.string.msg_system);
            } else if (dataType == 105) {
                return context.getString(R.string.msg_youhui);
            } else if (dataType == 102) {
                return context.getString(R.string.msg_operate_log);
            }
        } else if (_deviceType==100) {//门锁
            if (dataType==101) {
                return context.getString(R.string.msg_door);
            } else if (dataType==103) {
                return context.getString(R.string.msg_door_operate);
            }
        }
        return "标题";
    }

    public String getCityName() {
        return cityName;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDataType() {
        return dataType;
    }

    public String getHouseNo() {
        return houseNo;
    }

    /**
     * Starts from the record icon. Device type 2 returns early only for 100, 104 and 105, so 102
     * keeps the record icon. Device type 100 changes the icon only for 101, and 103 keeps the
     * record icon.
     */
    public int getIcon(){
        int id = R.drawable.msg_record_icon;
        boolean getIcon = true;
        if (_deviceType==2) {
            // Clearing the flag keeps device type 2 out of the door-icon check below.
            getIcon = false;
            if (dataType == 100) {
                return R.drawable.msg_car_icon;
            } else if (dataType == 104) {
                return R.drawable.msg_system_icon;
            } else if (dataType == 105) {
                return R.drawable.msg_yh_icon;
            }
        }

        if (getIcon && _deviceType==100) {
            if (dataType==101) {
                id =  R.drawable.msg_door_icon;
            }
        }
        return id;
    }

    /**
     * The view type is the raw dataType, with no remapping by device type. Door rows therefore
     * only get 101 or 103 if the server sends those values.
     */
    @Override
    public int getItemType() {
        return dataType;
    }

    public String getLoupan() {
        return loupan;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int get_deviceType() {
        return _deviceType;
    }

    public boolean is_showNew() {
        return _showNew;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public void setLoupan(String loupan) {
        this.loupan = loupan;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    /**
     * Type 1 rows use the stored _showNew flag. Every other row shows the dot when its time
     * differs from the last time UserSession recorded under its key. For example, a time of "b"
     * against a recorded "a" shows the dot, and a time of "a" hides it.
     */
    public boolean showCircle(){
        if (dataType==1) {
            return _showNew;
        }
        String subtitle = this.subtitle;
        String releaseTime = this.releaseTime;
        // Door lock rows (device type 100) use comment as the key and createTime as the time,
        // instead of subtitle and releaseTime.
        if (_deviceType==100) {
            subtitle = this.comment;
            releaseTime = this.createTime;
            if (subtitle==null) {
                subtitle="";
            }
        }
        // A missing time is compared as "". A row with no time and no recorded entry therefore
        // shows no dot.
        if (releaseTime==null) {
            releaseTime = "";
        }

        // Without a key there is nothing to look up, so no dot is shown.
        if (StringUtils.isEmpty(subtitle)) {
            return false;
        }
        // UserSession keys the last-seen time by this string, so two rows with the same key share
        // one record.
        String lastTime = UserSession.getInstance().getMsgLastTime(subtitle);
        if (lastTime==null) {
            lastTime = "";
        }
        return !releaseTime.equals(lastTime);
    }
}
