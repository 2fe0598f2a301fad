package com.dev.lei.utils;

import com.blankj.utilcode.util.ConvertUtils;

public class HexUtils {

    /** byte[] 转大写十六进制 */
    public static String toHex(byte[] data) {
        return data == null ? "" : ConvertUtils.bytes2HexString(data);
    }
}
