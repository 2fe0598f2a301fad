/*
 * Row model for a sectioned list built on JSectionEntity from BaseRecyclerViewAdapterHelper, where
 * one class serves both header rows and content rows. The _header flag picks the row kind through
 * isHeader. The _checked flag is a separate selection mark, and the remaining fields are plain
 * data.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.JSectionEntity;

import java.io.Serializable;

public class GroupItemBean extends JSectionEntity implements Serializable {

    private String thumbUrl;
    private String name;
    private String redirectUrl;
    private int actionType;
    private int serviceItemId;

    private boolean _header;

    public int getActionType() {
        return actionType;
    }

    public String getName() {
        return name;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getServiceItemId() {
        return serviceItemId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * The adapter library calls isHeader to choose between header and item handling; it returns
     * _header, which stays false until set_header(true) is called.
     */
    @Override
    public boolean isHeader() {
        return _header;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setServiceItemId(int serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void set_header(boolean _header) {
        this._header = _header;
    }

    /**
     * The selection flag is independent of the header flag and defaults to false; its accessors
     * keep the underscore as is_checked and set_checked.
     */
    private boolean _checked;



    public boolean is_checked() {
        return _checked;
    }

    public void set_checked(boolean _checked) {
        this._checked = _checked;
    }
}
