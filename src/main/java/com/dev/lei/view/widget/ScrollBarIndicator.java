/*
 * Draws a small horizontal scroll indicator for a HorizontalScrollView: a fixed-size track
 * drawable plus a thumb drawable whose width and offset follow the scroll view's viewport and
 * content widths. bindScrollView installs a touch listener that shows the indicator while dragging
 * and a scroll listener that recomputes the thumb, then posts one initial update. Every update or
 * touch resets alpha to 1 and schedules hideRunnable, which fades alpha to 0 over 1000 ms after
 * one quiet second. showAlways only controls visibility, not the fade.
 */
package com.dev.lei.view.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.core.content.ContextCompat;

import com.dev.lei.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScrollBarIndicator extends View {

    private boolean showAlways = false;
    /**
     * Field initialisers run after the super constructor, so getContext() is already set here.
     */
    private Drawable thumbDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_scrollbar_circle);
    private Drawable trackDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_scrollbar_bg);
    private int trackWidth = dpToPx(20);
    private int trackHeight = dpToPx(2);

    private int thumbOffset;
    private int thumbWidth;

    /**
     * Fades only while the view is shown, and keeps the animator so resetAlpha can stop it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShown()) {
                animator = ObjectAnimator.ofFloat(ScrollBarIndicator.this, "alpha", getAlpha(), 0).setDuration(1000);
                animator.start();
            }
        }
    };

    private ObjectAnimator animator;

    public ScrollBarIndicator(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     *
     * @param scrollView 滑动主控view
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindScrollView(@NotNull HorizontalScrollView scrollView){
        setVisibility(showAlways? VISIBLE:INVISIBLE);
        //  处理横向滑动条显示
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!showAlways) {
                            setVisibility(VISIBLE);
                        }
                        resetAlpha();
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!showAlways) {
                            setVisibility(INVISIBLE);
                        }
                        resetAlpha();
                        invalidate();
                        break;
                }
                return false;
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateThumbPosition(scrollView);
            }
        });

        // 显示立刻刷新scroll
        post(new Runnable() {
            @Override
            public void run() {
                updateThumbPosition(scrollView);
            }
        });
    }

    private void updateThumbPosition(HorizontalScrollView scrollView){
        final int viewWidth = scrollView.getMeasuredWidth();
        // getChildAt(0) requires the scroll view to have a child.
        final int contentWidth = scrollView.getChildAt(0).getWidth();
        final int maxScrollX = contentWidth - viewWidth;
        // Runs only when the content is wider than the viewport, which keeps maxScrollX above zero
        // for the division below; otherwise the previous thumb stays. Example: an indicator of 100
        // px, viewport 300 and content 900 give a thumb of 100 * 300 / 900 = 33. At scrollX 300 of
        // 600, left = 67 * 300 / 600 = 33 with integer division.
        if (contentWidth > viewWidth) {
            int scrollX = scrollView.getScrollX();
            thumbWidth = getMeasuredWidth() * viewWidth / contentWidth;
            int left = (getMeasuredWidth() - thumbWidth) * scrollX / maxScrollX;
            thumbOffset = left;
            resetAlpha();
            invalidate();
        }
    }

    private int dpToPx(float d) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; at density 3, 20 dp gives 60 and 2 dp gives 6.
        return (int) (d * density + 0.5f);
    }

    /**
     * Removing the pending runnable first keeps a single fade pending, so each call restarts the
     * one-second wait.
     */
    private void scheduleHide() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 1000);
    }


    /**
     * end and cancel stop a running fade before alpha goes back to full.
     */
    private void resetAlpha(){
        if(animator != null){
            animator.end();
            animator.cancel();
        }
        setAlpha (1f);
        scheduleHide();
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if(canvas == null){
            return ;
        }
        int thumbLeft   = thumbOffset;
        int thumbRight =  thumbLeft + thumbWidth;

        // The track always has the fixed 20 dp by 2 dp size at the top-left, independent of the
        // measured width. The thumb spans thumbOffset to thumbOffset + thumbWidth at the same
        // height.
        trackDrawable.setBounds(0,0,trackWidth,trackHeight);
        trackDrawable.draw(canvas);

        thumbDrawable.setBounds(thumbLeft,0,thumbRight,trackHeight);
        thumbDrawable.draw(canvas);
    }

    /**
     * Turning the flag on forces visibility; turning it off leaves the current visibility until
     * the next touch changes it.
     */
    public void setShowAlways(boolean showAlways){
        this.showAlways = showAlways;
        if(showAlways){
            setVisibility(VISIBLE);
        }
    }
}
