package com.dev.lei.mode.bean;

/** 首页菜单页序号：1 车控，2 位置，3 定位器，4 车窗 */
public interface MenuIndex {
}
