/*
 * One picture slot with a display name, a fixed index and a url that stays null until setUrl is
 * called.
 */
package com.dev.lei.mode.bean;

import java.util.ArrayList;
import java.util.List;

public class PicBean {
    /**
     * 名称
     */
    private String name;

    /**
     * 路径
     */
    private String url;

    /**
     * Set only by the constructor; this class has no getter or setter for it.
     */
    private int _index;

    public PicBean(int index, String name) {
        this._index = index;
        this.name = name;
    }

    /**
     * Builds a new list of four slots on each call, with indexes 0 to 3 in insertion order and
     * null urls, so a caller can change its copy without touching another caller's copy.
     */
    public static List<PicBean> build() {
        List<PicBean> beans = new ArrayList<>();
        beans.add(new PicBean(0, "门头/前台"));
        beans.add(new PicBean(1, "营业执照"));
        beans.add(new PicBean(2, "特种作业许可证"));
        beans.add(new PicBean(3, "法人手持身份证"));
        return beans;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
