/*
 * Converts between dp and pixels using either the display's logical density or its physical
 * horizontal dpi divided by 160. It also reads screen size and status bar height. A public
 * scaleFactor, 0.95 by default, shrinks the density in the Scaled variants; it is static, so
 * changing it affects every later call.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class DensityUtil {
    public static float scaleFactor = 0.95f;

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel; 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    static public int dipToPx(Context context, float dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }

    /**
     * Uses the same rounding with the density multiplied by scaleFactor; at density 3 and 0.95,
     * 10dp becomes 28.5 + 0.5 = 29.
     */
    static public int dipToPxScaled(Context context, float dip) {
        return (int) (dip * (getDensity(context) * scaleFactor) + 0.5f);
    }

    static public int dpiToPx(Context context, int dpi) {
        return Math.round(dpi * getXdpiScale(context));
    }

    /**
     * Uses the reported physical xdpi, which can differ from the logical density; 480 xdpi gives
     * 3.0.
     */
    static public float getXdpiScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.xdpi / 160;
    }




    static public float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    static public int getScreenHeightPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Truncates toward zero; 2340 px at density 2.75 is 850.9 and becomes 850.
     */
    static public int getScreenHeightDp(Context context) {
        float density = getDensity(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / density);
    }

    static public int getScreenWidthPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    static public int getScreenWidthDp(Context context) {
        float density = getDensity(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / density);
    }

    /**
     * Reads the framework's internal status_bar_height resource id by reflection. If any step
     * fails, the error is printed and -1 is returned, so callers must handle that value.
     */
    static public int getStatusBarHeight(Context ct) {
        int statusBarHeight = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = ct.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Inverse of dipToPx, with the same +0.5 rounding.
     */
    static public int pxToDip(Context context, float pxValue) {
        return (int) (pxValue / getDensity(context) + 0.5f);
    }

    static public int pxToDipScaled(Context context, float pxValue) {
        return (int) (pxValue / (getDensity(context) * scaleFactor) + 0.5f);
    }

    static public int pxToDpi(Context context, int pxValue) {
        return Math.round(pxValue / getXdpiScale(context));
    }

}
