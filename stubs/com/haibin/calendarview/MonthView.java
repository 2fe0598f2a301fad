// Stand-in for CalendarView's MonthView: draws one month as a 7-column grid; tap picks a day, swipe changes month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class MonthView extends View {
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    private CalendarView calendarView;
    private float downX, downY;

    public MonthView(Context context) {
        super(context);
        mItemHeight = (int) (44 * getResources().getDisplayMetrics().density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mItemHeight / 3f);
        mSelectedPaint.setColor(0xFF1976D2);
    }

    void attach(CalendarView view) {
        calendarView = view;
    }

    protected boolean isInRange(Calendar calendar) {
        return calendarView != null && calendarView.isInRange(calendar);
    }

    /** 画选中背景，返回 true 表示已画 */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
        return true;
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        mTextPaint.setColor(isSelected ? 0xFFFFFFFF : isInRange(calendar) ? 0xFF333333 : 0xFFCCCCCC);
        float baseline = y + mItemHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, baseline, mTextPaint);
    }

    private int firstCell() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendarView.getCurYear(), calendarView.getCurMonth() - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1; // 周日在第一列
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendarView.getCurYear(), calendarView.getCurMonth() - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private Calendar day(int d) {
        Calendar c = new Calendar();
        c.setYear(calendarView.getCurYear());
        c.setMonth(calendarView.getCurMonth());
        c.setDay(d);
        return c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) return;
        mItemWidth = getWidth() / 7;
        int first = firstCell();
        for (int d = 1; d <= daysInMonth(); d++) {
            int cell = first + d - 1;
            int x = (cell % 7) * mItemWidth, y = (cell / 7) * mItemHeight;
            Calendar c = day(d);
            boolean selected = c.equals(calendarView.getSelectedCalendar());
            if (selected) onDrawSelected(canvas, c, x, y, false);
            onDrawText(canvas, c, x, y, false, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (calendarView == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 5f) {
                calendarView.scrollMonth(dx < 0 ? 1 : -1);
            } else if (getWidth() > 0) {
                int cell = (int) (downY / mItemHeight) * 7 + (int) (downX * 7 / getWidth());
                int d = cell - firstCell() + 1;
                if (d >= 1 && d <= daysInMonth()) calendarView.onDayClick(day(d));
            }
        }
        return true;
    }
}
