package com.dev.lei.mode.bean;

import java.io.Serializable;

/** 推荐有礼活动 */
public class ActivityItemBean implements Serializable {

    private String activityId;
    private String title;//标题
    private String subtitle;//副标题
    private String keyword;//标题中标红的关键字
    private String ruleUrl;//活动规则
    private String shareUrl;//分享链接
    private String shareTitle;
    private String shareDescription;
    private String shareThumbUrl;

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getShareThumbUrl() {
        return shareThumbUrl;
    }
}
