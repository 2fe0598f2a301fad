package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;

/**
 * Car13 状态数值（里程/温度/电压/时间），无数据时显示 "--"
 */
public class StateViewCar13 extends AppCompatTextView {

    public StateViewCar13(Context context) {
        this(context, null);
    }

    public StateViewCar13(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(String value) {
        setText(StringUtils.isEmpty(value) ? "--" : value);
    }
}
