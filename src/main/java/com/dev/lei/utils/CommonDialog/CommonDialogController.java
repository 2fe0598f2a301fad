/*
 * Links a CommonDialog to its window and to the view holder of its content. A builder fills
 * Params, and apply turns those params into a working dialog. It inflates or adopts the content
 * view and sets it on the dialog. It then fills images, texts and click listeners by view id and
 * stores the holder in the controller. Last, it sets gravity, animation and size on the window.
 * The controller's view accessors delegate to that holder, so they only work after apply has run.
 */
package com.dev.lei.utils.CommonDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class CommonDialogController {
    
    private CommonDialog dialog;
    private Window window;
    /**
     * Null until Params.apply calls setViewHolder.
     */
    private DialogViewHolder viewHolder;
    
    public CommonDialogController(CommonDialog commonDialog, Window window) {
        dialog = commonDialog;
        this.window = window;
    }
    
    public View getContentView() {
        return viewHolder.getContentView();
    }
    
    public CommonDialog getDialog() {
        return dialog;
    }
    
    public <T extends View> T findView(int id) {
        return viewHolder.findView(id);
    }
    
    public Window getWindow() {
        return window;
    }
    
    public void setClickListener(int id, View.OnClickListener listener) {
        viewHolder.setClickListener(id, listener);
    }
    
    public void setImageResource(int id, Integer drawableId) {
        viewHolder.setImageResource(id, drawableId);
    }
    
    public void setText(int id, CharSequence text) {
        viewHolder.setText(id, text);
    }
    
    public void setViewHolder(DialogViewHolder holder) {
        viewHolder = holder;
    }
    
    public static class Params {
        public Context context;
        public int themeResId;
        /**
         * Defaults: cancelable, centred, wrap-content in both directions, and windowAnimations 0,
         * meaning no animation is set.
         */
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;
        /**
         * Sparse arrays keyed by view id; a second put for the same id replaces the first, so only
         * the last value per id is applied.
         */
        public SparseArray<CharSequence> texts = new SparseArray<>();
        public SparseArray<WeakReference<View.OnClickListener>> clickListeners = new SparseArray<>();
        public SparseArray<Integer> imageResources = new SparseArray<>();
        public int layoutResId;
        public View customView;
        public int width = WindowManager.LayoutParams.WRAP_CONTENT;
        public int windowAnimations = 0;
        public int gravity = Gravity.CENTER;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        
        public Params(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }
        
        public void apply(CommonDialogController controller) {
            // 此处填充view,然后把view给dialog
            DialogViewHolder dialogViewHolder = null;
            if (layoutResId != 0) {
                dialogViewHolder = new DialogViewHolder(context, layoutResId);
            }
            
            // Checked after the layout id, so if both were set the custom view would win; the
            // Builder setters keep only one of them.
            if (customView != null) {
                dialogViewHolder = new DialogViewHolder();
                dialogViewHolder.setContentView(customView);
            }
            
            if (dialogViewHolder == null) {
                throw new IllegalArgumentException("没有调用setContentView");
            }
            
            controller.getDialog().setContentView(dialogViewHolder.getContentView());
            
            // 以上已给dialog设置contentView
            
            // imageViews
            for (int i = 0; i < imageResources.size(); i++) {
                int viewId = imageResources.keyAt(i);
                dialogViewHolder.setImageResource(viewId, imageResources.valueAt(i));
            }
            
            // textViews
            for (int i = 0; i < texts.size(); i++) {
                int viewId = texts.keyAt(i);
                dialogViewHolder.setText(viewId, texts.valueAt(i));
            }
            
            // click listeners
            for (int i = 0; i < clickListeners.size(); i++) {
                int viewId = clickListeners.keyAt(i);
                // get() returns null if the listener was collected, and the view's click listener
                // is then set to null.
                dialogViewHolder.setClickListener(viewId, clickListeners.valueAt(i).get());
            }
            
            controller.setViewHolder(dialogViewHolder);
            
            // 给window各种设置
            Window window = controller.getWindow();
            window.setGravity(this.gravity);
            // Zero means no animation was chosen, so the window keeps the one it already has.
            if (windowAnimations != 0) {
                window.setWindowAnimations(windowAnimations);
            }
            
            // The attributes are read, changed and written back; only width and height change,
            // e.g. after setFullWidth they are MATCH_PARENT by WRAP_CONTENT.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
            
        }
    }
    
    
}
