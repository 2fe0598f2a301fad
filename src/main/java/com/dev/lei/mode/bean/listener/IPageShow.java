package com.dev.lei.mode.bean.listener;

/** 页面显示/隐藏 */
public interface IPageShow {

    void onPageShow(boolean isShow, String from);
}
