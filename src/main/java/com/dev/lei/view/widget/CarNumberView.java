package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;

/**
 * 车牌号显示
 */
public class CarNumberView extends AppCompatTextView {

    public CarNumberView(Context context) {
        super(context);
    }

    public CarNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 初始化样式并显示默认文字 */
    public void init() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTypeface(Typeface.DEFAULT_BOLD);
        reset();
    }

    public void reset() {
        setText(R.string.car_number);
    }

    public void setValue(String value) {
        if (StringUtils.isEmpty(value)) {
            reset();
        } else {
            setText(value);
        }
    }

    /** 显示车辆的车牌号，没有车牌时显示默认文字 */
    public void setValueForCar(CarInfoBean car) {
        setValue(car == null ? null : car.getPlateNo());
    }
}
