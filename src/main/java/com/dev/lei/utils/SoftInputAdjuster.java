/*
 * Reports soft keyboard show and hide by comparing the visible window bottom against the screen
 * height captured at construction, on every global layout pass of the activity content. The
 * constructor forces resize mode with the keyboard initially hidden, and portrait orientation.
 * attach and detach add and remove the same listener instance and should be paired.
 */
package com.dev.lei.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class SoftInputAdjuster {

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    private Activity activity;
    private KeyboardHeightListener listener;
    private int keyboardHeight = 0;
    private int screenHeight;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            // Example: screen 2000 px, visible bottom 1200 gives 800, reported as shown; a later
            // pass with bottom 2000 gives 0, reported as hidden with the previous 800.
            int bottomHeight = screenHeight - rect.bottom;

            // 键盘弹出或收起时都会触发 onGlobalLayout
            // 因此需要判断前后的高度变化,只有高度变化时才回调
            if (bottomHeight != keyboardHeight) {
                if (bottomHeight > keyboardHeight) {
                    // 键盘弹出
                    if (listener != null) {
                        listener.onKeyboardShown(bottomHeight);
                    }
                } else {
                    // 键盘回落
                    if (listener != null) {
                        listener.onKeyboardHidden(keyboardHeight);
                    }
                }
            }

            // Updated on every pass, changed or not, so the next comparison uses the latest gap.
            keyboardHeight = bottomHeight;
        }
    };

    public SoftInputAdjuster(Activity activity) {
        this.activity = activity;
        // Read once here, so later display size changes are not reflected.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void attach() {
        ViewTreeObserver viewTreeObserver = activity.findViewById(android.R.id.content).getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    public void detach() {
        ViewTreeObserver viewTreeObserver = activity.findViewById(android.R.id.content).getViewTreeObserver();
        // Removes only the listener added by attach, since both use the same field instance.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }
}
