package com.dev.lei.view.widget;

import android.content.Context;

import com.haibin.calendarview.WeekView;

/**
 * 日历周视图（日历只按月显示，周视图保持默认）
 */
public class CustomWeekView extends WeekView {
    public CustomWeekView(Context context) {
        super(context);
    }
}
