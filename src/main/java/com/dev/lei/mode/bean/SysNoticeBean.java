package com.dev.lei.mode.bean;

/** 系统公告 */
public class SysNoticeBean {

    private String id;
    private String content;
    private String operateType;//用户已做的选择，见 SysNoticeDialog.OPTION_*

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getOperateType() {
        return operateType;
    }
}
