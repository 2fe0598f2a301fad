/*
 * A tap-driven step slider built on a FrameLayout. A press on the root layout turns the tap
 * position into a whole step, stores it in progress, schedules a relayout and tells the listener.
 * updateLayout then sizes the progress image and places the thumb from progress and the root's
 * current width. setProgress sets the same field from code, clamped to 0..5, and relayouts without
 * calling the listener, so only user taps are reported.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;

@SuppressLint("AppCompatCustomView")
public class Air4SeekBar extends FrameLayout {

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    private View thumb;
    private ImageView progressView;
    private int progress = 0;
    private int maxWidth;
    private FrameLayout rootLayout;
    private OnProgressListener onProgressListener;

    public Air4SeekBar(Context context) {
        this(context, null);
    }

    public Air4SeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public Air4SeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_seekbar_air4, this);
        thumb = view.findViewById(R.id.iv_thumb);
        progressView = view.findViewById(R.id.iv_progress);
        rootLayout = view.findViewById(R.id.fl_root);
        rootLayout.setOnTouchListener((view1, motionEvent) -> onTouch(view1, motionEvent));
        refresh();
    }

    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int width = v.getWidth();
            float x = event.getX();
            if (x >= 0 && x <= width) {
                // The width is split with integer division into sixths. Example: width 600 and x
                // 250 give 250 / 100 = 2. A tap at the far right edge (x 600) gives 6, and this
                // path does not clamp the result.
                progress = (int) (event.getX() / (width / 6));
                refresh();
                notifyProgress();
            }
        }
        // Every event is consumed so the root keeps receiving the gesture, but only ACTION_DOWN
        // changes progress; moves and lifts are ignored.
        return true;
    }

    private void updateLayout() {
        int width = rootLayout.getWidth();
        FrameLayout.LayoutParams progressLP = (LayoutParams) progressView.getLayoutParams();
        double one = width / 5.0;
        // Each step is one fifth of the root width, and any non-zero step adds 10 px. Example:
        // width 500 and progress 2 give 200 + 10 = 210, and the result is capped at the full
        // width.
        int tmpWidth = (int) (one * progress + (progress == 0 ? 0 : 10));
        progressLP.width = tmpWidth > width ? width : tmpWidth;
        progressView.setLayoutParams(progressLP);
        FrameLayout.LayoutParams seekLP = (LayoutParams) thumb.getLayoutParams();
        int tmpMargin = (int) (one * progress - (thumb.getWidth() / 2.0));
        // The thumb is centred on the step position and clamped to the range 0..width minus thumb
        // width. Example: width 500, thumb 40 and progress 2 give 200 - 20 = 180.
        seekLP.leftMargin = tmpMargin > 0 ? (tmpMargin >= width - thumb.getWidth() ? width - thumb.getWidth() : tmpMargin) : 0;
        thumb.setLayoutParams(seekLP);
    }

    private void notifyProgress() {
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
    }

    private void refresh() {
        // The work is posted so it runs after layout. In the constructor the root width is still
        // 0, and every size would come out 0.
        post(() -> updateLayout());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxWidth = getMeasuredWidth() - thumb.getMeasuredWidth();
        LogUtils.e("maxWidth:" + maxWidth);
    }

    public void setOnProgress(OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    public void setProgress(int i) {
        if (i <= 0) i = 0;
        if (i >= 5) i = 5;
        this.progress = i;
        refresh();
    }
}
