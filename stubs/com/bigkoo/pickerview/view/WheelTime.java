// Stand-in for Android-PickerView's WheelTime: drives six WheelViews (children 0..5 of a layout: y, M, d, H, m, s).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.listener.ISelectTimeCallback;
import com.contrarywind.view.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class WheelTime {
    static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private final WheelView[] wheels = new WheelView[6];
    private int startYear = 1900;
    private int endYear = 2100;
    private Calendar startDate;
    private Calendar endDate;
    private ISelectTimeCallback callback;

    WheelTime(View view, boolean[] type, int gravity, int textSize) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < wheels.length; i++) {
            final int field = i;
            wheels[i] = (WheelView) group.getChildAt(i);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setTextSize(textSize);
            wheels[i].setOnItemSelectedListener(index -> onWheelChanged(field));
        }
    }

    private void onWheelChanged(int field) {
        if (field <= 1) {
            refreshMonthDay(value(1), value(2)); // 年、月变化后重算月、日的范围
        }
        if (callback != null) callback.onTimeSelectChanged();
    }

    private int value(int i) {
        return (Integer) wheels[i].getAdapter().getItem(wheels[i].getCurrentItem());
    }

    /** 给第 i 个滚轮装上 min..max，选中 want（越界则取边界），返回实际选中值 */
    private int setNumbers(int i, int min, int max, int want) {
        int v = Math.max(min, Math.min(max, want));
        wheels[i].setAdapter(new NumericWheelAdapter(min, max));
        wheels[i].setCurrentItem(v - min);
        return v;
    }

    private boolean atStart(int year) {
        return startDate != null && year == startDate.get(Calendar.YEAR);
    }

    private boolean atEnd(int year) {
        return endDate != null && year == endDate.get(Calendar.YEAR);
    }

    private void refreshMonthDay(int month, int day) {
        int y = value(0);
        int mMin = atStart(y) ? startDate.get(Calendar.MONTH) + 1 : 1;
        int mMax = atEnd(y) ? endDate.get(Calendar.MONTH) + 1 : 12;
        int m = setNumbers(1, mMin, mMax, month);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int dMin = atStart(y) && m == mMin ? startDate.get(Calendar.DAY_OF_MONTH) : 1;
        int dMax = atEnd(y) && m == mMax ? endDate.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setNumbers(2, dMin, dMax, day);
    }

    /** month 从 0 开始，与 java.util.Calendar 一致 */
    public void setPicker(int year, int month, int day, int h, int m, int s) {
        int minY = startDate != null ? startDate.get(Calendar.YEAR) : startYear;
        int maxY = endDate != null ? endDate.get(Calendar.YEAR) : endYear;
        setNumbers(0, minY, Math.max(minY, maxY), year);
        refreshMonthDay(month + 1, day);
        setNumbers(3, 0, 23, h);
        setNumbers(4, 0, 59, m);
        setNumbers(5, 0, 59, s);
    }

    public String getTime() {
        return String.format(Locale.US, "%d-%d-%d %d:%d:%d", value(0), value(1), value(2), value(3), value(4), value(5));
    }

    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setSelectChangeCallback(ISelectTimeCallback callback) {
        this.callback = callback;
    }

    public void setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        String[] labels = {year, month, day, hours, minutes, seconds};
        for (int i = 0; i < wheels.length; i++) wheels[i].setLabel(labels[i]);
    }

    public void setItemsVisible(int count) {
        for (WheelView w : wheels) w.setItemsVisibleCount(count);
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView w : wheels) w.setCyclic(cyclic);
    }

    public void setDividerColor(int color) {
        for (WheelView w : wheels) w.setDividerColor(color);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        for (WheelView w : wheels) w.setLineSpacingMultiplier(multiplier);
    }

    public void setTextColorOut(int color) {
        for (WheelView w : wheels) w.setTextColorOut(color);
    }

    public void setTextColorCenter(int color) {
        for (WheelView w : wheels) w.setTextColorCenter(color);
    }

    // 以下为外观选项，本替身只画公历、实线分隔、标签居中，故不做处理
    public void setLunarMode(boolean isLunarCalendar) {
    }

    public void setTextXOffset(int y, int mo, int d, int h, int mi, int s) {
    }

    public void setAlphaGradient(boolean alphaGradient) {
    }

    public void setDividerType(WheelView.DividerType dividerType) {
    }

    public void isCenterLabel(boolean isCenterLabel) {
    }
}
