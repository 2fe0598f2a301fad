package com.dev.lei.mode.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Holds one contact list entry with an index key, a name, an id, an icon string and a showIndex
 * flag; it is Serializable and sorts by index.
 */
public class ContactBean implements Serializable, Comparable<ContactBean> {

    private String index;//索引
    private String name;//名字
    private int id;
    private boolean showIndex;//是否显示索引分组
    private String carIcon;

    /**
     * Compares index strings by char code, so "#" (35) sorts before "A" (65), which sorts before
     * "a" (97); a null index on either side throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull ContactBean contactBean) {
        //按索引排序
        return getIndex().compareTo(contactBean.getIndex());
    }

    public ContactBean(String carIcon, String index, String name, int id) {
        this.index = index;
        this.name = name;
        this.id = id;
        this.carIcon = carIcon;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public int getId() {
        return id;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }
}
