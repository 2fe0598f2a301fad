package com.dev.lei.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return (context != null ? context : Utils.getApp()).getString(resId);
    }
}
