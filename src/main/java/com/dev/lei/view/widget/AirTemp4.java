/*
 * A compound view with up and down arrows and a temperature label, inflated from view_air_temp4;
 * it otherwise behaves like AirTemp13. Arrow clicks only report their direction to the listener.
 * The shown number changes only through setTemp, so the caller decides each step and any limits.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dev.lei.R;

public class AirTemp4 extends LinearLayout {
    private View container;
    private ImageView tempUp, tempDown;
    private TextView unitText, tempText;
    /**
     * -1 means no value yet; it is shown as "--" until setTemp is called.
     */
    private int temp = -1;
    private OnTempClickListener listener;

    public AirTemp4(Context context) {
        this(context, null);
    }

    public AirTemp4(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirTemp4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        container = inflate(context, R.layout.view_air_temp4, this);
        tempUp = container.findViewById(R.id.iv_temp_up);
        tempDown = container.findViewById(R.id.iv_temp_down);
        unitText = container.findViewById(R.id.tv_dw);
        tempText = container.findViewById(R.id.tv_temp);
        tempUp.setOnClickListener(this::onUpClick);
        tempDown.setOnClickListener(this::onDownClick);
    }

    private void onUpClick(View v) {
        // With no listener set, clicks are ignored.
        if (listener != null) {
            listener.onTempClick(true);
        }
    }

    private void onDownClick(View v) {
        if (listener != null) {
            listener.onTempClick(false);
        }
    }

    public int getTemp() {
        return temp;
    }

    public void setOnTempClickListener(OnTempClickListener listener) {
        this.listener = listener;
    }

    /**
     * Three values are shown as text with the unit hidden: -1 as "--", 0 as "L0" and 127 as "HI".
     * Any other value is shown as a number with the unit visible; setTemp(22) shows "22" plus the
     * unit.
     */
    public void setTemp(int temp) {
        this.temp = temp;
        String tp = "";
        if (temp == -1) {
            unitText.setVisibility(View.GONE);
            tp = "--";
        } else if (temp == 0) {
            unitText.setVisibility(View.GONE);
            tp = "L0";
        } else if (temp == 127) {
            unitText.setVisibility(View.GONE);
            tp = "HI";
        } else {
            tp = temp + "";
            unitText.setVisibility(View.VISIBLE);
        }
        tempText.setText(tp);
    }

    public interface OnTempClickListener {
        void onTempClick(boolean isUp);
    }
}
