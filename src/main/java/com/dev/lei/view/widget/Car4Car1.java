/*
 * Draws the driver-side view of a car for the car-state interface: headlight, tailgate ("remote")
 * image, two left doors and a wheel frame. Door and tailgate states are kept as the views'
 * selected flags, so their selector drawables pick the open or closed picture. refresh switches
 * every image to the set matching the user's car colour from UserSession while keeping those
 * selected flags. Engine and lock updates are accepted but change nothing here.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ICarState;
import com.dev.lei.utils.UserSession;

public class Car4Car1 extends RelativeLayout implements ICarState {
    private ImageView lightView, remoteView, leftDoor1View, leftDoor2View, wheelView, carView;
    /**
     * Twelve wheel frames, indexed in reverse by showWheel.
     */
    private int[] wheelImages = {
            R.drawable.car4_wheel_1, R.drawable.car4_wheel_2, R.drawable.car4_wheel_3,
            R.drawable.car4_wheel_4, R.drawable.car4_wheel_5, R.drawable.car4_wheel_6,
            R.drawable.car4_wheel_7, R.drawable.car4_wheel_8, R.drawable.car4_wheel_9,
            R.drawable.car4_wheel_10, R.drawable.car4_wheel_11, R.drawable.car4_wheel_12
    };

    public Car4Car1(Context context) {
        this(context, null);
    }

    public Car4Car1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Car4Car1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Colour 1 picks the "_1" drawable variants. Any other value picks the default set.
     */
    public void refresh() {
        boolean is1 = UserSession.getInstance().getCarColor() == 1;
        // Selected states are read before the images are replaced and set back afterwards, so a
        // colour change keeps open doors and tailgate shown as open.
        boolean remoteSelected = remoteView.isSelected();
        boolean leftDoor1 = leftDoor1View.isSelected();
        boolean leftDoor2 = leftDoor2View.isSelected();

        carView.setSelected(is1);
        remoteView.setImageResource(is1 ? R.drawable.car4_1_remote_selector_1 : R.drawable.car4_1_remote_selector);
        leftDoor1View.setImageResource(is1 ? R.drawable.car4_1_left1_selector_1 : R.drawable.car4_1_left1_selector);
        leftDoor2View.setImageResource(is1 ? R.drawable.car4_1_left2_selector_1 : R.drawable.car4_1_left2_selector);
        remoteView.setSelected(remoteSelected);
        leftDoor1View.setSelected(leftDoor1);
        leftDoor2View.setSelected(leftDoor2);

        Drawable drawableLeft = ContextCompat.getDrawable(Utils.getApp(), R.drawable.car19_left_allow);
        Drawable drawableRight = ContextCompat.getDrawable(Utils.getApp(), R.drawable.car19_right_allow);
        Drawable wrappedDrawableLeft = DrawableCompat.wrap(drawableLeft);
        DrawableCompat.setTint(wrappedDrawableLeft, is1 ? Color.WHITE : Color.RED);
        Drawable wrappedDrawableRight = DrawableCompat.wrap(drawableRight);
        DrawableCompat.setTint(wrappedDrawableRight, is1 ? Color.WHITE : Color.RED);
    }

    /**
     * refresh runs last because it reads every view found above.
     */
    public void initViews(Context context) {
        View inflate = inflate(context, R.layout.car4_car1, this);
        lightView = inflate.findViewById(R.id.iv_car_light);
        remoteView = inflate.findViewById(R.id.iv_car9_remote_open);
        leftDoor1View = inflate.findViewById(R.id.iv_car9_door_left1);
        leftDoor2View = inflate.findViewById(R.id.iv_car9_door_left2);
        wheelView = inflate.findViewById(R.id.iv_car_wheel);
        carView = inflate.findViewById(R.id.car4_car1);
        refresh();
    }

    @Override
    public void showAnimLight(boolean show, boolean doubleLights) {
        // doubleLights is not used. Only show sets the headlight visibility.
        lightView.setVisibility(show?VISIBLE:GONE);
    }

    @Override
    public void showDoorView(boolean dl, boolean pl, boolean dr, boolean pr) {
        // Only the two left doors are drawn in this view, so dr and pr are ignored.
        leftDoor1View.setSelected(dl);
        leftDoor2View.setSelected(pl);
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
        remoteView.setSelected(open);
    }

    @Override
    public void showWheel(int wheel) {
        // Frames are taken in reverse: wheel 0 shows car4_wheel_12 and wheel 11 shows
        // car4_wheel_1. Values outside 0..11 throw ArrayIndexOutOfBoundsException.
        wheelView.setImageResource(wheelImages[11 - wheel]);
    }
}
