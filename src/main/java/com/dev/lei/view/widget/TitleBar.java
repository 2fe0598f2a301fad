package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.BarUtils;

/**
 * 通用标题栏：左侧返回、居中标题、右侧动作按钮，可沉浸到状态栏
 */
public class TitleBar extends FrameLayout {
    private final TextView leftText;
    private final TextView titleText;
    private final LinearLayout rightLayout;
    private int barHeight;
    private int actionTextColor = Color.WHITE;
    private boolean immersive;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(48);
        int padding = dp(12);
        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(padding, 0, padding, 0);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int top = immersive ? getStatusBarHeight() : 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight + top, MeasureSpec.EXACTLY));
    }

    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    /** 是否沉浸到状态栏下 */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        setPadding(0, immersive ? getStatusBarHeight() : 0, 0, 0);
    }

    /** 标题栏高度（不含状态栏） */
    public void setHeight(int height) {
        barHeight = height;
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleSize(float px) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
    }

    public void setLeftImageResource(@DrawableRes int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        leftText.setVisibility(VISIBLE);
    }

    /** 左侧按钮的文字，颜色同右侧文字动作 */
    public void setLeftText(CharSequence text) {
        leftText.setTextColor(actionTextColor);
        leftText.setText(text);
    }

    public void setLeftClickListener(OnClickListener l) {
        leftText.setOnClickListener(l);
    }

    public void setLeftVisible(boolean visible) {
        leftText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 添加右侧动作，返回其视图（图片动作为 ImageView，文字动作为 TextView） */
    public View addAction(Action action) {
        View view;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams lp;
        if (action.getDrawable() != 0) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(action.getDrawable());
            view = iv;
        } else {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(action.getText());
            tv.setTextColor(actionTextColor);
            view = tv;
        }
        int padding = dp(12);
        int marginRight = 0;
        if (action instanceof TitleBarButton) {
            TitleBarButton button = (TitleBarButton) action;
            if (button.width > 0) {
                width = button.width;
            }
            padding = button.getPadding();
            marginRight = button.getMarginRight();
        }
        view.setPadding(padding, 0, padding, 0);
        lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.rightMargin = marginRight;
        view.setOnClickListener(action::performAction);
        rightLayout.addView(view, lp);
        return view;
    }

    /** 标题栏动作 */
    public interface Action {
        String getText();

        @DrawableRes
        int getDrawable();

        void performAction(View view);
    }

    /** 文字动作 */
    public abstract static class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    /** 图片按钮动作，可指定宽度 */
    public abstract static class TitleBarButton implements Action {
        private final int drawable;
        private final int width;

        public TitleBarButton(@DrawableRes int drawable) {
            this(drawable, 0);
        }

        public TitleBarButton(@DrawableRes int drawable, int width) {
            this.drawable = drawable;
            this.width = width;
        }

        public abstract void onClick(View view);

        @Override
        public void performAction(View view) {
            onClick(view);
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        public int getPadding() {
            return 0;
        }

        public int getMarginRight() {
            return 0;
        }
    }
}
