// Stand-in for Android-PickerView wheelview's WheelView: a vertical wheel holding an adapter and a current item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    public enum DividerType { FILL, WRAP, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private int currentItem;
    private OnItemSelectedListener listener;
    private float textSize;
    private int textColorOut = 0xFFA8A8A8, textColorCenter = 0xFF2A2A2A, dividerColor = 0xFFD5D5D5;
    private float lineSpacingMultiplier = 1.6f;
    private int visibleCount = 7;
    private boolean cyclic;
    private String label;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 18 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setCurrentItem(int item) {
        int n = getItemsCount();
        currentItem = n == 0 ? 0 : Math.max(0, Math.min(item, n - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextSize(float size) {
        textSize = size * getResources().getDisplayMetrics().density;
        requestLayout();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = Math.max(1f, multiplier);
        requestLayout();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = Math.max(3, count | 1); // 取奇数，选中项居中
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    private int wrap(int index) {
        int n = getItemsCount();
        if (!cyclic) return index < 0 || index >= n ? -1 : index;
        return ((index % n) + n) % n;
    }

    private String itemText(int index) {
        Object o = adapter.getItem(index);
        return o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getItemsCount() == 0) return;
        float cy = getHeight() / 2f, ih = itemHeight();
        paint.setTextSize(textSize);
        paint.setColor(dividerColor);
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, paint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, paint);
        for (int k = -visibleCount / 2; k <= visibleCount / 2; k++) {
            int index = wrap(currentItem + k);
            if (index < 0) continue;
            String text = itemText(index);
            if (k == 0 && label != null) text += label; // 标签只画在选中项
            paint.setColor(k == 0 ? textColorCenter : textColorOut);
            canvas.drawText(text, getWidth() / 2f, cy + k * ih - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int index = wrap(downItem - Math.round((event.getY() - downY) / itemHeight()));
                if (index < 0) index = event.getY() > downY ? 0 : getItemsCount() - 1;
                if (index != currentItem) {
                    currentItem = index;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentItem != downItem && listener != null) listener.onItemSelected(currentItem);
                return true;
            default:
                return true;
        }
    }
}
