package com.dev.lei.viewHaodel;

/** 时间段选择：先选开始时间，再选结束时间 */
public interface TimePickListener {
    void onStartSelected(String time);

    void onEndSelected(String time);
}
