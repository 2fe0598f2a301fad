/*
 * Lazily wraps one content view in a single PopupWindow and offers several ways to show it: as a
 * drop-down, above an anchor, at a location, or full screen or edge-anchored with slide
 * animations. Every show method first calls ensurePopup, which builds the window once, using the
 * size of its mode and the stored focusability. Before any show, dismiss does nothing and
 * isShowing returns false, because both check for a null window.
 */
package com.dev.lei.view.widget;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dev.lei.R;

public class PopupWindowHelper {
    private static final int MODE_WRAP = 0;
    private static final int MODE_MATCH_WIDTH = 1;
    private static final int MODE_FULL = 2;
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * Read only when the window is created. setFocusableDefault changes this field alone, while
     * setFocusable also updates an existing window.
     */
    private boolean focusable;

    public PopupWindowHelper(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Converts 25 dp to pixels with the system density, rounding the result: at density 3.0 this
     * gives 75 px, and at 1.5 it gives 38 (37.5 rounded).
     */
    private int getDpOffset() {
        float dp = 25;
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    private void ensurePopup(int mode) {
        // The window is built only once, so the mode of the first show fixes its size. For
        // example, a showFromBack after an earlier showAbove still uses the wrap-content size.
        if (popupWindow != null) {
            return;
        }
        if (mode == MODE_WRAP) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (mode == MODE_MATCH_WIDTH) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (mode == MODE_FULL) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A transparent background is set at creation, and outside touchability is set from the
        // same flag as focus.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(focusable);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void setFocusableDefault(boolean f) {
        focusable = f;
    }

    public void setFocusable(boolean f) {
        focusable = f;
        if (popupWindow != null) {
            popupWindow.setFocusable(focusable);
        }
    }

    /**
     * @param mode 0为宽高自适应, 1为宽布满,高自适应, 2为全屏
     */
    public void showAsDropDown(View anchor, int mode) {
        ensurePopup(mode);
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * @param mode 0为宽高自适应, 1为宽布满,高自适应, 2为全屏
     */
    public void showAsDropDownAt(View anchor, int xoff, int yoff, int mode) {
        ensurePopup(mode);
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAbove(View anchor) {
        showAboveWithOffset(anchor, 0, 0);
    }

    public void showAboveWithOffset(View anchor, int offsetX, int offsetY) {
        ensurePopup(MODE_WRAP);
        popupWindow.setAnimationStyle(R.style.AnimationUpPopup);
        // The content is measured first to learn its height, because the popup's y is the anchor's
        // top minus that height. An anchor at y 800 with a 200 px popup places the popup at y 600,
        // plus offsetY.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupHeight = contentView.getMeasuredHeight(); // 弹出布局的内容高度
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
                location[0] + offsetX,
                location[1] - popupHeight + offsetY);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        ensurePopup(MODE_WRAP);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows full screen from the top-left corner at 0,0 with the back-entry animation. The
     * animation style is set again on each show.
     */
    public void showFromBack(View parent) {
        ensurePopup(MODE_FULL);
        popupWindow.setAnimationStyle(R.style.AnimationFromBack);
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    public void showFromBottom(View parent) {
        ensurePopup(MODE_MATCH_WIDTH);
        popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    public void showFromLeft(View parent) {
        ensurePopup(MODE_FULL);
        popupWindow.setAnimationStyle(R.style.AnimationFromLeft);
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    //顶部下移25dp显示
    public void showFromTop(View parent) {
        ensurePopup(MODE_MATCH_WIDTH);
        popupWindow.setAnimationStyle(R.style.AnimationFromTop);
        // The width fills the screen, and the top edge sits getDpOffset pixels below the top of
        // the parent's window.
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, getDpOffset());
    }
}
