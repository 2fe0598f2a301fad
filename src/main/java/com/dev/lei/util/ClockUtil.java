package com.dev.lei.util;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.TreeSet;

/**
 * 定时启动的星期编码：逗号分隔的 1..7(周一..周日)。
 * 选择框顺序为 周日,周一..周六，即第 0 个对应 7。
 */
public class ClockUtil {

    /** 选中的星期框 -> "1,2,3" */
    public static String getModelString(List<CheckBox> boxes) {
        StringBuilder sb = new StringBuilder();
        for (int day = 1; day <= 7 && boxes != null; day++) {
            int index = day == 7 ? 0 : day;
            if (index < boxes.size() && boxes.get(index).isChecked()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(day);
            }
        }
        return sb.toString();
    }

    /** "1,2,3" -> 每天/单休/双休 或 "周一 周二 周三" */
    public static String getClockDesc(String weekday) {
        TreeSet<Integer> days = new TreeSet<>();
        if (!TextUtils.isEmpty(weekday)) {
            for (String s : weekday.split(",")) {
                s = s.trim();
                if (TextUtils.isDigitsOnly(s) && !s.isEmpty()) {
                    int day = Integer.parseInt(s);
                    if (day >= 1 && day <= 7) {
                        days.add(day);
                    }
                }
            }
        }
        if (days.size() == 7) {
            return Utils.getApp().getString(R.string.text_mt);
        }
        if (days.size() == 6 && !days.contains(7)) {
            return Utils.getApp().getString(R.string.text_dx_desc);
        }
        if (days.size() == 5 && !days.contains(6) && !days.contains(7)) {
            return Utils.getApp().getString(R.string.text_sx_desc);
        }
        // 本地化的星期简称，Calendar.SUNDAY=1..SATURDAY=7
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (int day : days) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(names[day == 7 ? 1 : day + 1]);
        }
        return sb.toString();
    }
}
