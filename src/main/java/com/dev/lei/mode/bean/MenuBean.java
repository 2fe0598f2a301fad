package com.dev.lei.mode.bean;

/** 首页菜单页 */
public class MenuBean {

    private int index;//页面序号，见 MenuFragmentFactory

    public MenuBean(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
