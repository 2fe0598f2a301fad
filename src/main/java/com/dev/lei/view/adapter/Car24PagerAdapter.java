/*
 * Supplies a ViewPager with an endless run of car pages that alternate between two car widgets,
 * and sends every car-state update on to the pages that are currently alive. instantiateItem
 * builds a fresh widget for each position and records it in views, and destroyItem drops it again,
 * so views holds only attached pages. Each ICarState call walks that list and forwards the same
 * arguments to each Car24Car1 or Car24Car2 it finds. A page created after a state call does not
 * receive that call's values, so callers must repeat the state after new pages appear if they need
 * it shown.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.mode.bean.ICarState;
import com.dev.lei.view.widget.Car24Car1;
import com.dev.lei.view.widget.Car24Car2;

import java.util.ArrayList;
import java.util.List;

public class Car24PagerAdapter extends PagerAdapter implements ICarState {

    /**
     * Pages now attached to the pager, in creation order; the ICarState broadcasts iterate over
     * exactly this list.
     */
    private List<View> views = new ArrayList<>();
    private Context    context;

    public Car24PagerAdapter(Context context) {
        this.context = context;
    }

    // 页数取最大值，实现循环滑动
    @Override
    public int getCount() {
        // Returning Integer.MAX_VALUE means the pager never reaches a last page in normal use; the
        // adapter never maps positions back into a range and only uses their parity.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.e("ViewPager:instantiateItem" + position);
        // Odd positions get Car24Car1 and even ones Car24Car2: position 4 gives Car24Car2 and
        // position 5 gives Car24Car1, so swiping always alternates the two layouts. A new widget
        // is built on every call and nothing is reused.
        RelativeLayout contentView = position % 2 == 1 ? new Car24Car1(context) : new Car24Car2(context);
        views.add(contentView);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // Removing the view from the list before detaching it keeps later state broadcasts from
        // reaching pages that are no longer in the pager.
        views.remove(view);
        container.removeView(view);
        LogUtils.e("ViewPager:destory" + views.size());
    }

    @Override
    public void showAnimLight(boolean engineState, boolean isCarLock) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // Views of any other type are skipped; the same two-type dispatch repeats in each
            // method below.
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showAnimLight(engineState, isCarLock);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showAnimLight(engineState, isCarLock);
            }
        }
    }

    @Override
    public void showDoorView(boolean isFrontDoorLockFoucs, boolean isFrontDoorUnlockFoucs, boolean isBackDoorLockFoucs, boolean isBackDoorUnlockFoucs) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showDoorView(isFrontDoorLockFoucs, isFrontDoorUnlockFoucs, isBackDoorLockFoucs, isBackDoorUnlockFoucs);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showDoorView(isFrontDoorLockFoucs, isFrontDoorUnlockFoucs, isBackDoorLockFoucs, isBackDoorUnlockFoucs);
            }
        }
    }

    @Override
    public void showEngineView(boolean isEngineOn, boolean isClick, String string) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showEngineView(isEngineOn, isClick, string);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showEngineView(isEngineOn, isClick, string);
            }
        }
    }

    @Override
    public void showLightView(boolean isLightBeamH) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showLightView(isLightBeamH);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showLightView(isLightBeamH);
            }
        }
    }

    @Override
    public void showLockView(boolean isCarLock) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showLockView(isCarLock);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showLockView(isCarLock);
            }
        }
    }

    @Override
    public void showTailBoxView(boolean isTailBoxOpen) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showTailBoxView(isTailBoxOpen);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showTailBoxView(isTailBoxOpen);
            }
        }
    }

    @Override
    public void showWheel(int rotation) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Car24Car1) {
                ((Car24Car1) view).showWheel(rotation);
            } else if (view instanceof Car24Car2) {
                ((Car24Car2) view).showWheel(rotation);
            }
        }
    }
}
