/*
 * An arc gauge with a moving indicator dot. Each onDraw rebuilds the paints from the attributes
 * read in the constructor. It then strokes the full arc from angleStart over angleSweep, strokes
 * the progress part over currentAngle, and draws a circle at the progress end. setData animates
 * currentAngle up from 0 for a value scaled to max. setValue jumps straight to the new angle. A
 * second animator tracks animValue, but drawText draws nothing.
 */
package com.dev.lei.view.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.dev.lei.R;

public class ArcView extends View {

    private Paint arcPaint;
    private Paint textPaint;
    private float centerX;
    private float centerY;
    private float currentAngle = 0.0f;
    private int currentValue;
    private String label = "";
    private int startValue = 0;
    private int maxValue = 100;
    private int animValue;
    private float strokeWidth;
    private int arcColor;
    private int progressColor;
    private float angleStart;
    private float angleSweep;
    private Paint indicatorPaint;
    private float indicatorRadius;
    private int indicatorColor;
    private int paddingLeft;

    /**
     * The log tag is the runtime class's simple name, used by logDebug.
     */
    private String tag = getClass().getSimpleName();

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ab = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        // The defaults apply when an attribute is absent: 5 dp stroke, grey arc, red progress, a
        // half circle from 180 degrees, and a 15 dp white indicator.
        strokeWidth = ab.getDimension(R.styleable.ArcView_arcWidth, dp2px(5));
        arcColor = ab.getColor(R.styleable.ArcView_arcColor, 0xff666666);
        progressColor = ab.getColor(R.styleable.ArcView_arcCurColor, 0xffff4a40);
        angleStart = ab.getInt(R.styleable.ArcView_angleStart, 180);
        angleSweep = ab.getInt(R.styleable.ArcView_angle, 180);
        indicatorRadius = ab.getDimension(R.styleable.ArcView_indicatorRadius, dp2px(15));
        indicatorColor = ab.getInt(R.styleable.ArcView_indicatorColor, 0xffffffff);
        ab.recycle();
    }

    private void drawArc(Canvas canvas) {
        // The rectangle is inset by the padding plus the full stroke width on every side. Since
        // both dimensions use the width, it is a square centred at (width/2, width/2).
        float half = strokeWidth;
        RectF rectF = new RectF(paddingLeft + half, paddingLeft + half, getWidth() - strokeWidth - paddingLeft, getWidth() - strokeWidth - paddingLeft);

        canvas.drawArc(rectF, angleStart, angleSweep, false, arcPaint);
        // Paint.setColor also replaces alpha, so the progress arc uses progressColor's own alpha,
        // while the background arc keeps the alpha of 100 set in initPaints. This works each frame
        // only because initPaints resets the colour before drawArc runs.
        arcPaint.setColor(progressColor);
        canvas.drawArc(rectF, angleStart, currentAngle, false, arcPaint);
    }

    private void drawIndicator(Canvas canvas) {
        float radius = indicatorRadius;
        // This matches half the side of the drawArc rectangle, so the dot sits on the arc's centre
        // line.
        float arcR = this.centerX - paddingLeft - strokeWidth;
        double cosA = Math.cos(Math.toRadians(angleStart + currentAngle));
        float indicateX = this.centerX + (float) (arcR * cosA);
        double sinA = Math.sin(Math.toRadians(angleStart + currentAngle));
        // centerX is used for y as well because the arc's square is centred at (width/2, width/2).
        // Example: angleStart 180 and currentAngle 90 give 270 degrees, cos 0 and sin -1, so the
        // dot is at (cx, cx - arcR), the top of the arc.
        float indicateY = this.centerX + (float) (arcR * sinA);
        canvas.drawCircle(indicateX, indicateY, radius, indicatorPaint);
    }

    private void drawText(Canvas canvas) {
    }

    private void initPaints() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        arcPaint = new Paint(1);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        arcPaint.setAlpha(100);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FF4A40"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp2px(25));
        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(indicatorRadius / 2);
        // Padding is cached here, so drawArc and drawIndicator depend on initPaints running first
        // in onDraw.
        paddingLeft = getPaddingLeft();
    }

    private void onAnimUpdate(ValueAnimator animation) {
        animValue = (int) animation.getAnimatedValue();
        postInvalidate();
    }

    private void logDebug(String msg) {
        Log.d(tag, msg);
    }


    /**
     * The angle animation uses the given time and ValueAnimator's default interpolator, and writes
     * currentAngle directly. The value animation runs from the last animValue, linearly, for a
     * fixed 2500 ms.
     */
    private void startAnimation(float oldAngle, float newAngle, int newValue, int time) {
        ValueAnimator progressAnim = ValueAnimator.ofFloat(oldAngle, newAngle);
        progressAnim.setDuration(time);
        progressAnim.setTarget(currentAngle);
        progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        progressAnim.start();

        ValueAnimator textAnim = ValueAnimator.ofInt(animValue, newValue);
        textAnim.setDuration(2500);
        textAnim.setInterpolator(new LinearInterpolator());
        textAnim.addUpdateListener(this::onAnimUpdate);
        textAnim.start();
    }

    /**
     * dp转px
     *
     * @param dpVal
     */
    public float dp2px(float dpVal) {
        return dpVal * Resources.getSystem().getDisplayMetrics().density;
    }

    public int getCurrentValue() {
        return currentValue;
    }


    public void setData(int start, int max, int val, String label) {
        this.label = label;
        this.maxValue = max;
        this.startValue = start;
        int newValue = val >= maxValue ? maxValue : val;
        // The angle always starts from 0, not the current angle. Example: max 100, val 40 and
        // angleSweep 180 give 0.4 * 180 = 72 degrees. Values above max are capped first; start is
        // stored but does not enter the angle.
        startAnimation(0, (newValue / (float) max) * angleSweep, newValue, 2500);
        // currentValue is updated at once, while currentAngle only reaches its target as the
        // animation runs on later frames.
        this.currentValue = newValue;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth() / 2 is integer division, so an odd width loses half a pixel before the result
        // becomes a float.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        initPaints();
        drawArc(canvas);
        drawText(canvas);
        drawIndicator(canvas);
    }

    public void setValue(int count) {
        // Only the upper bound is capped, and no animation runs. Example: count 150 with max 100
        // gives 100 and the full angleSweep.
        int newValue = count > maxValue ? maxValue : count;
        currentValue = newValue;
        currentAngle = (newValue / (float) maxValue) * angleSweep;
        postInvalidate();
    }
}
