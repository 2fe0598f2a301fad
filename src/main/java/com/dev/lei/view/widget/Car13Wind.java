/*
 * Implements a vertical fan-speed control with up and down buttons and a step number. Button taps
 * only report a direction to the registered listener and do not change the step themselves. The
 * caller decides the new value and pushes it back through setStep, and setOn shows or hides the
 * number.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dev.lei.R;

@SuppressLint("AppCompatCustomView")
public class Car13Wind extends LinearLayout {
    private ImageView downView, windView, upView;
    private TextView stepText;
    private int step;
    private OnWindClickListener listener;

    public Car13Wind(Context context) {
        this(context, null);
    }

    public Car13Wind(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Car13Wind(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        View inflate = inflate(context, R.layout.view_wind_air13, this);
        downView = inflate.findViewById(R.id.iv_down);
        windView = inflate.findViewById(R.id.iv_wind);
        upView = inflate.findViewById(R.id.iv_up);
        stepText = inflate.findViewById(R.id.tv_step);

        downView.setOnClickListener(this::onDownClick);
        upView.setOnClickListener(this::onUpClick);
    }

    /**
     * Reports false for down. The step is left unchanged here.
     */
    private void onDownClick(View v) {
        if (listener != null) {
            listener.onWindClick(false);
        }
    }

    private void onUpClick(View v) {
        if (listener != null) {
            listener.onWindClick(true);
        }
    }

    public int getStep() {
        return step;
    }

    /**
     * Off hides the step text with GONE, so it takes no layout space. The stored step is kept.
     */
    public void setOn(boolean isOn) {
        stepText.setVisibility(isOn ? VISIBLE : GONE);
    }

    public void setOnWindClickListener(OnWindClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores and displays the value. No range is enforced and the listener is not notified.
     */
    public void setStep(int i) {
        this.step = i;
        stepText.setText(step + "");
    }

    public interface OnWindClickListener {
        void onWindClick(boolean isUp);
    }
}
