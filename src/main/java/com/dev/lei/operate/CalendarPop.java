/*
 * Wraps a month calendar in a focusable popup. The constructor inflates the layout and limits
 * selectable dates to the span from day 1 of the month two months back through the last day of the
 * current month, then registers listeners. User taps update the stored selection and are forwarded
 * to an optional DateSelectListener, and month paging rewrites the year.month header. showAtDate
 * opens the popup and scrolls to a given date only when the popup is not already visible.
 */
package com.dev.lei.operate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.widget.CustomMonthView;
import com.dev.lei.view.widget.CustomWeekBar;
import com.dev.lei.view.widget.CustomWeekView;
import com.dev.lei.view.widget.PopupWindowHelper;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

/**
 * 自定义日历弹窗组件
 * */
public class CalendarPop {

    PopupWindowHelper popup;
    private CalendarView calendarView;
    private TextView dateText; // 添加日期显示文本框
    private Calendar selectedDate = new Calendar(); // 记录选定的日期

    public CalendarPop(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        View root = View.inflate(context, R.layout.pop_calander, null);
        calendarView = root.findViewById(R.id.calendarView);
        dateText = root.findViewById(R.id.tv_date);
        popup = new PopupWindowHelper(root);
        popup.setFocusableDefault(true);
        popup.setFocusable(true);

        // 获取当前日期
        java.util.Calendar currentDate = java.util.Calendar.getInstance();
        int currentYear = currentDate.get(java.util.Calendar.YEAR);
        // java.util.Calendar months are zero-based, so one is added to get the 1 to 12 month used
        // for the range and the day count.
        int currentMonth = currentDate.get(java.util.Calendar.MONTH) + 1;
        int currentDay = currentDate.get(java.util.Calendar.DAY_OF_MONTH);

        java.util.Calendar futureDate = java.util.Calendar.getInstance();
        // Moves two months back, rolling the year when needed, so from February this yields
        // December of the previous year; only its year and month are used, as the range start on
        // day 1.
        futureDate.add(java.util.Calendar.MONTH, -2); // 往前推2个月

        int futureYear = futureDate.get(java.util.Calendar.YEAR);
        int futureMonth = futureDate.get(java.util.Calendar.MONTH) + 1;

        // 指定点击外部时取消
        root.setOnClickListener(v -> onBackgroundClick(v));

        // 设置自定义 CalendarView 的样式
        calendarView.setWeekBar(CustomWeekBar.class); // 应用自定义的星期栏
        calendarView.setMonthView(CustomMonthView.class); // 应用自定义的月视图
        calendarView.setWeekView(CustomWeekView.class); // 应用自定义的周视图

        // 设置初始选定日期为当前日期
        selectedDate.setYear(currentYear);
        selectedDate.setMonth(currentDate.get(java.util.Calendar.MONTH));
        selectedDate.setDay(currentDay);

        // The end day comes from AppUtil.getDaysInMonth, so the whole current month stays
        // selectable.
        calendarView.setRange(futureYear, futureMonth, 1, currentYear, currentMonth,
                AppUtil.getDaysInMonth(currentYear, currentMonth)); // 设置日历范围

        // 设置日期选择监听器
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {}

            @Override
            public void onCalendarSelect(Calendar cc, boolean isClick) {
                // 如果是用户点击选择，更新选中的日期
                if (isClick) {
                    selectedDate.setYear(cc.getYear());
                    selectedDate.setMonth(cc.getMonth());
                    selectedDate.setDay(cc.getDay());

                    // 如果已经实现了接口，则回调
                    if (listener != null) {
                        listener.onDateSelected(cc);
                    }
                }
            }
        });

        // 设置日期变化时的监听器
        calendarView.setOnMonthChangeListener(this::updateDateText);
    }

    private void onBackgroundClick(View view) {
        popup.dismiss();
    }

    // 更新日期文本
    private void updateDateText(int year, int month) {
        // The month is not zero-padded, so month 3 appears as .3 after the year.
        String text = year + "." + month;
        dateText.setText(text);
    }

    public void dismiss(){
        popup.dismiss();
    }

    public interface DateSelectListener {
        /**
         * Called when a date is selected from the calendar.
         *
         * @param selectedDate The selected date.
         */
        void onDateSelected(Calendar selectedDate);
    }

    private DateSelectListener listener;

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public void showAtDate(View view, int year, int month, int day) {
        // Calling this while the popup is already shown does nothing: it neither scrolls nor
        // updates the header.
        if (!popup.isShowing()) {
            popup.showFromBack(view);
            calendarView.scrollToCalendar(year, month, day);
            // 显示最新的年月
            updateDateText(year, month);
        }
    }

}
