/*
 * Shows a lock overlay with a looping animated icon, and hides itself once the user swipes far
 * enough to the right. Touches go through a GestureDetector that sums horizontal scroll distances.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dev.lei.R;

public class ZLLockView extends LinearLayout {

    /**
     * Pixel limit for the summed scroll distance. GestureDetector reports distanceX as previous
     * minus current x, so a rightward drag of more than 300 px goes below this limit.
     */
    private int threshold = - 300;
    private GestureDetector gestureDetector;
    private int scrollOffset;


    public ZLLockView(Context context) {
        this(context,null);
    }

    public ZLLockView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZLLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = inflate(context, R.layout.view_lock, this);
        ImageView allowView = view.findViewById(R.id.iv_allow);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_l);
        // -1 is Animation.INFINITE, so the animation restarts from the beginning without end.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        allowView.startAnimation(animation);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            // Returning true on down makes the detector, and through onTouchEvent this view, keep
            // receiving the gesture; it also clears the sum for each new touch.
            @Override
            public boolean onDown(MotionEvent e) {
                scrollOffset = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                logError("onScroll " + distanceX);
                // The sum is cast back to int after each step, so fractions are lost. The view
                // unlocks as soon as the sum passes the threshold, and further scrolls only call
                // setLock(false) again.
                scrollOffset += distanceX;
                if (scrollOffset < threshold) {
                    setLock(false);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

    }

    private void logError(String msg){
        Log.e("ZLLockView", msg);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * true shows the overlay, and false removes it with GONE.
     */
    public void setLock(boolean lock){
        setVisibility(lock? VISIBLE:GONE);
    }

}
