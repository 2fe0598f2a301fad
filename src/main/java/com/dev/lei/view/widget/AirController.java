package com.dev.lei.view.widget;

import android.view.View;

import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.view.fragment.BaseCarFragment;

/**
 * 车控页“更多/空调”按钮：弹出空调控制弹窗并同步空调状态
 */
public class AirController {
    protected BaseCarFragment fragment;
    private CarAirPopup airPopup;

    public AirController(BaseCarFragment fragment) {
        this.fragment = fragment;
    }

    protected CarAirPopup getPopup() {
        if (airPopup == null) {
            airPopup = new CarAirPopup(fragment);
        }
        return airPopup;
    }

    public void show(View anchor) {
        if (fragment != null && fragment.isAdded()) {
            getPopup().showPopup(anchor);
        }
    }

    public void showMenu(View anchor) {
        show(anchor);
    }

    public void showMoreFunc(View anchor) {
        show(anchor);
    }

    public void toggle(View anchor) {
        show(anchor);
    }

    public void onAirStatus(AirStatusEvent event) {
        if (airPopup != null) {
            airPopup.onStatusEvent(event);
        }
    }

    public void updateAirStatus(AirStatusEvent event) {
        onAirStatus(event);
    }

    // 空调弹窗不显示后门状态，以下仅保留调用入口
    public void updateDoors(boolean leftRearOpen, boolean rightRearOpen) {
    }

    public void updateRearDoors(boolean leftRearOpen, boolean rightRearOpen) {
    }

    public void updateDoorStatus(boolean left, boolean back) {
    }

    public void release() {
        if (airPopup != null) {
            airPopup.dismiss();
            airPopup.release();
            airPopup = null;
        }
        fragment = null;
    }
}
