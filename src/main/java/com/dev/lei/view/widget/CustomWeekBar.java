package com.dev.lei.view.widget;

import android.content.Context;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;

/**
 * 日历星期栏：灰色小字
 */
public class CustomWeekBar extends WeekBar {
    public CustomWeekBar(Context context) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setTextColor(0xff8c8c8c);
            tv.setTextSize(12);
        }
    }
}
