package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 日历月视图：选中日期画圆角方块，范围外日期置灰
 */
public class CustomMonthView extends MonthView {
    private final RectF rect = new RectF();
    private final float radius;

    public CustomMonthView(Context context) {
        super(context);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        mSelectedPaint.setColor(0xff00bfe6);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        float inset = Math.min(mItemWidth, mItemHeight) * 0.1f;
        rect.set(x + inset, y + inset, x + mItemWidth - inset, y + mItemHeight - inset);
        canvas.drawRoundRect(rect, radius, radius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        mTextPaint.setColor(isSelected ? Color.WHITE : isInRange(calendar) ? 0xff333333 : 0xffcccccc);
        float baseline = y + mItemHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, baseline, mTextPaint);
    }
}
