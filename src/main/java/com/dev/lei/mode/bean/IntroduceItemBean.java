/*
 * Adds four string fields, description, pageUrl, thumbUrl and title, to BaseModel, each with a
 * plain getter and setter.
 */
package com.dev.lei.mode.bean;

public class IntroduceItemBean extends BaseModel {

    /**
     * All four fields start null and nothing checks them, so code that renders them must handle
     * null.
     */
    private String description;
    private String pageUrl;
    private String thumbUrl;
    private String title;

    public String getDescription() {
        return description;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
