package com.dev.lei.mode.bean;

import com.dev.lei.R;

import java.util.ArrayList;
import java.util.List;

/** 引导页的一页 */
public class LauncherBean {

    private int imageRes;

    public LauncherBean(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    /** 引导页（原引导图不在工程里，只留一页） */
    public static List<LauncherBean> getData() {
        List<LauncherBean> list = new ArrayList<>();
        list.add(new LauncherBean(R.mipmap.ic_launcher));
        return list;
    }
}
