package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dev.lei.R;
import com.dev.lei.mode.bean.ICarState;

/**
 * Car24 车辆左侧视图（Car24PagerAdapter 奇数页）：车灯、尾箱、左侧前后门、车轮
 */
public class Car24Car1 extends RelativeLayout implements ICarState {
    private ImageView lightView, trunkView, frontDoorView, rearDoorView, wheelView;

    public Car24Car1(Context context) {
        this(context, null);
    }

    public Car24Car1(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.car24_car1, R.id.iv_car_light, R.id.iv_car9_door_left1, R.id.iv_car9_door_left2);
    }

    /** 左右两侧视图只是布局、车灯与前后门的 id 不同 */
    protected Car24Car1(Context context, AttributeSet attrs, int layout, int light, int frontDoor, int rearDoor) {
        super(context, attrs);
        inflate(context, layout, this);
        lightView = findViewById(light);
        trunkView = findViewById(R.id.iv_car9_remote_open);
        frontDoorView = findViewById(frontDoor);
        rearDoorView = findViewById(rearDoor);
        wheelView = findViewById(R.id.iv_car_wheel);
    }

    @Override
    public void showAnimLight(boolean show, boolean doubleLights) {
        lightView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void showDoorView(boolean dl, boolean pl, boolean dr, boolean pr) {
        frontDoorView.setSelected(dl);
        rearDoorView.setSelected(pl);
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
        wheelView.setRotation(-30f * wheel);
    }
}
