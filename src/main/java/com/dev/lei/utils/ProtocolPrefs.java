package com.dev.lei.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 协议操作类，记录用户是否已经同意协议
 */
public class ProtocolPrefs {

    private static final String PREF_KEY_PROTOCOL = "key_protocol";

    /**
     * Holds static methods only.
     */
    private ProtocolPrefs() {}

    /**
     * @return true 已经同意协议,
     *         false 没有同意协议
     */
    public static boolean isProtocolAccepted() {
        // Reads the default SPUtils file and returns false until setProtocolAccepted(true) is
        // stored.
        return SPUtils.getInstance().getBoolean(PREF_KEY_PROTOCOL, false);
    }

    /**
     * @param accept true 同意协议,
     *               false 没有同意协议
     */
    public static void setProtocolAccepted(boolean accept) {
        SPUtils.getInstance().put(PREF_KEY_PROTOCOL, accept);
    }
}
