package com.dev.lei.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：服务器使用 yyyy-MM-dd HH:mm:ss，授权/选择器使用 yyyy-MM-dd HH:mm
 */
public class TimeUtils {
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_AUTHOR = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_SLASH = "yyyy/MM/dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    private static Date parse(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return format(pattern).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getNowDateString() {
        return getFormatDate(new Date());
    }

    /** 当前时间往前 millis 毫秒 yyyy-MM-dd HH:mm:ss */
    public static String getLastDateString(long millis) {
        return getFormatDate(new Date(System.currentTimeMillis() - millis));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDateString(Date date) {
        return getFormatDate(date);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getFormatDate(Date date) {
        return date == null ? "" : format(PATTERN_DATE_TIME).format(date);
    }

    /** 当前时间往前 millis 毫秒(负数为往后)，yyyy-MM-dd HH:mm */
    public static String getAuthorDateString(long millis) {
        return format(PATTERN_AUTHOR).format(new Date(System.currentTimeMillis() - millis));
    }

    /** 解析 yyyy-MM-dd HH:mm:ss(也接受 yyyy-MM-dd HH:mm)，失败返回 null */
    public static Date getParseDateTime(String time) {
        Date date = parse(time, PATTERN_DATE_TIME);
        return date != null ? date : parse(time, PATTERN_AUTHOR);
    }

    /** 解析不带"-"的时间：时间戳(秒/毫秒)或 yyyy/MM/dd HH:mm:ss，失败返回 null */
    public static Date getParseDateTime2(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String t = time.trim();
        if (TextUtils.isDigitsOnly(t)) {
            try {
                long value = Long.parseLong(t);
                return new Date(t.length() <= 10 ? value * 1000 : value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return parse(t, PATTERN_SLASH);
    }

    /** 解析 yyyy-MM-dd HH:mm:ss 为 Calendar，失败返回 null */
    public static Calendar getParseCalendar(String time) {
        return dateToCalendar(getParseDateTime(time));
    }

    public static Calendar dateToCalendar(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** month 从 1 开始 */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
