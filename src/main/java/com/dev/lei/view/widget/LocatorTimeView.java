/*
 * Shows a start time and an end time in one view and lets the user change each through a time
 * picker opened on the current top activity. Both texts are set from TimeUtils when the view
 * inflates, and the pickers write the chosen value back into the matching label.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.utils.AccountDeleteHelper;

public class LocatorTimeView extends RelativeLayout {
    private View mRootView;
    private TextView tvStart, tvEnd, tvCancel, tvConfirm;
    /**
     * Set once in initView; the pickers parse their starting point from these strings, not from
     * the labels.
     */
    private String startTime;
    private String endTime;

    public LocatorTimeView(Context context) {
        this(context, null);
    }

    public LocatorTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocatorTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as parent, so the layout's views become children of this
        // RelativeLayout.
        mRootView = View.inflate(context, R.layout.dialog_locator_time, this);

        tvStart = mRootView.findViewById(R.id.tv_start);
        tvEnd = mRootView.findViewById(R.id.tv_end);
        tvCancel = mRootView.findViewById(R.id.tv_cancel);
        tvConfirm = mRootView.findViewById(R.id.tv_confirm);


        // Both values come from the same TimeUtils call, with different long arguments, and are
        // shown as they are.
        startTime = TimeUtils.getAuthorDateString(86400000L);
        endTime = TimeUtils.getAuthorDateString(0L);
        tvStart.setText(startTime);
        tvEnd.setText(endTime);

        tvStart.setOnClickListener(this::showStartPicker);
        tvEnd.setOnClickListener(this::showEndPicker);

    }

    /**
     * Receives the picker's result and updates only the label.
     */
    private void updateStartTime(String startTime) {
        tvStart.setText(startTime);
    }

    private void showStartPicker(View view) {
        // Seconds are appended as ":00" before parsing, which implies the shown string has no
        // seconds part.
        AccountDeleteHelper.getInstance().showTimePicker(ActivityUtils.getTopActivity(), this::updateStartTime, new boolean[]{true, true, true, true, true, false}, 3,TimeUtils.getParseCalendar(startTime+":00"));
    }

    private void updateEndTime(String endTime) {
        tvEnd.setText(endTime);
    }

    /**
     * Same picker call as the start side, seeded from endTime and writing back through
     * updateEndTime.
     */
    private void showEndPicker(View view) {
        AccountDeleteHelper.getInstance().showTimePicker(ActivityUtils.getTopActivity(), this::updateEndTime, new boolean[]{true, true, true, true, true, false}, 3,TimeUtils.getParseCalendar(endTime+":00"));
    }


    /**
     * 重置
     */
    public void reset() {
    }
}
