/*
 * Describes one value-added service balance and derives its icon, titles and usage progress from
 * vasType. getImg and getTitle treat every value other than 2 and 3 like type 1. getProgress
 * returns 0, and both count titles return "", for types outside 1 to 3.
 */
package com.dev.lei.mode.bean;

import com.dev.lei.R;
import com.dev.lei.util.TimeUtils;

import java.util.Date;

public class BalanceBean extends BaseModel {
    private int vasType;
    private String serviceExpireTime;
    private int surplus;
    private int total;

    public int getImg() {
        int img = R.drawable.zz_message;
        if (vasType == 2) {
            img = R.drawable.zz_phone;
        } else if (vasType == 3) {
            img = R.drawable.zz_driver_record;
        }
        return img;
    }

    /**
     * @return 0-1
     */
    public float getProgress() {
        float result = 0;
        if (vasType == 2 || vasType == 1) {
            if (total != 0) {
                // Used fraction for the count services: total 50 and surplus 20 give (50-20)/50 =
                // 0.6. A total of 0 leaves the result at 0 instead of dividing.
                result = (total - surplus) * 1.0f / total;
            }
        } else if (vasType == 3) {
            Date endDate = TimeUtils.getParseDateTime(serviceExpireTime + " 23:59:59");
            if (endDate != null) {
                // For type 3, surplus counts 30-day months and the expiry is 23:59:59 on
                // serviceExpireTime. With 15 days left of a 1-month span, 1 - 15/30 = 0.5. The
                // divisor is a double, so surplus 0 gives an infinity instead of an exception. The
                // clamps below then turn an unexpired date into 0 and an expired one into 1. A
                // null parse result leaves progress at 0.
                result = (float) (1 - (endDate.getTime() - System.currentTimeMillis()) / (surplus * 30 * 24 * 60 * 60 * 1000d));
            }

        }
        if (result >= 1) {
            result = 1;
        }
        if (result <= 0) {
            result = 0;
        }
        return result;
    }

    public String getServiceExpireTime() {
        return serviceExpireTime;
    }

    public int getSurplus() {
        return surplus;
    }

    public String getSurplusTitle() {
        String title = "";
        if (vasType == 2 || vasType == 1) {
            title = "剩余" + surplus + "条/";
        } else if (vasType == 3) {
            // For type 3, surplus 0 means the fixed 15-day storage text, which getTotalTitle pairs
            // with a never-expiring label.
            title = surplus == 0 ? "存储时长15天/" : ("存储时长" + surplus + "个月/");
        }
        return title;
    }

    public String getTitle() {
        String title = "短信告警服务";
        if (vasType == 2) {
            title = "电话告警服务";
        } else if (vasType == 3) {
            title = "轨迹存储服务";
        }
        return title;
    }

    public int getTotal() {
        return total;
    }

    public String getTotalTitle() {
        String title = "";
        if (vasType == 2 || vasType == 1) {
            title = "共" + total + "条";
        } else if (vasType == 3) {
            title = surplus == 0 ? "到期时间:一直有效" : ("到期时间" + serviceExpireTime);
        }
        return title;
    }

    public int getVasType() {
        return vasType;
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        this.serviceExpireTime = serviceExpireTime;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVasType(int vasType) {
        this.vasType = vasType;
    }
}
