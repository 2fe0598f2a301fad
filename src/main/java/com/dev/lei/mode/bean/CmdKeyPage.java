/*
 * Holds one menu page: its type byte, title, delay, cursor and menu items. menuCount is stored on
 * its own, and nothing here keeps it equal to menuList.size().
 */
package com.dev.lei.mode.bean;

import java.util.List;

public class CmdKeyPage {
    public byte type;//页面类型
    public KeyPairItem title;
    public int delay;
    public int menuCount;//菜单总数
    public int cursor;//光标位于哪一项
    public List<KeyPairItem> menuList;

    @Override
    public String toString() {
        return "CmdKeyPage{" +
                "type=" + type +
                ", title=" + title +
                ", delay=" + delay +
                ", menuCount=" + menuCount +
                ", cursor=" + cursor +
                ", menuList=" + menuList +
                '}';
    }
}
