/*
 * A named group of GroupItemBean entries, built on BaseModel.
 */
package com.dev.lei.mode.bean;

import java.util.List;

public class ShopGroupBean extends BaseModel {

    private String name;
    /**
     * Null until setItems; the getter returns this same list.
     */
    private List<GroupItemBean> items;

    public List<GroupItemBean> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setItems(List<GroupItemBean> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }
}
