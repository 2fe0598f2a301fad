/*
 * Feeds a ViewPager with car state pages and sends car state updates out to every page currently
 * alive. instantiateItem creates a fresh page for each position and records it in pageViews, and
 * destroyItem drops it again, so pageViews holds just the pages the pager has attached. Each
 * ICarState call walks that list and forwards the same arguments to each Car4Car1 or Car4Car2
 * view.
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
import com.dev.lei.view.widget.Car4Car1;
import com.dev.lei.view.widget.Car4Car2;

import java.util.ArrayList;
import java.util.List;

public class Car4PagerAdapter extends PagerAdapter implements ICarState {
    /**
     * Pages now attached to the pager, in creation order; the state broadcasts and releaseViews
     * walk only this list.
     */
    private List<View> pageViews = new ArrayList<>();
    private Context context;

    /**
     * The context is kept so new page views can be built on demand.
     */
    public Car4PagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Calls refresh on each live page; views of any other type are skipped.
     */
    public void releaseViews() {
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).refresh();
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).refresh();
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // Removing the page here keeps broadcasts from reaching views no longer in the container.
        pageViews.remove(view);
        container.removeView(view);
        LogUtils.e("ViewPager:destory" + pageViews.size());

    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the pager scroll practically without end; pages exist only
        // for positions the pager asks to instantiate, so memory depends on its offscreen limit,
        // not on this count.
        return Integer.MAX_VALUE;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.e("ViewPager:instantiateItem" + position);
        RelativeLayout v;
        // Odd positions get Car4Car1 and even positions Car4Car2, so swiping alternates the two;
        // for example, position 4 gives Car4Car2 and position 5 gives Car4Car1.
        if (position % 2 == 1) {
            v = new Car4Car1(context);
        } else {
            v = new Car4Car2(context);
        }
        pageViews.add(v);
        container.addView(v);
        return v;

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key object returned by instantiateItem, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void showAnimLight(boolean open, boolean isNeedAnim) {
        // Every broadcast below follows this pattern: the same arguments go to each live page, and
        // other view types are ignored.
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showAnimLight(open, isNeedAnim);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showAnimLight(open, isNeedAnim);
            }
        }
    }

    @Override
    public void showDoorView(boolean FL_open, boolean FR_open, boolean BL_open, boolean BR_open) {
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showDoorView(FL_open, FR_open, BL_open, BR_open);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showDoorView(FL_open, FR_open, BL_open, BR_open);
            }
        }
    }

    @Override
    public void showEngineView(boolean open, boolean acc_open, String helpText) {
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showEngineView(open, acc_open, helpText);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showEngineView(open, acc_open, helpText);
            }
        }
    }

    @Override
    public void showLightView(boolean open) {
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showLightView(open);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showLightView(open);
            }
        }
    }

    @Override
    public void showLockView(boolean locked_open) {
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showLockView(locked_open);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showLockView(locked_open);
            }
        }
    }

    @Override
    public void showTailBoxView(boolean open) {
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showTailBoxView(open);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showTailBoxView(open);
            }
        }
    }

    @Override
    public void showWheel(int pressure) {
        // The pressure value goes to each page unchanged; no range check is done here.
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof Car4Car1) {
                ((Car4Car1) view).showWheel(pressure);
            } else if (view instanceof Car4Car2) {
                ((Car4Car2) view).showWheel(pressure);
            }
        }
    }
}
