/*
 * Text view that shows one of two strings from XML attributes, depending on whether it is
 * selected. Every setSelected call swaps the text, and the constructor starts it in the unselected
 * state.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dev.lei.R;

/**
 * 状态
 */
public class StateView extends AppCompatTextView {

    private String normalTitle;
    private String selectedTitle;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both strings come from the StateView styleable. An attribute that is not set reads as
        // null, which shows as empty text.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StateView);
        normalTitle = typedArray.getString(R.styleable.StateView_title_nor);
        selectedTitle = typedArray.getString(R.styleable.StateView_title_sel);

        //回收TypedArray对象
        typedArray.recycle();
        // Applies the normal title right away, so the view never shows its XML text attribute.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection state and text change together, so callers only need to toggle selection.
        setText(selected ? selectedTitle : normalTitle);
    }
}
