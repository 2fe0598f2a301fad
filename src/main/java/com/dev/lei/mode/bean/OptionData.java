package com.dev.lei.mode.bean;

import java.util.ArrayList;
import java.util.List;

/** 奥威主机参数的选项：显示文字 + 下发的值 */
public class OptionData {

    private String desc;
    private int value;

    public OptionData(String desc, int value) {
        this.desc = desc;
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return desc;
    }

    /** 0.1秒一档：0.1 ~ 10.0 */
    public static List<OptionData> getHMList(String unit) {
        List<OptionData> list = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            list.add(new OptionData(i / 10.0 + unit, i));
        }
        return list;
    }

    public static List<OptionData> getHMList() {
        return getHMList("");
    }

    /** 0.5秒一档：0.5 ~ 10.0（值仍以0.1秒计） */
    public static List<OptionData> getHM5List() {
        List<OptionData> list = new ArrayList<>();
        for (int i = 5; i <= 100; i += 5) {
            list.add(new OptionData(i / 10.0 + "", i));
        }
        return list;
    }

    /** 半秒一档：0.5 ~ 30.0 */
    public static List<OptionData> getMHarfList(String unit) {
        List<OptionData> list = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            list.add(new OptionData(i / 2.0 + unit, i));
        }
        return list;
    }

    /** 1 ~ 60 秒 */
    public static List<OptionData> getMList(String unit) {
        List<OptionData> list = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            list.add(new OptionData(i + unit, i));
        }
        return list;
    }

    /** 0 ~ 60 分钟，0 为关闭 */
    public static List<OptionData> getMinList(String unit) {
        List<OptionData> list = new ArrayList<>();
        for (int i = 0; i <= 60; i++) {
            list.add(new OptionData(i + unit, i));
        }
        return list;
    }

    /** 灯光时间，10 一档：10 ~ 300 */
    public static List<OptionData> getLight11List() {
        return getTenList(30);
    }

    /** 灯光时间，10 一档：10 ~ 600 */
    public static List<OptionData> getLight12List() {
        return getTenList(60);
    }

    private static List<OptionData> getTenList(int max) {
        List<OptionData> list = new ArrayList<>();
        for (int i = 1; i <= max; i++) {
            list.add(new OptionData(i * 10 + "", i));
        }
        return list;
    }

    /** 闪灯次数，2位：0 ~ 3 */
    public static List<OptionData> getLightCount() {
        return getCountList(3);
    }

    /** 启动参数21，2位：0 ~ 3 */
    public static List<OptionData> getEngine21List() {
        return getCountList(3);
    }

    /** 车窗参数，3位：0 ~ 7 */
    public static List<OptionData> getWindowList() {
        return getCountList(7);
    }

    public static List<OptionData> getWindow21List() {
        return getCountList(7);
    }

    public static List<OptionData> getWindow22List() {
        return getCountList(7);
    }

    private static List<OptionData> getCountList(int max) {
        List<OptionData> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            list.add(new OptionData(i + "", i));
        }
        return list;
    }

    /** CAN 波特率，占低4位 */
    public static List<OptionData> getAWCanBtl() {
        String[] rates = {"33.3K", "50K", "83.3K", "100K", "125K", "250K", "500K", "1000K"};
        List<OptionData> list = new ArrayList<>();
        for (int i = 0; i < rates.length; i++) {
            list.add(new OptionData(rates[i], i));
        }
        return list;
    }
}
