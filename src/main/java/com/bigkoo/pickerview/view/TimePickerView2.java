/*
 * Embeds a date-time wheel picker in a LinearLayout: construction inflates the layout and builds a
 * WheelTime from a PickerOptions object, and setPickerOptions repeats that build whenever the
 * options are replaced. The build checks and applies the year range and the date range, settles
 * the default selected date, then positions the wheels and copies the styling onto them. Wheel
 * movements reach an optional change listener as parsed Date values, while getSelectedDate and
 * returnData read the wheels on demand. The options object is shared state: setDate and the range
 * logic write its date field, and setTime then reads it.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器
 */
public class TimePickerView2 extends LinearLayout {
   private WheelTime wheelTime;
    private PickerOptions mPickerOptions;

    /**
     * Read each time the wheels change, not captured when they are built, so it stays in effect
     * after setPickerOptions rebuilds the wheels.
     */
    private OnTimeSelectChangeListener mTimeSelectChangeListener;

    public TimePickerView2(Context context) {
        this(context, null);
    }

    public TimePickerView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TimePickerView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Settles which date the wheels open on, using the range already set; it runs only from
     * setRangDate, after the range has been handed to the wheels.
     */
    private void initDefaultSelectedDate() {
        if (mPickerOptions.startDate != null && mPickerOptions.endDate != null) {
            //若默认时间未设置，或者设置的默认时间越界了，则设置默认选中时间为开始时间。
            if (mPickerOptions.date == null || mPickerOptions.date.getTimeInMillis() < mPickerOptions.startDate.getTimeInMillis()
                    || mPickerOptions.date.getTimeInMillis() > mPickerOptions.endDate.getTimeInMillis()) {
                // Example: with a range from 2020-01-01 to 2020-12-31 and a date of 2021-03-01,
                // the date is past endDate, so startDate is chosen. The assignment shares the
                // startDate Calendar object.
                mPickerOptions.date = mPickerOptions.startDate;
            }
        } else if (mPickerOptions.startDate != null) {
            //只设置了开始时间,那就拿开始时间当默认时间
            mPickerOptions.date = mPickerOptions.startDate;
        } else if (mPickerOptions.endDate != null) {
            // With only an end date, any date already set is replaced by the end date, just as the
            // branch above replaces it with the start date when only a start date exists.
            mPickerOptions.date = mPickerOptions.endDate;
        }
    }

    private void initView(Context context) {
        // Inflation must come first, because setPickerOptions looks up R.id.timepicker among the
        // inflated children.
        View.inflate(context, R.layout.pickerview_time2, this);

        mPickerOptions = new PickerOptions(2);
        //默认显示年、月、日、时、分，不显示秒
        mPickerOptions.type = new boolean[]{true, true, true, true, true, false};
        // Builds the wheels at once, so a newly built view works before any caller supplies its
        // own options.
        setPickerOptions(mPickerOptions);
    }

    /**
     * Returns the live options object, not a copy; the wheels are built from it only inside
     * setPickerOptions.
     */
    public PickerOptions getPickerOptions() {
        return mPickerOptions;
    }

    private void initWheelTime(LinearLayout timePickerView) {
        // WheelTime gets the visible-column flags and text settings when it is built, so changing
        // them needs a new WheelTime through setPickerOptions.
        wheelTime = new WheelTime(timePickerView, mPickerOptions.type, mPickerOptions.textGravity, mPickerOptions.textSizeContent);
        wheelTime.setSelectChangeCallback(() -> {
            try {
                // Parses the wheel text with WheelTime's shared formatter; on a ParseException the
                // listener is skipped and only the stack trace is printed.
                Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                if(mTimeSelectChangeListener != null){
                    mTimeSelectChangeListener.onTimeSelectChanged(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

        //设置日历模式，农历或者公历
        wheelTime.setLunarMode(mPickerOptions.isLunarCalendar);

        //设置时间可选范围
        if (mPickerOptions.startYear != 0 && mPickerOptions.endYear != 0 && mPickerOptions.startYear <= mPickerOptions.endYear) {
            // Year bounds apply only when both are non-zero and in order; for example, startYear
            // 2030 with endYear 2020 skips this call.
            setRange();
        }

        //设置日期可选范围
        if (mPickerOptions.startDate != null && mPickerOptions.endDate != null) {
            // With both dates set, only their order is checked; the 1900 and 2100 limits below
            // apply only when one of the dates is missing.
            if (mPickerOptions.startDate.getTimeInMillis() > mPickerOptions.endDate.getTimeInMillis()) {
                throw new IllegalArgumentException("startDate can't be later than endDate");
            } else {
                setRangDate();
            }
        } else if (mPickerOptions.startDate != null) {
            if (mPickerOptions.startDate.get(Calendar.YEAR) < 1900) {
                throw new IllegalArgumentException("The startDate can not as early as 1900");
            } else {
                setRangDate();
            }
        } else if (mPickerOptions.endDate != null) {
            if (mPickerOptions.endDate.get(Calendar.YEAR) > 2100) {
                throw new IllegalArgumentException("The endDate should not be later than 2100");
            } else {
                setRangDate();
            }
        } else {
            // With no dates set, both nulls go to the wheel and initDefaultSelectedDate leaves the
            // date untouched.
            setRangDate();//没有设置可选时间范围
        }
        // Must follow the range block, because setRangDate may have replaced the date that setTime
        // reads.
        setTime();//设置默认日期
        wheelTime.setLabels(
                mPickerOptions.label_year,
                mPickerOptions.label_month,
                mPickerOptions.label_day,
                mPickerOptions.label_hours,
                mPickerOptions.label_minutes,
                mPickerOptions.label_seconds);

        wheelTime.setTextXOffset(
                mPickerOptions.x_offset_year,
                mPickerOptions.x_offset_month,
                mPickerOptions.x_offset_day,
                mPickerOptions.x_offset_hours,
                mPickerOptions.x_offset_minutes,
                mPickerOptions.x_offset_seconds);


        wheelTime.setItemsVisible(mPickerOptions.itemsVisibleCount);
        wheelTime.setAlphaGradient(mPickerOptions.isAlphaGradient);
        wheelTime.setCyclic(mPickerOptions.cyclic);
        wheelTime.setDividerColor(mPickerOptions.dividerColor);
        wheelTime.setDividerType(mPickerOptions.dividerType);
        wheelTime.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier);
        wheelTime.setTextColorOut(mPickerOptions.textColorOut);
        wheelTime.setTextColorCenter(mPickerOptions.textColorCenter);
        wheelTime.isCenterLabel(mPickerOptions.isCenterLabel);
    }

    private void setRangDate() {
        // The range goes to the wheels before the default date is settled against the same bounds.
        wheelTime.setRangDate(mPickerOptions.startDate, mPickerOptions.endDate);
        initDefaultSelectedDate();

    }

    private void setRange() {
        wheelTime.setStartYear(mPickerOptions.startYear);
        wheelTime.setEndYear(mPickerOptions.endYear);
    }

    /**
     * Copies six fields from the chosen Calendar; MONTH stays Calendar's zero-based value, so
     * March arrives as 2.
     */
    private void setTime() {
        int year, month, day, hours, minute, seconds;

        Calendar calendar = Calendar.getInstance();
        // With no date set, the wheels open on the current moment.
        if (mPickerOptions.date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);
        } else {
            year = mPickerOptions.date.get(Calendar.YEAR);
            month = mPickerOptions.date.get(Calendar.MONTH);
            day = mPickerOptions.date.get(Calendar.DAY_OF_MONTH);
            hours = mPickerOptions.date.get(Calendar.HOUR_OF_DAY);
            minute = mPickerOptions.date.get(Calendar.MINUTE);
            seconds = mPickerOptions.date.get(Calendar.SECOND);
        }
        wheelTime.setPicker(year, month, day, hours, minute, seconds);
    }

    public Date getSelectedDate() {

        // Starts as the current time, so a parse failure returns now and not null.
        Date date = new Date();
        try {
            date = WheelTime.dateFormat.parse(wheelTime.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            try {
                Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                // Passes this view along with the date, so one listener can tell several pickers
                // apart.
                mPickerOptions.timeSelectListener.onTimeSelect(date, this);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 设置选中时间,用来 更改单次的默认初始值
     */
    public void setDate(Calendar date) {
        // The date is applied as given; the range check in initDefaultSelectedDate does not run
        // again here.
        mPickerOptions.date = date;
        setTime();
    }


    /**
     * 设置时间变化监听事件
     */
    public void setOnTimeSelectChangeListener(OnTimeSelectChangeListener listener){
        this.mTimeSelectChangeListener = listener;
    }

    public void setPickerOptions(PickerOptions pickerOptions) {
        // The given object replaces the current one and is used directly; the background and the
        // wheels are rebuilt from it.
        mPickerOptions = pickerOptions;

        LinearLayout timePickerView = findViewById(R.id.timepicker);

        timePickerView.setBackgroundColor(mPickerOptions.bgColorWheel);

        initWheelTime(timePickerView);
    }
}
