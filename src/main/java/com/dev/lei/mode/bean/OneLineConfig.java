package com.dev.lei.mode.bean;

import java.util.ArrayList;
import java.util.List;

/** 一线通配置：名称 + 依次下发的指令 */
public class OneLineConfig {

    /** 奥威一线通的配置帧，主机回读的数据里含有它即为奥威 */
    public static final String AW_UNLOCK = "2454020124";
    /** 无锁卫一线通的配置帧 */
    public static final String WSW_UNLOCK = "2454020224";

    private String name;
    private String[] cmdList;

    public OneLineConfig(String name, String... cmdList) {
        this.name = name;
        this.cmdList = cmdList;
    }

    public String[] getCmdList() {
        return cmdList;
    }

    @Override
    public String toString() {
        return name;
    }

    public static List<OneLineConfig> getList() {
        List<OneLineConfig> list = new ArrayList<>();
        list.add(new OneLineConfig("奥威", AW_UNLOCK));
        list.add(new OneLineConfig("无锁卫", WSW_UNLOCK));
        return list;
    }
}
