/*
 * Animates two vertical stripe columns, one inset from the left edge and one from the right edge,
 * moving down the height of a text view. Each onDraw paints the columns and, while active, posts
 * advance. advance pushes the shared offset down by an amount taken from speed and invalidates the
 * view, which keeps the cycle going. The measured height from onMeasure sets both how the stripes
 * repeat and where the offset wraps.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.utils.DensityUtil;

public class RoadViewW extends AppCompatTextView {

    private int step = 5;
    private int offset;
    private int spacing = 40;
    private int stripeWidth = 20,stripeLength = 80;

    private int maxHeight;
    private int maxWidth;
    private Paint paint;
    private boolean running = false;
    private boolean active = false;
    private boolean debug = false;
    private boolean advancing = false;//已排下一步

    private int speed = 1000;
    /**
     * Set together by configure to one value, so the left column starts at startX and the right
     * column ends the same distance from the right edge.
     */
    private float startX = 20.0F;
    private float inset = 20.0F;



    public RoadViewW(Context context) {
        this(context, null);
    }

    public RoadViewW(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoadViewW(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private int dpToPx(int dp) {
        return DensityUtil.dipToPx(Utils.getApp(), dp);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    private void advance() {
        advancing = false;
        // A speed of zero or less is replaced with 5 before it is used for the step size.
        if (speed <= 0) {
            speed = 5;
        }
        // Integer division sets the step: speed 1000 moves the stripes by the pixel size of 100
        // dp, while any speed below 10 asks for 0 dp.
        offset += dpToPx(speed / 10);
        // The offset wraps to 0 once it reaches twice the height. There is no reverse direction
        // here.
        if (offset >= maxHeight * 2) {
            offset = 0;
        }
        postInvalidate();
    }

    private void log(String msg) {
        if (debug) {
            LogUtils.e("debug_lei", msg);
        }
    }

    /**
     * 更新配置
     *
     * @return 当前视图
     */
    public RoadViewW configure(float startX, int stripeWidth, int stripeLength, int stripeColor, int spacing) {
        this.startX = startX;
        this.inset = startX;
        this.spacing = spacing;
        this.stripeWidth = stripeWidth;
        this.stripeLength = stripeLength;
        paint.setColor(stripeColor);
        postInvalidate();
        return this;
    }

    /**
     * Unlike the horizontal version, this only starts or stops the frame cycle and leaves
     * visibility as it is.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            if (!running) {
                running = true;
                postInvalidate();
            }
        } else {
            running = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startPoint = maxHeight;
        float startX;
        float endX;
        float startY;
        float endY = getBottom() + 10;
        while (endY > 0) {
            startX = this.startX;
            // Stripes stack upward from the bottom, one every stripeLength+spacing, and the
            // growing offset shifts all of them down.
            startY = startPoint - stripeLength + offset;
            endY = startY + stripeLength;
            endX = startX + stripeWidth;
            canvas.drawRect(startX, startY, endX, endY, paint);
            // Mirrors the left stripe against the right edge, using the same inset.
            canvas.drawRect(maxWidth - inset -stripeWidth, startY, maxWidth - inset, endY, paint);
            log("bottom:"+endY +"--top:"+startY);

            startPoint = startPoint - stripeLength - spacing;
        }
        if (active && !advancing) {
            advancing = true;
            // The frame delay in milliseconds is |speed - 300| / 10. For example, speed 1000 gives
            // 70 ms, and speed 300 gives 0 ms. So a higher speed gives larger steps, but not
            // always shorter delays.
            postDelayed(this::advance, Math.abs(speed - 300) / 10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxHeight = getMeasuredHeight();
        maxWidth = getMeasuredWidth();
        log("maxH:"+ maxHeight +" maxW:"+ maxWidth);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

}
