package com.dev.lei.operate;

/**
 * 服务端数值字段（字符串）解析
 */
public class NumberParser {

    /** 空或非数字返回 0 */
    public static double toDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
