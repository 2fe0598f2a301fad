/*
 * Builds and shows a themed dialog from a layout id or a ready view. The Builder only records
 * settings into a CommonDialogController.Params. create() then makes the dialog and hands those
 * params to the dialog's controller. The controller inflates the content, fills images, texts and
 * click listeners by view id, and places and sizes the window. After that, create copies the
 * cancel, dismiss and key behaviour onto the dialog. The dialog's own setText and setClickListener
 * later reach the same views through that controller.
 */
package com.dev.lei.utils.CommonDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dev.lei.R;

import java.lang.ref.WeakReference;

public class CommonDialog extends Dialog implements DialogInterface {
    
    /**
     * Holds the content's view holder once Params.apply has run; the instance methods below
     * delegate to it.
     */
    private CommonDialogController controller;
    
    public CommonDialog(Context context) {
        super(context);
    }
    
    /**
     * Builder.create uses this constructor, and it is the only one here that creates the
     * controller the delegating methods rely on.
     */
    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        controller = new CommonDialogController(this, getWindow());
    }
    
    public CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    /**
     * Static and package-visible so Builder.create can pass the private controller to
     * Params.apply.
     */
    static CommonDialogController getController(CommonDialog dialog) {
        return dialog.controller;
    }
    
    private <T extends View> T findView(int id) {
        return controller.findView(id);
    }
    
    public View getContentView() {
        return controller.getContentView();
    }
    
    public void setClickListener(int id, View.OnClickListener listener) {
        controller.setClickListener(id, listener);
    }
    
    public void setText(int id, CharSequence charSequence) {
        controller.setText(id, charSequence);
    }
    
    public static class Builder {
        private final CommonDialogController.Params params;
        
        public Builder(Context context) {
            this(context, R.style.dialog);
        }
        
        public Builder(Context context, int themeResId) {
            params = new CommonDialogController.Params(context, themeResId);
        }
        
        /**
         * windowAnimations has a single slot: this, setDefaultAnimation and setFromBottom(true)
         * overwrite each other, so the last call wins.
         */
        public Builder setWindowAnimations(int resId) {
            params.windowAnimations = resId;
            return this;
        }
        
        /**
         * 使用默认动画
         * @return {@link Builder}
         */
        public Builder setDefaultAnimation() {
            params.windowAnimations = R.style.default_animation;
            return this;
        }
        
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(params.context, params.themeResId);
            // apply throws IllegalArgumentException when neither setContentView overload was
            // called, so one of them must come before create or show.
            params.apply(CommonDialog.getController(dialog));
            // 到这里已经调用完setText、setImageResource、setClickListener、setContentView方法
            dialog.setCancelable(params.cancelable);
            // Touching outside closes the dialog only when it is cancelable; otherwise that
            // setting is left untouched.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            // A key listener is only installed when one was given, whereas the cancel and dismiss
            // listeners are set even when null.
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }
        
        /**
         * 从底部弹出
         *
         * @param mFromBottom 是否使用底部弹出动画
         * @return {@link Builder}
         */
        public Builder setFromBottom(boolean mFromBottom) {
            // Gravity becomes BOTTOM whether or not the flag is true; the flag only picks the
            // slide-from-bottom animation.
            if (mFromBottom) {
                params.windowAnimations = R.style.dialog_from_bottom;
            }
            params.gravity = Gravity.BOTTOM;
            return this;
        }
        
        public Builder setGravityTop() {
            params.gravity = Gravity.TOP;
            return this;
        }
        
        public Builder setFullWidth() {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }
        
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }
        
        /**
         * The two setContentView overloads clear each other's field, so only the last one called
         * decides the content.
         */
        public Builder setContentView(int layoutId) {
            params.customView = null;
            params.layoutResId = layoutId;
            return this;
        }
        
        public Builder setContentView(View view) {
            params.customView = view;
            params.layoutResId = 0;
            return this;
        }
        
        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            params.cancelListener = cancelListener;
            return this;
        }
        
        /**
         * Only a weak reference is kept; if the listener has been collected before create runs,
         * apply passes null for that view.
         */
        public Builder setClickListener(int id, WeakReference<View.OnClickListener> listener) {
            params.clickListeners.put(id, listener);
            return this;
        }
        
        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            params.dismissListener = dismissListener;
            return this;
        }
        
        public Builder setOnKeyListener(OnKeyListener keyListener) {
            params.keyListener = keyListener;
            return this;
        }
        
        public Builder setImageResource(int id, int drawableId) {
            params.imageResources.put(id, drawableId);
            return this;
        }
        
        public Builder setText(int id, CharSequence text) {
            params.texts.put(id, text);
            return this;
        }
        
        public Builder setLayout(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }
        
        /**
         * Each call builds a new dialog from the same params.
         */
        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }
        
    }
    
}
