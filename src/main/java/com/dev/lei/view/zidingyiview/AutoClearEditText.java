/*
 * An edit text that shows a clear icon at its right edge only while it has focus and holds text,
 * and empties itself when a touch is released over that icon. Construction picks the icon, sizes
 * it and registers the view as its own focus listener and text watcher. Focus changes and text
 * changes then toggle the icon through setClearIconVisible, and onTouchEvent clears the text and
 * notifies the optional clear listener. It also offers a horizontal shake animation.
 */
package com.dev.lei.view.zidingyiview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

import com.dev.lei.R;

public class AutoClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable clearDrawable;
    private View.OnClickListener clearListener;
    /**
     * Tracks focus so that text changes made while the field is unfocused never show the icon.
     */
    private boolean focused;

    public AutoClearEditText(Context context) {
        this(context, (AttributeSet)null);
    }

    public AutoClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        Drawable[] drawables = this.getCompoundDrawables();
        // Index 2 of the compound drawables is the right-hand slot, so a right drawable set in XML
        // becomes the clear icon; otherwise the default resource is used.
        this.clearDrawable = drawables[2];
        if (this.clearDrawable == null) {
            this.clearDrawable = this.getResources().getDrawable(R.drawable.deleteicon1);
        }

        int size = (int) this.getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w30);
        this.clearDrawable.setBounds(0, 0, size, size);
        // The icon starts hidden. Because this view registers itself as the focus listener, a
        // later setOnFocusChangeListener call from outside replaces it and stops the icon updates
        // on focus changes.
        this.setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    public static Animation shakeAnimation(int cycles) {
        // Moves 10 pixels along x, and the CycleInterpolator turns that into back-and-forth
        // swings, so cycles 5 gives five swings within the 1000 ms duration.
        Animation animation = new TranslateAnimation(0.0F, 10.0F, 0.0F, 0.0F);
        animation.setInterpolator(new CycleInterpolator((float)cycles));
        animation.setDuration(1000L);
        return animation;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void startShake() {
        this.setAnimation(shakeAnimation(5));
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onFocusChange(View view, boolean hasFocus) {
        this.focused = hasFocus;
        if (this.focused) {
            this.setClearIconVisible(this.getText().length() > 0);
        } else {
            this.setClearIconVisible(false);
        }

    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (this.focused) {
            this.setClearIconVisible(text.length() > 0);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        // Action 1 is ACTION_UP, and a non-null right drawable means the icon is currently shown,
        // so only visible icons react.
        if (event.getAction() == 1) {
            Drawable[] drawables = this.getCompoundDrawables();
            if (drawables[2] != null) {
                float x = event.getX();
                // touch released over the clear icon area on the right
                if (x > (float)(this.getWidth() - this.getTotalPaddingRight()) && x < (float)(this.getWidth() - this.getPaddingRight())) {
                    // Clearing fires onTextChanged, which hides the icon again while focused. The
                    // event still goes on to super below.
                    this.setText("");
                    if (this.clearListener != null) {
                        this.clearListener.onClick(this);
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable drawable = visible ? this.clearDrawable : null;
        // Rebuilds all four compound drawables, keeping left, top and bottom and swapping only the
        // right one.
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], drawable, this.getCompoundDrawables()[3]);
    }

    public void setOnClearButtonListener(View.OnClickListener listener) {
        this.clearListener = listener;
    }

}
