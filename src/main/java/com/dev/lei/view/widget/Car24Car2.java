package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dev.lei.R;
import com.dev.lei.mode.bean.ICarState;

/**
 * Car24 车辆右侧视图（Car24PagerAdapter 偶数页）：尾灯、尾箱、右侧前后门、车轮
 */
public class Car24Car2 extends RelativeLayout implements ICarState {
    private ImageView lightView, trunkView, frontDoorView, rearDoorView, wheelView;

    public Car24Car2(Context context) {
        this(context, null);
    }

    public Car24Car2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.car24_car2, this);
        lightView = findViewById(R.id.iv_car_tail_light);
        trunkView = findViewById(R.id.iv_car9_remote_open);
        frontDoorView = findViewById(R.id.iv_car9_door_right1);
        rearDoorView = findViewById(R.id.iv_car9_door_right2);
        wheelView = findViewById(R.id.iv_car_wheel);
    }

    @Override
    public void showAnimLight(boolean show, boolean doubleLights) {
        lightView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void showDoorView(boolean dl, boolean pl, boolean dr, boolean pr) {
        frontDoorView.setSelected(dr);
        rearDoorView.setSelected(pr);
    }

    @Override
    public void showEngineView(boolean on, boolean acc, String mode) {
    }

    @Override
    public void showLightView(boolean open) {
        lightView.setVisibility(open ? VISIBLE : GONE);
    }

    @Override
    public void showLockView(boolean off) {
    }

    @Override
    public void showTailBoxView(boolean open) {
        trunkView.setSelected(open);
    }

    /** 车轮转动帧 0..11，每帧 30° */
    @Override
    public void showWheel(int wheel) {
        wheelView.setRotation(30f * wheel);
    }
}
