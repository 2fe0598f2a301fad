package com.dev.lei.mode.bean;

import java.util.ArrayList;
import java.util.List;

/** 振动/碰撞灵敏度档位 */
public class PZBean {

    private String title;
    private int value;

    public PZBean(String title, int value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return title;
    }

    public static List<PZBean> getList() {
        List<PZBean> list = new ArrayList<>();
        list.add(new PZBean("关闭", 0));
        list.add(new PZBean("低", 1));
        list.add(new PZBean("中", 2));
        list.add(new PZBean("高", 3));
        return list;
    }
}
