/*
 * Draws two copies of one sine wave that scroll horizontally at different speeds, filling each
 * column from the wave up to the top of the view in a single color. onSizeChanged samples one full
 * sine period into wavePoints. onDraw reads that table at each wave's wrapped offset and then
 * advances the offsets. While animating is true, it also starts a thread that sleeps 20 ms and
 * calls postInvalidate, so each frame schedules the next, and setAnim switches that loop on or
 * off.
 */
package com.dev.lei.view.zidingyiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dev.lei.R;

public class DoubleWaveView extends View {
    private int waveOffset;//波形中线偏移值
    private int speedOne;//第一条波移动的速度
    private int speedTwo;//第二条波移动的速度
    private int waveHeight;//上下起伏高度
    private int peakValue;//波峰值
    private int waveColor = 0x881E90FF;//波形颜色

    private int width;
    private int height;

    private float[] wavePoints;
    private float angleStep;
    private int offsetOne;//一条波偏移值
    private int offsetTwo;//另一条波偏移值
    private int stepOne;
    private int stepTwo;

    private Paint paint;
    private DrawFilter drawFilter;
    private boolean animating = true; //是否允许动画继续

    public DoubleWaveView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DoubleWaveView(Context context) {
        this(context, null);
    }

    public DoubleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes present in the XML are visited by this loop, so the defaults passed to
        // the getters apply only to them. Absent attributes keep their field values: 0 for speeds,
        // heights and peak, and the initializer for the color.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleWaveView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.DoubleWaveView_peakValue) {
                peakValue = typedArray.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0F, getResources().getDisplayMetrics()));
            } else if (index == R.styleable.DoubleWaveView_waveColor) {
                waveColor = typedArray.getColor(index, 0x881E90FF);
            } else if (index == R.styleable.DoubleWaveView_speedOne) {
                speedOne = typedArray.getInteger(index, 7);
            } else if (index == R.styleable.DoubleWaveView_speedTwo) {
                speedTwo = typedArray.getInteger(index, 5);
            } else if (index == R.styleable.DoubleWaveView_waveHeight) {
                waveHeight = typedArray.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, getResources().getDisplayMetrics()));
            }
        }
        typedArray.recycle();
        stepOne = speedOne;
        stepTwo = speedTwo;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        // Adds anti-aliasing and bitmap filtering to every draw made on the canvas in onDraw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private Runnable refreshTask = () -> refreshAfterDelay();

    private void refreshAfterDelay() {
        try {
            Thread.sleep(20);
            postInvalidate(); //在非UI线程刷新view
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // For each column x the sample index is x + offset, wrapped to the start of the table.
        // With width 360 and offsetOne 100, column 260 reads index 0 through topY1, column 261
        // reads index 1, and so on.
        for (int x = 0, topY1 = 0, topY2 = 0; x < width; x++) {
            if (x + offsetOne < width) {
                // Each line runs from the wave's y up to y 1, filling the area above the wave.
                // With height 400, waveHeight 100, peakValue 30 and waveOffset 0, the wave edge
                // moves between y 270 and 330. Where the two waves differ, a translucent color
                // shows the overlap darker.
                canvas.drawLine(x, height - wavePoints[x + offsetOne] - waveHeight, x, 1, paint);
            } else {
                canvas.drawLine(x, height - wavePoints[topY1] - waveHeight, x, 1, paint);
                topY1++;
            }
            if (x + offsetTwo < width) {
                canvas.drawLine(x, height - wavePoints[x + offsetTwo] - waveHeight, x, 1, paint);
            } else {
                canvas.drawLine(x, height - wavePoints[topY2] - waveHeight, x, 1, paint);
                topY2++;
            }
        }
        // Offsets advance by their speed in pixels each frame and are reset to 0 at the width
        // limits below, so every index read from wavePoints stays in range.
        offsetOne = offsetOne + stepOne;
        offsetTwo = offsetTwo + stepTwo;
        if (offsetOne >= width) {
            offsetOne = 0;
        }
        if (offsetTwo > width) {
            offsetTwo = 0;
        }

        //指定时间后刷新
        if (animating) {
            // Each frame starts a new thread, and onDraw runs again only after that thread's
            // delayed postInvalidate. The frame pace is therefore about 20 ms plus the draw time.
            new Thread(refreshTask).start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        wavePoints = new float[w];
        // One full sine period spans the width. With w 360, angleStep is about 0.01745 rad and
        // wavePoints[90] equals waveOffset + peakValue.
        angleStep = (float) (2 * Math.PI / w);
        for (int x = 0; x < width; x++) {
            wavePoints[x] = (float) (waveOffset + peakValue * Math.sin(x * angleStep));
        }
    }

    public void setAnim(Boolean flag) {
        // This is true only when flag differs from the current state. Turning the animation back
        // on calls postInvalidate, whose onDraw restarts the refresh loop.
        if (!animating == flag) {
            animating = flag;
            postInvalidate();
        }
    }
}
