package com.dev.lei.utils;

/** 方向角、数字解析 */
public class AngleUtils {

    /** 方向(度)字符串 -> 0~360 */
    public static float toAngle(String direct) {
        float angle = toFloat(direct) % 360f;
        return angle < 0 ? angle + 360f : angle;
    }

    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    public static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 1 字节, 2 位十六进制 */
    public static String intToHex(int value) {
        return String.format("%02X", value & 0xFF);
    }
}
