package com.dev.lei.view.widget;

import android.view.View;

import com.dev.lei.view.fragment.BaseCarFragment;

/**
 * Car13 车控附加操作：空调弹窗、左右后门、一键开关窗（同 CarControlHelper）
 */
public class CarControlHandler extends CarControlHelper {
    public CarControlHandler(BaseCarFragment fragment) {
        super(fragment);
    }

    public void onAirClick(View anchor) {
        show(anchor);
    }

    public void setLeftRearDoor(boolean open) {
        controlLeftRearDoor(open);
    }

    public void setRightRearDoor(boolean open) {
        controlRightRearDoor(open);
    }

    /** true 一键关窗，false 一键开窗 */
    public void setWindowsClosed(boolean close) {
        controlWindows(close);
    }
}
