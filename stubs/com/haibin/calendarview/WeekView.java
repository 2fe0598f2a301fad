// Stand-in for CalendarView's WeekView base (subclass with a (Context) constructor); this CalendarView shows months only.
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;

public class WeekView extends View {
    public WeekView(Context context) {
        super(context);
    }
}
