/*
 * Dialog whose content, size, outside-touch cancellation and optional theme are collected by a
 * Builder. build uses the themed constructor only when setStyle gave a value other than -1. The
 * Builder inflates the content view itself, so setContentView2 must come before hideView, setText2
 * or setViewClickListener, which look up children in it. onCreate then installs the view, centers
 * the window and applies the stored width and height.
 */
package com.dev.lei.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    private boolean cancelable;
    private int height, width;
    private Context context;
    private View contentView;
    /**
     * Private, so instances come only from Builder.build; copies every setting except the style,
     * which goes to the other constructor.
     */
    private CustomDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
    }

    public View getContentView() {
        return contentView;
    }

    private CustomDialog(Builder builder, int styleId) {
        super(builder.context, styleId);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Only governs touches outside the window; back-key cancellation stays at the Dialog
        // default.
        setCanceledOnTouchOutside(cancelable);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 此处可以设置dialog显示的位置为居中
        lp.gravity = Gravity.CENTER;
        // 设置dialog的宽高
        lp.height = height;
        // Builder sizes default to 0 when never set, giving a zero-sized window; setWidth and
        // setHeight also accept the LayoutParams MATCH_PARENT or WRAP_CONTENT constants.
        lp.width = width;
        window.setAttributes(lp);
    }

    public static final class Builder {
        private Context context;
        private int width;
        private int height;
        private int styleId;
        private boolean cancelable;
        private View contentView;

        public Builder(Context context) {
            // -1 marks no style chosen, which build reads to pick the default-theme constructor.
            styleId = -1;
            this.context = context;
        }

        public Builder hideView(int viewId) {
            View view = contentView.findViewById(viewId);
            view.setVisibility(View.GONE);
            return this;
        }

        public Builder setWidthDimen(int width) {
            // Takes a dimension resource id, converted to whole pixels by getDimensionPixelOffset.
            this.width = context.getResources().getDimensionPixelOffset(width);
            return this;
        }

        public Builder setWidthDp(int dp) {
            this.width = DimenUtils.dp2px(context,dp);
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeightDimen(int height) {
            this.height = context.getResources().getDimensionPixelOffset(height);
            return this;
        }

        public Builder setHeightDp(int dp) {
            this.height = DimenUtils.dp2px(context,dp);
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CustomDialog build() {

            if(styleId != -1) {
                return new CustomDialog(this,styleId);
            } else {
                return new CustomDialog(this);
            }

        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView2(int layoutId) {
            // Inflated without a parent, so the layout root's own width and height attributes are
            // dropped; the window size comes from the builder instead.
            this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        /**
         * text is a string resource id, not a literal.
         */
        public Builder setText2(int id, int text) {
            TextView tv = contentView.findViewById(id);
            tv.setText(text);
            return this;
        }

        public Builder setViewClickListener(int id, View.OnClickListener listener) {
            View view = contentView.findViewById(id);
            view.setOnClickListener(listener);
            return this;
        }

        public Builder setStyle(int styleId) {
            this.styleId = styleId;
            return this;
        }

    }

}
