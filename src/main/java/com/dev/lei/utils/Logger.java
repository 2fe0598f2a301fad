package com.dev.lei.utils;

import com.blankj.utilcode.util.LogUtils;

/** 带 tag 的日志 */
public class Logger {

    public static void log(String msg, String tag) {
        LogUtils.iTag(tag, msg);
    }
}
