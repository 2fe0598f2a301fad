package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.R;

/**
 * 错误/空数据页：显示提示文字，可带“重试”和“返回首页”按钮，方法可链式调用
 */
public class ErrorPager extends LinearLayout {
    private final TextView messageText;
    private final TextView retryButton;
    private final TextView homeButton;

    public ErrorPager(Context context) {
        this(context, null);
    }

    public ErrorPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(0xff8c8c8c);
        messageText.setPadding(pad, pad, pad, pad);
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryButton = createButton(context, "重新加载", pad);
        homeButton = createButton(context, "返回首页", pad);
        if (!isInEditMode()) {
            setVisibility(GONE);
        }
    }

    private TextView createButton(Context context, String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xff00bfe6);
        button.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        button.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        addView(button, lp);
        return button;
    }

    public ErrorPager show() {
        setVisibility(VISIBLE);
        return this;
    }

    public ErrorPager hide() {
        setVisibility(GONE);
        return this;
    }

    // ---- 错误提示 ----
    public ErrorPager setErrorText(String msg) {
        messageText.setText(msg);
        return this;
    }

    public ErrorPager setErrorMessage(String msg) {
        return setErrorText(msg);
    }

    public ErrorPager setErrorMsg(String msg) {
        return setErrorText(msg);
    }

    public ErrorPager setMessage(String msg) {
        return setErrorText(msg);
    }

    public ErrorPager error(String msg) {
        return setErrorText(msg).show();
    }

    // ---- 空数据提示 ----
    public ErrorPager setEmptyText(String msg) {
        retryButton.setVisibility(GONE);
        homeButton.setVisibility(GONE);
        messageText.setText(msg);
        return this;
    }

    public ErrorPager setEmptyTextRes(int resId) {
        return setEmptyText(getResources().getString(resId));
    }

    public ErrorPager setEmptyMsg(String msg) {
        return setEmptyText(msg);
    }

    public ErrorPager setEmpty() {
        return setEmptyTextRes(R.string.hint_empty_data);
    }

    public ErrorPager empty() {
        return setEmpty();
    }

    public ErrorPager setHint(String msg) {
        messageText.setText(msg);
        return this;
    }

    public ErrorPager setHint(int resId) {
        messageText.setText(resId);
        return this;
    }

    // ---- 按钮 ----
    public ErrorPager setOnRetryListener(OnClickListener l) {
        retryButton.setOnClickListener(l);
        retryButton.setVisibility(l == null ? GONE : VISIBLE);
        return this;
    }

    public ErrorPager setRetryListener(OnClickListener l) {
        return setOnRetryListener(l);
    }

    public ErrorPager setOnRetryClickListener(OnClickListener l) {
        return setOnRetryListener(l);
    }

    public ErrorPager setOnReloadListener(OnClickListener l) {
        homeButton.setOnClickListener(l);
        homeButton.setVisibility(l == null ? GONE : VISIBLE);
        return this;
    }

    public ErrorPager setOnHomeClickListener(OnClickListener l) {
        return setOnReloadListener(l);
    }
}
