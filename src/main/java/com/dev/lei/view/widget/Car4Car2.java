/*
 * Draws the passenger-side view of a car for the car-state interface, mirroring the driver-side
 * view. It shows the tail light, the tailgate ("remote") image, two right doors and a wheel frame.
 * Door and tailgate states live in the views' selected flags, and refresh swaps in the
 * colour-specific drawables from UserSession while keeping those flags. Engine and lock updates
 * are accepted but do nothing.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dev.lei.R;
import com.dev.lei.mode.bean.ICarState;
import com.dev.lei.utils.UserSession;

public class Car4Car2 extends RelativeLayout implements ICarState {
    private ImageView lightView, remoteView, doorRight2View, doorRight1View, wheelView, carView;
    /**
     * Twelve wheel frames, indexed directly by showWheel.
     */
    private int[] wheelImages = {
            R.drawable.car4_2_wheel_1, R.drawable.car4_2_wheel_2, R.drawable.car4_2_wheel_3,
            R.drawable.car4_2_wheel_4, R.drawable.car4_2_wheel_5, R.drawable.car4_2_wheel_6,
            R.drawable.car4_2_wheel_7, R.drawable.car4_2_wheel_8, R.drawable.car4_2_wheel_9,
            R.drawable.car4_2_wheel_10, R.drawable.car4_2_wheel_11, R.drawable.car4_2_wheel_12
    };

    public Car4Car2(Context context) {
        this(context, null);
    }

    public Car4Car2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Car4Car2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View inflate = inflate(context, R.layout.car4_car2, this);
        lightView = inflate.findViewById(R.id.iv_car_tail_light);
        remoteView = inflate.findViewById(R.id.iv_car9_remote_open);
        doorRight2View = inflate.findViewById(R.id.iv_car9_door_right2);
        doorRight1View = inflate.findViewById(R.id.iv_car9_door_right1);
        wheelView = inflate.findViewById(R.id.iv_car_wheel);
        carView = inflate.findViewById(R.id.car4_car2);
        refresh();
    }

    /**
     * Colour 1 selects the "_1" drawables. Selected flags are captured first and restored after
     * the swap so open doors and tailgate stay open.
     */
    public void refresh() {
        boolean is1 = UserSession.getInstance().getCarColor() == 1;
        boolean remoteSelected = remoteView.isSelected();
        boolean rightDoor1 = doorRight1View.isSelected();
        boolean rightDoor2 = doorRight2View.isSelected();

        carView.setSelected(is1);
        remoteView.setImageResource(is1 ? R.drawable.car4_2_remote_selector_1 : R.drawable.car4_2_remote_selector);
        doorRight1View.setImageResource(is1 ? R.drawable.car4_2_right1_selector_1 : R.drawable.car4_2_right1_selector);
        doorRight2View.setImageResource(is1 ? R.drawable.car4_2_right2_selector_1 : R.drawable.car4_2_right2_selector);
        remoteView.setSelected(remoteSelected);
        doorRight1View.setSelected(rightDoor1);
        doorRight2View.setSelected(rightDoor2);
    }

    @Override
    public void showAnimLight(boolean show, boolean left) {
        // left is not used. Only show sets the tail light visibility.
        lightView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void showDoorView(boolean dl, boolean pl, boolean dr, boolean pr) {
        // Only the right-side doors appear here, so dl and pl are ignored.
        doorRight1View.setSelected(dr);
        doorRight2View.setSelected(pr);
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
        // Frames are indexed directly: wheel 0 shows car4_2_wheel_1 and wheel 11 shows
        // car4_2_wheel_12. Values outside 0..11 throw ArrayIndexOutOfBoundsException.
        wheelView.setImageResource(wheelImages[wheel]);
    }
}
