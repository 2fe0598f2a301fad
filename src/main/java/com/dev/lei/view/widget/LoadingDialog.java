/*
 * Provides a loading dialog with an optional tip line, built through a Builder or shown for a lock
 * command through showForLock. All instances share one static tip view, which points at the newest
 * inflated layout and is repointed or cleared as dialogs attach to and detach from the window. A
 * DialogListener receives onFailed, onReady or onDismiss depending on the lock id and on
 * dismissal.
 */
package com.dev.lei.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;

public class LoadingDialog extends Dialog {

    /**
     * Static, so it refers to a single view across every LoadingDialog; whichever dialog attached
     * or was built last owns it.
     */
    private static TextView tipTextView;

    public LoadingDialog(Context context) {
        super(context);
    }

    static TextView getTipTextView() {
        return tipTextView;
    }

    static void setTipTextView(TextView tipTextView) {
        LoadingDialog.tipTextView = tipTextView;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Looks the view up in this dialog's own content rather than using the shared static one, so
     * it reaches the right dialog even when several exist.
     */
    public void setTipText(String str) {
        ((TextView) findViewById(R.id.tipTextView)).setText(str);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Repoints the shared tip view at this dialog's view when it comes on screen, if its
        // layout has one.
        TextView view = (TextView) findViewById(R.id.tipTextView);
        if (view != null) {
            setTipTextView(view);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared reference only if it still points at this dialog's view, so detaching
        // an older dialog does not wipe a newer one's view.
        if (tipTextView == findViewById(R.id.tipTextView)) {
            setTipTextView(null);
        }
    }

    //门锁指令等待框回调
    public interface DialogListener {
        void onFailed();

        void onReady();

        void onDismiss();
    }

    /**
     * Read inside the dismiss listener instead of being captured, so a later setDialogListener
     * call takes effect for dismissal too.
     */
    private DialogListener dialogListener;

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
        setOnDismissListener(d -> {
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
        });
    }

    //显示等待框, 之后回调 onReady (lockId 为空时回调 onFailed)
    public void showForLock(String lockId) {
        // Inflates a fresh layout on every call and empties its tip text, so earlier text does not
        // carry over.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        setTipTextView((TextView) layout.findViewById(R.id.tipTextView));
        tipTextView.setText("");
        setContentView(layout);
        // With no listener the dialog is simply shown; with a listener an empty lock id fails
        // before anything is shown, so onFailed never runs while the dialog is visible.
        if (dialogListener == null) {
            show();
        } else if (StringUtils.isEmpty(lockId)) {
            dialogListener.onFailed();
        } else {
            show();
            dialogListener.onReady();
        }
    }

    public static class Builder {

        private Context context;
        private String message;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Produces a dialog with the custom style, the stored message and the two cancel flags;
         * both flags default to false unless their setters are called.
         */
        public LoadingDialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            // 创建自定义样式的Dialog
            LoadingDialog mLoadingDialog = new LoadingDialog(context, R.style.MyDialogStyle);
            // 初始化布局和其其控件
            LoadingDialog.setTipTextView((TextView) layout.findViewById(R.id.tipTextView));
            // 设置消息
            tipTextView.setVisibility(StringUtils.isEmpty(this.message) ? View.GONE : View.VISIBLE);
            // The tip line is hidden when the message is null or empty, so an empty loading dialog
            // shows only the progress part.
            tipTextView.setText(this.message);
            // 设置内容
            mLoadingDialog.setContentView(layout);
            // 设置属性
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return mLoadingDialog;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

    }

}
