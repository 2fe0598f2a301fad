// Stand-in for CalendarView (com.haibin:calendarview): week bar + month grid, keeps range and selection, notifies.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarView extends LinearLayout {
    private WeekBar weekBar;
    private MonthView monthView;
    private int curYear, curMonth; // 当前显示的年月，月份 1..12
    private int minKey = 19000101, maxKey = 20991231;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        setWeekBar(WeekBar.class);
        setMonthView(MonthView.class);
    }

    private View create(Class<?> cls) {
        try {
            return (View) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalArgumentException("need a public (Context) constructor: " + cls, e);
        }
    }

    public void setWeekBar(Class<?> cls) {
        if (weekBar != null) removeView(weekBar);
        weekBar = (WeekBar) create(cls);
        addView(weekBar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMonthView(Class<?> cls) {
        if (monthView != null) removeView(monthView);
        monthView = (MonthView) create(cls);
        monthView.attach(this);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 本替身只显示月视图，周视图类只检查能否创建 */
    public void setWeekView(Class<?> cls) {
        create(cls);
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        minKey = minYear * 10000 + minYearMonth * 100 + minYearDay;
        maxKey = maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
        monthView.invalidate();
    }

    boolean isInRange(Calendar c) {
        return c.hashCode() >= minKey && c.hashCode() <= maxKey;
    }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        if (isInRange(c)) {
            selected = c;
            if (selectListener != null) selectListener.onCalendarSelect(c, false);
        }
        monthView.invalidate();
    }

    /** 前后翻月，不超出范围 */
    void scrollMonth(int delta) {
        int m = curYear * 12 + curMonth - 1 + delta;
        int ym = (m / 12) * 100 + m % 12 + 1;
        if (ym >= minKey / 100 && ym <= maxKey / 100) showMonth(m / 12, m % 12 + 1);
    }

    private void showMonth(int year, int month) {
        if (year == curYear && month == curMonth) return;
        curYear = year;
        curMonth = month;
        monthView.invalidate();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    void onDayClick(Calendar c) {
        if (!isInRange(c)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
            return;
        }
        selected = c;
        monthView.invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(c, true);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
