/*
 * Keeps a view's height equal to the bottom edge of the window's visible area. The view shrinks
 * when something such as the soft keyboard covers the lower screen and grows back when it leaves.
 * attach() registers a global layout listener that checks the visible frame on each layout pass
 * and resizes only on change. The class also reports whether the device shows a software
 * navigation bar.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class ScreenAdaptUtil {
    private int lastVisibleHeight;
    private View view;
    private ViewGroup.LayoutParams layoutParams;

    /**
     * The listener keeps this instance reachable for as long as the view tree lives, so attach()
     * need not return it. The view must already have layout params; they are read here, before the
     * first callback on a later layout pass.
     */
    private ScreenAdaptUtil(View v) {
        this.view = v;
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayoutHeight();
            }
        });
        layoutParams = v.getLayoutParams();
    }

    public static void attach(View v) {
        new ScreenAdaptUtil(v);
    }

    /**
     * Starts from the framework's config_showNavigationBar flag. The qemu.hw.mainkeys system
     * property, read by reflection, overrides it: "1" means no bar and "0" means a bar. If
     * reflection fails, the resource value stands.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = id > 0 && resources.getBoolean(id);
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }
        return hasNav;
    }

    private int getVisibleFrameBottom() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * lastVisibleHeight starts at 0, so the first pass always sets the height. Later passes skip
     * requestLayout when the value is unchanged, which keeps the listener from looping. A bottom
     * falling from 2200 to 1400 sets the height to 1400.
     */
    private void adjustLayoutHeight() {
        int visibleHeight = getVisibleFrameBottom();
        if (visibleHeight != lastVisibleHeight) {
            layoutParams.height = visibleHeight;
            view.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
