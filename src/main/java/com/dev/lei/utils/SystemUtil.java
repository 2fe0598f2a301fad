/*
 * Provides small system helpers: the running process's name, near-zero checks for doubles, and
 * parsing a date-time string to epoch seconds.
 */
package com.dev.lei.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtil {
    /**
     * Matches this process's pid against the running app list and returns its name, or an empty
     * string if none match.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    /**
     * Tolerance is 0.01 either side, so 0.009 counts as zero and 0.01 does not.
     */
    public static boolean isZero(double value) {
        return Math.abs(value - 0) < 0.01;
    }

    public static boolean areBothZero(double value1, double value2) {
        return isZero(value1) && isZero(value2);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and drops the milliseconds;
     * text that cannot be parsed gives 0.
     */
    public static long parseTimeToSeconds(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        Date tempDate = null;
        try {
            tempDate = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return tempDate.getTime() / 1000;
    }
}
