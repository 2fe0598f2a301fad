package com.dev.lei.mode.bean;

/** 客服/救援电话 */
public class HelpPhoneBean {

    private String name;
    private String telephone;
    private String workTime;//服务时间
    private String remark;
    private int callType;//0 电话 1 微信
    private String callValue;//电话号码或微信号

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getCallType() {
        return callType;
    }

    public String getCallValue() {
        return callValue;
    }
}
