/*
 * Content for one share action: title, description, thumbnail and page urls, and an int shareType.
 * toString prints all five fields for logging.
 */
package com.dev.lei.mode.bean;

public class ShareInfoBean {

    private String description;
    private String pageUrl;
    /**
     * An int that reads 0 until set.
     */
    private int shareType;
    private String thumbUrl;
    private String title;

    public String getDescription() {
        return description;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public int getShareType() {
        return shareType;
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

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds the text from all five fields in a fixed order, with string fields in single quotes,
     * so an unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "ShareInfoBean{" +
                "shareType=" + shareType +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                '}';
    }
}
