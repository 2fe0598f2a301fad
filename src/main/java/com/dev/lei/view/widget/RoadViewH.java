/*
 * Draws a repeating row of red-by-default stripes along the top band and the bottom edge of a text
 * view, and scrolls them sideways as an animation. The loop runs as a cycle: onDraw paints the
 * stripes and, while active, posts advance after speed milliseconds. advance shifts the shared
 * offset by one step and invalidates the view, which calls onDraw again. onMeasure must run first,
 * because maxWidth and maxHeight set both where the stripes sit and where the offset wraps.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.LogUtils;
import com.belvonix.dev.module_base.R;

public class RoadViewH extends AppCompatTextView {

    private int step = 30;
    private int offset;
    private int spacing = 40;
    private int stripeWidth = 20,stripeLength = 80;

    /**
     * Measured size, filled in by onMeasure; both stay zero until the first measure pass.
     */
    private int maxHeight;
    private int maxWidth;
    private Paint paint;
    private boolean running = false;
    private boolean active = false;
    private boolean debug = false;
    private boolean advancing = false;//已排下一步

    private int speed = 1000;
    private boolean reverse = false;//是否反转

    public RoadViewH(Context context) {
        this(context, null);
    }

    public RoadViewH(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoadViewH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // The default step of 30 is replaced here by the w10 dimension in pixels, so each frame
        // moves the stripes by that resource size.
        step = (int) getResources().getDimension(R.dimen.w10);
    }

    /**
     * Clears the scheduled flag first, so the next onDraw can queue another frame; then moves the
     * offset one step left or right.
     */
    private void advance() {
        advancing = false;
        offset = reverse ? offset - step : offset + step;
        // The offset stays in the range 0 to 2*maxWidth. With maxWidth 300 and step 10, reverse
        // mode goes 0 to -10, which wraps to 600; forward mode goes 590 to 600, which wraps back
        // to 0.
        if (offset >= maxWidth * 2) {
            offset = 0;
        } else if (offset < 0) {
            offset = maxWidth * 2;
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
    public RoadViewH configure(int stripeWidth, int stripeLength, int stripeColor, int spacing, boolean reverse) {
        this.spacing = spacing;
        this.speed = speed;
        this.stripeWidth = stripeWidth;
        this.stripeLength = stripeLength;
        paint.setColor(stripeColor);
        this.reverse = reverse;
        postInvalidate();
        return this;
    }

    /**
     * Turning it on shows the view and starts one redraw if the cycle is not running. Turning it
     * off hides the view, and the active check in onDraw then stops any further frames from being
     * queued.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            setVisibility(VISIBLE);
            if (!running) {
                running = true;
                postInvalidate();
            }
        } else {
            setVisibility(GONE);
            running = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Stripes are laid out from the right edge going left, one every stripeLength+spacing.
        // With maxWidth 300, stripeLength 80, spacing 40, stripeWidth 20 and offset 0, the first
        // spans x 280 to 360 and the next spans 160 to 240.
        int startPoint = maxWidth;
        float startY = spacing;
        float endY = startY + stripeWidth;
        float startX;
        // This seed is only there so the loop runs at least once; the loop ends when a stripe's
        // right end reaches 0 or less.
        float endX = getRight() + 10;
        while (endX > 0) {
            startX = startPoint - stripeWidth + offset;
            endX = startX + stripeLength;
            canvas.drawRect(startX, startY, endX, endY, paint);
            // The same horizontal span is drawn again, flush with the bottom edge.
            canvas.drawRect(startX, maxHeight - stripeWidth, endX, maxHeight, paint);
            log("bottom:"+endY+"--top:"+startY);

            startPoint = startPoint - stripeLength - spacing;
        }
        // The advancing flag lets only one delayed advance wait at a time, even when other
        // invalidations redraw the view several times in one interval.
        if (active && !advancing) {
            advancing = true;
            postDelayed(this::advance, speed);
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
