// Stand-in for BubbleSeekBar (com.xw.repo:bubbleseekbar): a seek bar holding a float progress and notifying a listener.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float min;
    private float max;
    private float progress;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // 读取布局里的 app:bsb_min / bsb_max / bsb_progress（无 styleable 时直接按名字取）
        min = attrs == null ? 0 : attrs.getAttributeFloatValue(APP_NS, "bsb_min", 0);
        max = attrs == null ? 100 : attrs.getAttributeFloatValue(APP_NS, "bsb_max", 100);
        if (max <= min) max = min + 100;
        progress = clamp(attrs == null ? min : attrs.getAttributeFloatValue(APP_NS, "bsb_progress", min));
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    public void setProgress(float value) {
        progress = clamp(value);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false);
            listener.getProgressOnFinally(this, getProgress(), progress, false);
        }
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public float getMax() {
        return max;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float trackLeft() {
        return getPaddingLeft() + 10 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, left = trackLeft(), right = trackRight();
        float x = left + (right - left) * (progress - min) / (max - min);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFD7D7D7);
        canvas.drawLine(x, cy, right, cy, paint);
        paint.setColor(0xFFFF4081);
        canvas.drawLine(left, cy, x, cy, paint);
        canvas.drawCircle(x, cy, 7 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || trackRight() <= trackLeft()) return false;
        float value = clamp(min + (max - min) * (event.getX() - trackLeft()) / (trackRight() - trackLeft()));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL) return true;
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) listener.onProgressChanged(this, getProgress(), progress, true);
        }
        if (action == MotionEvent.ACTION_UP && listener != null) {
            listener.getProgressOnActionUp(this, getProgress(), progress);
            listener.getProgressOnFinally(this, getProgress(), progress, true);
        }
        return true;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
