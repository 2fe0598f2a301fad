/*
 * Turns a ProgressBar into a two-way slider with a left and a right resting position, each with a
 * text label drawn on its side. In left mode a drag can only move right, and in right mode only
 * left; on release the bar snaps back to its own position or switches mode, depending on how far
 * it was dragged. A mode change is reported to OnChangeDirectionListener and can trigger a short
 * vibration.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.dev.lei.R;

public class MySeekBar extends ProgressBar {
    /**
     * The two progress values are the resting positions of the two modes, read from XML attributes
     * with defaults 20 and 80.
     */
    private int leftProgress, rightProgress, leftTextColor, rightTextColor, textSize;
    private String leftText, rightText;
    private Paint paint;
    private OnChangeDirectionListener directionListener;
    private Vibrator vibrator;

    /**
     * Starts in left mode to match the constructor, which sets progress to leftProgress.
     */
    private boolean leftMode = true;
    private boolean dragging = false;
    private float downX;
    private float downY;
    /**
     * Summed on each move but not read anywhere in this class.
     */
    private float totalDx = 0;
    private float totalDy = 0;
    private boolean vibrateEnabled = true;


    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MySeekBar);

        leftText = t.getString(R.styleable.MySeekBar_sb_text_l);
        rightText = t.getString(R.styleable.MySeekBar_sb_text_r);

        leftProgress = t.getInt(R.styleable.MySeekBar_sb_progress_l, 20);
        rightProgress = t.getInt(R.styleable.MySeekBar_sb_progress_r, 80);

        // A text size of 0 is used when the attribute is missing.
        textSize = t.getDimensionPixelSize(R.styleable.MySeekBar_sb_text_size, 0);

        rightTextColor = t.getColor(R.styleable.MySeekBar_sb_text_color_r, Color.WHITE);
        leftTextColor = t.getColor(R.styleable.MySeekBar_sb_text_color_l, Color.WHITE);

        /*
         * draw text.
         * */
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(textSize);

        /*
         * init progress
         * */
        setProgress(leftProgress);

        /*
         * vibrator
         * **/
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Integer math truncates here: width 500, max 100, progress 20 gives 500*20/100 = 100 px.
     */
    private float progressToX(int progress) {
        int max = getMax();
        return getWidth() * progress / max;
    }

    /**
     * The inverse mapping, truncated: x 250 on a 500 px bar with max 100 gives progress 50.
     */
    private int xToProgress(float x) {
        return (int) (getMax() * x / getWidth());
    }

    /**
     * Centres the left label between the bar's start and the left resting position, clamped so it
     * never begins left of 0.
     */
    private void drawLeftText(Canvas canvas) {
        Rect textBound = measureTextBounds(paint, leftText);
        paint.setColor(leftTextColor);
        float width = paint.measureText(leftText);

        // With the left position at 100 px and text 40 px wide, the start is (100-40)/2 = 30 px.
        float availableDistance = progressToX(leftProgress) - width;

        float startX = availableDistance / 2;

        startX = startX <= 0 ? 0 : startX;
        // Adding the text height to the view height and halving puts the baseline so the text sits
        // roughly in the vertical middle.
        float startY = ((getHeight() + textBound.height()) >> 1);


        canvas.drawText(leftText, startX, startY, paint);
    }

    /**
     * Centres the right label in the space between the right resting position and the bar's end,
     * offset from that position.
     */
    private void drawRightText(Canvas canvas) {
        Rect textBound = measureTextBounds(paint, rightText);
        paint.setColor(rightTextColor);
        float width = paint.measureText(rightText);

        // Width 500 with the right position at 400 px and text 40 px wide leaves 60 px, so drawing
        // starts at 400+30.
        float availableDistance = getWidth() - progressToX(rightProgress) - width;
        float startX = availableDistance / 2;

        startX = startX < 0 ? 0 : startX;
        float startY = ((getHeight() + textBound.height()) >> 1);


        canvas.drawText(rightText, progressToX(rightProgress) + startX, startY, paint);
    }


    private Rect measureTextBounds(Paint paint, String text) {
        Rect bounds = new Rect();
        int start = 0;
        int end = text.length() - 1;
        paint.getTextBounds(text, start, end, bounds);
        return bounds;
    }

    public boolean isLeftMode() {
        return leftMode;
    }

    /**
     * Always resets progress to the chosen side's resting value, but notifies the listener only
     * when the mode actually changes.
     */
    public void switchMode(boolean left, boolean isBothClick) {
        int progress = left ? leftProgress : rightProgress;
        setProgress(progress);
        if (leftMode != left) {
            if (directionListener != null) {
                directionListener.onDirectionChanged(left, isBothClick);
            }
        }
        leftMode = left;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLeftText(canvas);
        drawRightText(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = 0;
                totalDy = 0;
                downX = event.getX();
                downY = event.getY();
                // A drag starts only when the press falls within 10 progress units of the active
                // side's position, or beyond it; for left 20 a press mapping to 25 starts a drag
                // and one at 35 does not.
                if (leftMode) {
                    dragging = xToProgress(event.getX()) < leftProgress + 10;
                } else {
                    dragging = xToProgress(event.getX()) > rightProgress - 10;
                }
                if (dragging) {
                    // Returns without calling super, so the ProgressBar does not handle the down
                    // event of a drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    totalDy += event.getY() - downY;
                    totalDx += event.getX() - downX;

                    int p = xToProgress(event.getX());
                    // Left mode only follows moves to the right, capped at rightProgress; right
                    // mode only follows moves to the left, floored at leftProgress.
                    if (leftMode && p > leftProgress) {
                        p = p >= rightProgress ? rightProgress : p;
                        setProgress(p);
                    } else if (!leftMode && p < rightProgress) {
                        p = p <= leftProgress ? leftProgress : p;
                        setProgress(p);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Thresholds: from left mode, release above 70 switches to right; from right mode,
                // release at 40 or below switches to left. Any other release snaps back to the
                // same side's resting value.
                if (leftMode) {
                    switchMode(!(getProgress() > 70), true);
                    // The vibration check reads the progress again after switchMode has already
                    // set it to a resting value, so with the defaults 20 and 80 it follows the new
                    // mode's position rather than the release point.
                    if (getProgress() > 70 && vibrateEnabled)
                        vibrator.vibrate(100);
                } else {
                    switchMode(getProgress() <= 40, true);
                    if (getProgress() <= 40 && vibrateEnabled)
                        vibrator.vibrate(100);
                }
                // Cancel is handled like release, so an interrupted gesture still ends in a
                // snapped state.
                dragging = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnChangeDirectionListener(OnChangeDirectionListener listener) {
        this.directionListener = listener;
    }

    /**
     * left is the new mode and isBothClick is true when the change came from a touch release.
     */
    public interface OnChangeDirectionListener {
        void onDirectionChanged(boolean left, boolean isBothClick);
    }


}
