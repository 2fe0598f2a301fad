// Stand-in for CalendarView's WeekBar: the row of weekday names above the month (subclass with a (Context) constructor).
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(name);
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
