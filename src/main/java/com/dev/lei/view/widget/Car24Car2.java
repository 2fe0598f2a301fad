package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dev.lei.R;

/**
 * Car24 车辆右侧视图（Car24PagerAdapter 偶数页）：尾灯、尾箱、右侧前后门、车轮；其余同左侧视图 Car24Car1
 */
public class Car24Car2 extends Car24Car1 {

    public Car24Car2(Context context) {
        this(context, null);
    }

    public Car24Car2(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.car24_car2, R.id.iv_car_tail_light, R.id.iv_car9_door_right1, R.id.iv_car9_door_right2);
    }

    @Override
    public void showDoorView(boolean dl, boolean pl, boolean dr, boolean pr) {
        super.showDoorView(dr, pr, dl, pl);
    }

    /** 右侧车轮反向转 */
    @Override
    public void showWheel(int wheel) {
        super.showWheel(-wheel);
    }
}
