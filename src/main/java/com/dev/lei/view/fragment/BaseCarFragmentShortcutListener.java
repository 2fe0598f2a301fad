package com.dev.lei.view.fragment;

import android.view.View;

import com.dev.lei.util.ClickControl;

/**
 * 车控页“快捷”按钮：定位车辆并连续刷新车况
 */
class BaseCarFragmentShortcutListener implements View.OnClickListener {

    private final BaseCarFragment fragment;

    BaseCarFragmentShortcutListener(BaseCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (ClickControl.isFastClick() || fragment.getActivity() == null) {
            return;
        }
        int controlEnabled = fragment.checkControlEnable("");
        if (controlEnabled == -1) {
            return;
        }
        if (controlEnabled == 1) {
            BaseCarFragment.accessLocateCar(fragment, 0, fragment.currentCar.getCarId());
        }
        BaseCarFragment.accessRefreshBurst(fragment);
    }
}
