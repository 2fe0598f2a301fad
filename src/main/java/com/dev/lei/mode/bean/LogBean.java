package com.dev.lei.mode.bean;

/** 操作日志 */
public class LogBean {

    private String mobile;//操作人
    private String comment;//操作内容
    private String createTime;//操作时间

    public String getMobile() {
        return mobile;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
