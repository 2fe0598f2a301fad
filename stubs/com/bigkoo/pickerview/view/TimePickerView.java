// Stand-in for Android-PickerView's TimePickerView: year..second wheels in a dialog.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.text.ParseException;
import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final WheelTime wheelTime;

    public TimePickerView(PickerOptions o) {
        super(o);
        for (int i = 0; i < 6; i++) {
            contentContainer.addView(new WheelView(context), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        wheelTime = new WheelTime(contentContainer, o.type, o.textGravity, o.textSizeContent);
        if (o.startYear != 0 && o.endYear != 0 && o.startYear <= o.endYear) {
            wheelTime.setStartYear(o.startYear);
            wheelTime.setEndYear(o.endYear);
        }
        wheelTime.setRangDate(o.startDate, o.endDate);
        Calendar c = o.date != null ? o.date : Calendar.getInstance();
        wheelTime.setPicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        wheelTime.setLabels(o.label_year, o.label_month, o.label_day, o.label_hours, o.label_minutes, o.label_seconds);
        wheelTime.setItemsVisible(o.itemsVisibleCount);
        wheelTime.setCyclic(o.cyclic);
        wheelTime.setDividerColor(o.dividerColor);
        wheelTime.setLineSpacingMultiplier(o.lineSpacingMultiplier);
        wheelTime.setTextColorOut(o.textColorOut);
        wheelTime.setTextColorCenter(o.textColorCenter);
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener == null) return;
        try {
            mPickerOptions.timeSelectListener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()), btnSubmit);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
