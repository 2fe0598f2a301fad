/*
 * Base for dialogs that set their window gravity at construction and keep the owning Activity for
 * subclasses. Every constructor leads into the three-argument one, and the shorter ones default to
 * the dialog style and centered gravity.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dev.lei.R;

/**
 * 初始化弹窗所显示位置
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Cleared by dismissIfShowing, so subclass code that reads it after that call sees null.
     */
    protected Activity activity;

    public BaseDialog(Activity activity) {
        this(activity, R.style.dialog, Gravity.CENTER);
    }

    public BaseDialog(Activity activity, int gravity) {
        this(activity, R.style.dialog, gravity);
    }

    public BaseDialog(Activity activity, int theme, int gravity) {
        super(activity, theme);
        this.activity = activity;
        // Gravity is written into the window's layout attributes before any show, so the dialog
        // appears in that position from its first display.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        window.setAttributes(params);
    }

    /**
     * 如果弹窗当前正在显示则关闭弹窗
     */
    public void dismissIfShowing() {
        // When the dialog is not showing, nothing happens and the Activity reference is kept.
        if (this.isShowing()) {
            this.dismiss();
            // 释放Activity引用
            activity = null;
        }
    }
}
