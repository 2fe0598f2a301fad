/*
 * A round temperature gauge drawn on a canvas. Each draw strokes a background arc in normalColor,
 * then a progress arc in selectedColor whose length is currentValue's share of the min..max range,
 * then a thumb bitmap near the end of the progress arc. Colours, stroke width and the range come
 * from XML attributes, read once in the constructor. showMax, showMin and setCurrent change
 * currentValue and invalidate to redraw.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dev.lei.R;

public class AirTempView extends View {

    private Paint backgroundPaint, progressPaint;
    private int selectedColor = 0xFF0000FF;
    private int normalColor = 0xFFFFFF00;
    private int arcWidth = 30;

    private int maxValue = 32;
    private int minValue = 16;
    private int currentValue = 16;
    private int startAngle = 180;
    /**
     * Used as an end angle, not as a sweep: the drawn sweep is sweepAngle - startAngle, which is
     * 180 degrees with these values.
     */
    private int sweepAngle = 360;

    public AirTempView(Context context) {
        this(context, null);
    }

    public AirTempView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirTempView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void drawBackground(Canvas canvas) {
        // The oval is inset by the left padding plus half the stroke so the stroke is not clipped.
        // Both sides use the width, so the oval is a square and the view height is not used.
        int r = getPaddingLeft() + arcWidth / 2;
        RectF oval = new RectF(r, r, getWidth() - r, getWidth() - r);
        canvas.drawArc(oval, startAngle, (sweepAngle - startAngle) * 1.0f, false, backgroundPaint);
    }

    private void drawProgress(Canvas canvas) {
        int r = getPaddingLeft() + arcWidth / 2;
        RectF oval = new RectF(r, r, getWidth() - r, getWidth() - r);
        // Example: with range 16..32 and currentValue 24, the fraction is 8/16 = 0.5 and the sweep
        // is 90 degrees of the 180.
        float sweep = ((currentValue - minValue) / (float) (maxValue - minValue)) * (sweepAngle - startAngle);
        canvas.drawArc(oval, startAngle, sweep, false, progressPaint);
        // The thumb bitmap is decoded from resources on every draw.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_thumb);
        double backgroundMinRadius = getWidth() / 2 - r;
        // R - R*cos(sweep) and R - R*sin(sweep) give the arc end's offset from the top-left of the
        // arc's bounding square, measured from 180 degrees. Example: sweep 90 gives x offset R and
        // y offset 0, the top of the arc. Both offsets are then nudged by sqrt(2)/4 of the bitmap
        // size, and then by r/4 when drawing.
        double x = backgroundMinRadius - backgroundMinRadius * Math.cos(Math.toRadians(sweep)) + Math.sqrt(2) * bitmap.getWidth() / 4;
        double y = backgroundMinRadius - backgroundMinRadius * Math.sin(Math.toRadians(sweep)) + Math.sqrt(2) * bitmap.getHeight() / 4;
        canvas.drawBitmap(bitmap, (float) x - r / 4.0f, (float) y - r / 4.0f, backgroundPaint);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AirTempView);
        normalColor = typedArray.getColor(R.styleable.AirTempView_arcColorNor, normalColor);
        selectedColor = typedArray.getColor(R.styleable.AirTempView_arcColorSel, selectedColor);
        arcWidth = (int) typedArray.getDimension(R.styleable.AirTempView_arcWidth, arcWidth);
        // The platform android:min and android:max attributes override the default 16..32 range.
        minValue = typedArray.getInteger(R.styleable.AirTempView_android_min, minValue);
        maxValue = typedArray.getInteger(R.styleable.AirTempView_android_max, maxValue);
        typedArray.recycle();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setColor(selectedColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(arcWidth);
        backgroundPaint.setColor(normalColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    public void showMax() {
        currentValue = maxValue;
        invalidate();
    }

    public void showMin() {
        currentValue = minValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
    }

    public synchronized void setCurrent(int i) {
        // The value is clamped to [minValue, maxValue]. Example: with 16..32, 40 becomes 32 and 10
        // becomes 16.
        currentValue = i >= maxValue ? maxValue : i;
        currentValue = currentValue <= minValue ? minValue : currentValue;
        invalidate();
    }
}
