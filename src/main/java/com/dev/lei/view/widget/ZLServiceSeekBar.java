/*
 * A percentage slider built from view_service_seekbar, made of a text thumb that shows the value
 * and a ProgressBar filled to match. It drags the same way as ZLSeekBar, clamping the thumb to
 * 0..maxWidth and reporting currentLeft and maxWidth on release. setProgress also stores the
 * fraction, so each onMeasure can recompute maxWidth and place the thumb again for the new width.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;

@SuppressLint("AppCompatCustomView")
public class ZLServiceSeekBar extends FrameLayout {

    private ViewDragHelper dragHelper;
    private TextView thumbText;
    private ProgressBar progressBar;

    //最大宽度
    private int maxWidth;
    private int currentLeft;
    private boolean canTouch = true;
    private ServiceProgressListener progressListener;
    /**
     * The last fraction given to setProgress, starting at 0; onMeasure replays it after every
     * measure.
     */
    private float progress;

    public ZLServiceSeekBar(Context context) {
        this(context, null);
    }

    public ZLServiceSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZLServiceSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View label = inflate(context, R.layout.view_service_seekbar, this);
        thumbText = (TextView) label.findViewById(R.id.tv_thumb);
        progressBar = (ProgressBar) label.findViewById(R.id.pb_progress);

        dragHelper = ViewDragHelper.create((ViewGroup) label.findViewById(R.id.root), new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return canTouch && child.getId() == R.id.iv_thumb;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {

                if (left < 0) {
                    left = 0;
                }

                if (left > maxWidth) {
                    left = maxWidth;
                }

                // Dragging updates currentLeft but not the stored fraction, the label or the
                // progress bar.
                currentLeft = left;

                return left;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return super.getViewHorizontalDragRange(child);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // Release reports the dragged position to the listener once.
                dispatchProgress();
            }
        });

    }


    @Override
    public void computeScroll() {
        super.computeScroll();

        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    public void setProgress(@FloatRange(from = 0d, to = 1.0f) Float progress, boolean callback) {
        // Stored before the early return, so a later measure uses this value even when the thumb
        // does not move now.
        this.progress = progress;
        int newLeft = (int) (maxWidth * progress);
        // When the pixel position is unchanged, the method ends here with no slide, no callback
        // and no text or bar update. For example, while maxWidth is 0 before layout, every
        // fraction maps to 0.
        if (newLeft == currentLeft) {
            return;
        }
        currentLeft = newLeft;
        // The thumb slides with its top fixed 5dp below the top of the container.
        int top = ConvertUtils.dp2px(5);

        if (dragHelper.smoothSlideViewTo(thumbText, currentLeft, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }

        if (callback) {
            // The listener receives the target position before the slide animation finishes.
            dispatchProgress();
        }
        LogUtils.e("mCurrentLeft:" + currentLeft);
        // Label and bar both use the fraction truncated to a whole percent: 0.375 gives "37%" and
        // bar progress 37.
        thumbText.setText((int) (progress * 100) + "%");
        progressBar.setProgress((int) (progress * 100));
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.e("onMeasure:>>>>>>>");
        // Subtracting the thumb width keeps the thumb inside the bar; for example, 400 minus 60
        // gives 340, and a stored 0.5 then places it at 170.
        maxWidth = getMeasuredWidth() - thumbText.getMeasuredWidth();
        // Passes false, so measuring never fires the listener.
        setProgress(progress, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consumes every touch so that ViewDragHelper receives the full gesture.
        return true;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setOnProgress(ServiceProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private void dispatchProgress() {
        if (progressListener != null) {
            progressListener.onProgressChanged(currentLeft, maxWidth);
        }
    }


    public interface ServiceProgressListener {
        void onProgressChanged(int current, float max);
    }
}
