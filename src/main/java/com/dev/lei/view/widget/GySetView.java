/*
 * Draws two adjustable thresholds, a lock value and an unlock value, as circles around the
 * horizontal center, each with a draggable handle, plus a marker for a current reading. A value
 * maps linearly to a radius, radius = value × centerX / valueMax, so 60 reaches the half-width.
 * ViewDragHelper captures only the two handles and turns each clamped x back into a value. It
 * resizes the matching circle and reports the value with isOk false while dragging and true on
 * release. Values seen from outside carry valueOffset. Layout-dependent setup waits until after
 * measuring.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dev.lei.R;

public class GySetView extends RelativeLayout {
    private ImageView lockIcon;
    private ImageView unlockIcon;
    private ImageView cycleLockIcon;
    private ImageView cycleUnlockIcon;
    private TextView valueText;
    private ImageView nowIcon;
    private RelativeLayout ctrlLayout;
    private ViewDragHelper dragHelper;

    /**
     * Internal thresholds, equal to the outside value minus valueOffset. lockOffset is the lock
     * handle's width plus 10 px and is set in initPositions.
     */
    private int lockValue = 45;
    private float lockOffset = 0F;

    private int unlockValue = 15;

    /**
     * Unlock is floored at 10 and lock is capped at 50. The drag ranges keep the two values at
     * least minGap apart.
     */
    private int unlockMinValue = 10;
    private int lockMaxValue = 50;
    private int minGap = 5;

    /**
     * Half the measured width. It stays 0 until initPositions runs, and while it is 0 every radius
     * and position is 0.
     */
    private float centerX = 0F;

    /**
     * Value whose radius equals centerX.
     */
    private float valueMax= 60;

    /**
     * Set from capture until 300 ms after release; setValues ignores outside updates while it is
     * set.
     */
    private boolean dragging = false;

    private ImageView currentIcon;


    public interface OnValueChangeListener {
        //valueChange 回调。true-关锁， false-感应开锁度
        void onValueChanged(int value, boolean isLock, boolean isOk);
    }

    private OnValueChangeListener changeListener;

    public GySetView(Context context) {
        super(context);

        initView(context);
    }

    public GySetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public GySetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        View rootView = inflate(context, R.layout.view_gy_set, this);

        lockIcon = rootView.findViewById(R.id.iv_lock);
        unlockIcon = rootView.findViewById(R.id.iv_unlock);
        currentIcon = rootView.findViewById(R.id.iv_current);
        cycleLockIcon = rootView.findViewById(R.id.iv_cycle_lock);
        cycleUnlockIcon = rootView.findViewById(R.id.iv_cycle_unlock);
        valueText = rootView.findViewById(R.id.tv_value);
        ctrlLayout = rootView.findViewById(R.id.rl_ctrl);
        nowIcon = rootView.findViewById(R.id.iv_now);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_gy_now);
        nowIcon.setAnimation(animation);

        // The post defers initPositions until after layout, when getMeasuredWidth and the icon
        // widths are known.
        cycleUnlockIcon.post(this::initPositions);

        // The helper is created on the inner control layout but receives this view's touch events
        // through onInterceptTouchEvent and onTouchEvent.
        dragHelper = ViewDragHelper.create(ctrlLayout, 1f, new ViewDragHelper.Callback() {
            boolean enable = true;

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the two handles can be picked up. Capturing one highlights its circle,
                // shows the value label and sets the dragging flag.
                if (child == lockIcon || child == unlockIcon) {
                    child.setSelected(true);
                    cycleLockIcon.setSelected(child == lockIcon);
                    cycleUnlockIcon.setSelected(child == unlockIcon);
                    valueText.setVisibility(View.VISIBLE);
                    dragging = true;
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                int leftBound = getPaddingLeft();
                int rightBound = getWidth() - child.getWidth() - getPaddingRight();
                // The handle is first kept inside the padded width. Then each handle gets its own
                // range, so lock stays above unlock + minGap and unlock stays below lock − minGap.
                int newLeft = Math.min(Math.max(left, leftBound), rightBound);
                if (child == lockIcon) {
                    float minLoc = getLockMin();
                    float maxLoc = getLockMax();
                    if (newLeft <= minLoc)
                        newLeft = (int) minLoc;
                    if (newLeft >= maxLoc)
                        newLeft = (int) maxLoc;
                    // This inverts the placement of the lock handle at centerX + radius. With
                    // centerX 300 and newLeft 525, (525 − 300) × 60 / 300 = 45.
                    int offsetValue = (int) ((newLeft - getCenterX()) * getValueRange() / getCenterX());
                    logDebug("感应关锁值:" + offsetValue);
                    applyLockValue(offsetValue, false);
                } else if (child == unlockIcon) {
                    float minLoc = getUnlockMin();
                    float maxLoc = getUnlockMax();
                    if (newLeft <= minLoc)
                        newLeft = (int) minLoc;
                    if (newLeft >= maxLoc)
                        newLeft = (int) maxLoc;
                    // The unlock handle is placed lockOffset further left, so lockOffset is added
                    // back first. With centerX 300, lockOffset 60 and newLeft 315: (315 − 300 +
                    // 60) × 60 / 300 = 15.
                    int offsetValue = (int) ((newLeft - getCenterX() + getOffset()) * getValueRange() / getCenterX());
                    logDebug("感应开锁值:" + offsetValue);
                    applyUnlockValue(offsetValue, false);
                }

                return newLeft;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dx) {
                // Returning the current top keeps the drag on the horizontal axis only.
                return child.getTop();
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A positive range lets the helper treat horizontal motion on a handle as a drag.
                int range = getWidth() - child.getWidth();
                logDebug("移动 Range：" + range);
                return range;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                cycleLockIcon.setSelected(false);
                cycleUnlockIcon.setSelected(false);
                valueText.setVisibility(View.GONE);
                // Any setValues call arriving within 300 ms after release is still ignored.
                valueText.postDelayed(this::resetDragging, 300);
                if (releasedChild == lockIcon) {
                    // Final report: isOk is true, and the stored value is sent with valueOffset
                    // added.
                    if (changeListener != null)
                        changeListener.onValueChanged(getLockValue() + valueOffset, true, true);
                } else if (releasedChild == unlockIcon) {
                    if (changeListener != null)
                        changeListener.onValueChanged(getUnlockValue() + valueOffset, false, true);
                }
                super.onViewReleased(releasedChild, xvel, yvel);
            }

            private void resetDragging() {
                dragging = false;
            }
        });
    }

    private void initPositions() {
        centerX = getMeasuredWidth() / 2F;
        lockOffset = lockIcon.getMeasuredWidth() + 10;
        logDebug("mXOffset:" + lockOffset);
        // Feeds the stored defaults back through the public setters, which subtract valueOffset
        // again: 45 + 35 = 80, then 80 − 35 = 45. The handles and circles are placed in moving
        // mode.
        setValues(lockValue + valueOffset, unlockValue + valueOffset);
        setNowValue(nowValue);
    }

    private void logDebug(String text) {
        Log.d("GySetView", text);
    }


    private void applyLockValue(int value, boolean move) {
        // Only the upper cap is applied here; during a drag the lower bound comes from getLockMin.
        if (value > lockMaxValue) value = lockMaxValue;
        lockValue = value;
        // With centerX 300, a value of 45 gives radius 225, so the circle is 450 px across.
        float radiu = (value * centerX / valueMax);
        ViewGroup.LayoutParams params = cycleLockIcon.getLayoutParams();
        params.height = params.width = (int) (radiu * 2);
        cycleLockIcon.setLayoutParams(params);

        // Moving mode places the handle at centerX + radius. Drag mode leaves the handle to
        // ViewDragHelper, reports the interim value, and raises the label above the circle.
        if (move)
            setHorizontalMargin(lockIcon, centerX + radiu);
        else {
            if (changeListener != null)
                changeListener.onValueChanged(value + valueOffset, true, false);
            setVerticalMargin(valueText, radiu);
        }

        valueText.setVisibility(move ? GONE : VISIBLE);
        valueText.setText(lockValue + valueOffset + "");
    }

    private float getLockMax() {
        // Right end of the lock drag range: the x for lockMaxValue, shifted by lockOffset minus
        // the handle width.
        return centerX + ((lockMaxValue) * centerX / valueMax) - lockIcon.getWidth() + lockOffset;
    }

    private float getLockMin() {
        // Left end: the x for unlockValue + minGap, so lock cannot be dragged within minGap of the
        // unlock value.
        return centerX + ((unlockValue + minGap) * centerX / valueMax) - lockIcon.getWidth() + lockOffset;
    }

    private void setVerticalMargin(View view, float margin) {
        try {
            RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // The top margin puts the view's bottom edge radius pixels above the vertical center.
            // A failing cast is caught and only printed, leaving the view where it was.
            lp.setMargins(lp.leftMargin, (int) (getHeight() / 2F - margin - view.getHeight()), lp.rightMargin, lp.bottomMargin);
            view.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHorizontalMargin(View view, float margin) {
        try {
            RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.setMargins((int) (margin), lp.topMargin, lp.rightMargin, lp.bottomMargin);
            view.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void computeScroll() {
        // Advances any settle animation the helper is running and asks for another frame until it
        // finishes.
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
        super.computeScroll();

    }

    private void applyUnlockValue(int value, boolean move) {
        // Only the lower floor is applied here; during a drag the upper bound comes from
        // getUnlockMax.
        if (value < unlockMinValue) value = unlockMinValue;
        unlockValue = value;
        float radiu = (value * centerX / valueMax);
        if (move)
            setHorizontalMargin(unlockIcon, centerX + radiu - lockOffset);
        else {
            if (changeListener != null)
                changeListener.onValueChanged(value + valueOffset, false, false);
            setVerticalMargin(valueText, radiu);
        }

        ViewGroup.LayoutParams params = cycleUnlockIcon.getLayoutParams();
        params.width = params.height = (int) (radiu * 2);
        cycleUnlockIcon.setLayoutParams(params);

        valueText.setVisibility(move ? GONE : VISIBLE);
        valueText.setText(unlockValue + valueOffset + "");
    }

    public float getUnlockMin() {
        // Leftmost x for the unlock handle: the x for unlockMinValue less the icon width.
        return centerX + (unlockMinValue) * centerX / valueMax - lockIcon.getWidth();
    }


    public float getUnlockMax() {
        // Rightmost x, keeping unlock at least minGap below the current lockValue.
        return centerX + (lockValue - minGap) * centerX / valueMax - lockIcon.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);

        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the release.
        return true;
    }

    public void setOnChangeListener(OnValueChangeListener mOnDataChangeListener) {
        this.changeListener = mOnDataChangeListener;
    }

    /**
     * nowValue keeps the outside value. The marker uses that value minus valueOffset, floored at
     * 0. For example, the default 70 becomes 35, which with centerX 300 places the marker at 300 +
     * 175 = 475.
     */
    public void setNowValue(int value) {
        nowValue = value;
        value = value - valueOffset;
        if (value <= 0) value = 0;
        setHorizontalMargin(nowIcon, centerX + (value * centerX / valueMax));
    }

    public void setValues(int lock, int unlock) {
        // While dragging, the values are dropped, not queued.
        if (dragging) return;
        //加载时默认移动方式，true
        applyLockValue(lock - valueOffset, true);
        applyUnlockValue(unlock - valueOffset, true);
    }


    private float getCenterX() {
        return centerX;
    }

    private float getValueRange() {
        return valueMax;
    }

    private float getOffset() {
        return lockOffset;
    }

    private int getLockValue() {
        return lockValue;
    }

    private int getUnlockValue() {
        return unlockValue;
    }

    /**
     * Gap between outside values and the internal scale: every setter subtracts it, and every
     * report and label adds it.
     */
    private int valueOffset = 35;

    /**
     * Reading for the marker on the outside scale, applied by initPositions.
     */
    private int nowValue = 70;
}
