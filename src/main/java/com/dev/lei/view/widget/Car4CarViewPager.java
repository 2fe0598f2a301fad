package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Lets this pager be swiped inside an outer LazyViewPager without the outer pager taking the
 * gesture. While a finger is down it passes false to the parent's setCanScroll, and on release or
 * cancel it passes true. It has no effect until setParentPager is called.
 */
public class Car4CarViewPager extends ViewPager {
    private LazyViewPager parentPager;

    public Car4CarViewPager(@NonNull Context context) {
        super(context);
    }

    public Car4CarViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setParentPagerCanScroll(boolean canScroll) {
        if (parentPager != null) {
            parentPager.setCanScroll(canScroll);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves do not change the setting, so the parent stays blocked for the whole gesture. The
        // event still goes to the normal ViewPager handling below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setParentPagerCanScroll(false);
                break;

            case MotionEvent.ACTION_UP:
            // Cancel also unblocks the parent, so a stolen gesture does not leave the outer pager
            // stuck unscrollable.
            case MotionEvent.ACTION_CANCEL:
                setParentPagerCanScroll(true);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setParentPager(LazyViewPager parent) {
        parentPager = parent;
    }
}
