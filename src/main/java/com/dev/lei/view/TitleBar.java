/*
 * A vertical title bar that inflates its own layout: a status-bar spacer, a back icon and text, a
 * title and a right-hand button. XML attributes set the initial title, title colour, right text,
 * spacer height and back visibility. Back and right clicks go to one ZLAction callback. With no
 * callback, back finishes the top activity instead. The bar can also fade itself in or out.
 */
package com.dev.lei.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.utils.AppUtil;

public class TitleBar extends LinearLayout {
    
    private ImageView backIcon;
    private TextView backText;
    private TextView statusView;
    private TextView titleView;
    private TextView rightButton;
    
    /**
     * Receives code 0 with "finish" for the back icon and code 1 with "btn_right" for the right
     * button.
     */
    private ZLAction<String> action;
    
    public TitleBar(Context context) {
        this(context, null);
    }
    
    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(getContext(), R.layout.view_title_bar, this);
        backIcon = view.findViewById(R.id.iv_bar_back);
        backText = view.findViewById(R.id.tv_bar_back);
        statusView = view.findViewById(R.id.tv_status);
        titleView = view.findViewById(R.id.tv_bar_title);
        rightButton = view.findViewById(R.id.btn_bar_right);
        
        backIcon.setOnClickListener(this::onBackClick);
        setOrientation(LinearLayout.VERTICAL);
        // 绑定属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        
        String title = ta.getString(R.styleable.TitleBar_android_title);
        int textColor = ta.getColor(R.styleable.TitleBar_android_textColor, Color.WHITE);
        String rightTxt = ta.getString(R.styleable.TitleBar_rightTxt);
        // Both flags default to true when the attribute is absent.
        boolean isFullScreen = ta.getBoolean(R.styleable.TitleBar_full_screen, true);
        boolean showBack = ta.getBoolean(R.styleable.TitleBar_showBack,true);

        titleView.setText(title);
        rightButton.setText(rightTxt);
        
        // Recycled only after every attribute has been read.
        ta.recycle();
        
        // 处理代码中未配置backgroundColor
        if (getBackground() == null) {
            // Only applies when no background came from XML or a style.
            setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color, null));
        }
        
        // White is also the default, so an explicit white is not applied and the layout's own
        // title colour stays.
        if (textColor != Color.WHITE) {
            titleView.setTextColor(textColor);
        }

        rightButton.setOnClickListener(this::onRightClick);
        
        // Gives the spacer the status bar's height, pushing the title row down by that amount.
        if (isFullScreen) {
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = AppUtil.getStatusBarHeight();
            statusView.setLayoutParams(layoutParams);
        }

        setShowBack(showBack);
    }
    
    /**
     * Only the back icon has this listener; the back text is shown and hidden with it but gets no
     * click listener here.
     */
    private void onBackClick(View view) {
        if (action != null) {
            action.onAction(0, "finish");
        } else {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity != null) {
                topActivity.finish();
            }
        }
    }
    
    private void onRightClick(View view) {
        if (action != null) {
            action.onAction(1, "btn_right");
        }
    }

    public void setItemsVisible(boolean isVisible){
        setShowBack(isVisible);
        titleView.setVisibility(isVisible?VISIBLE:GONE);
        rightButton.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setAction(ZLAction<String> action) {
        this.action = action;
    }
    
    public void setRightTxt(int id) {
        rightButton.setText(id);
    }
    
    public void setRightTxt(String string) {
        rightButton.setText(string);
    }
    
    public void setRightIcon(int id) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        rightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }
    
    public void setShowBack(boolean self) {
        backIcon.setVisibility(self?VISIBLE:GONE);
        backText.setVisibility(self?VISIBLE:GONE);
      
    }
    
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** 带淡入淡出的显示/隐藏 */
    public void setVisibleAnimated(boolean visible) {
        animate().cancel();
        // Nothing changes when already in the requested state, except that a visible bar is faded
        // back to full alpha, e.g. one left at partial alpha by a cancelled fade.
        if (visible == (getVisibility() == VISIBLE)) {
            if (visible) {
                // Clears any listener left on the view's shared animator by earlier calls.
                animate().alpha(1f).setDuration(300).setListener(null);
            }
            return;
        }
        if (visible) {
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(300).setListener(null);
        } else {
            // Visibility turns GONE only when the fade ends, and alpha is reset to 1 so a later
            // plain setVisibility(VISIBLE) shows the bar opaque.
            animate().alpha(0f).setDuration(300).withEndAction(() -> {
                setVisibility(GONE);
                setAlpha(1f);
            });
        }
    }
    
}
