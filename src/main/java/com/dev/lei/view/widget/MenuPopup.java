package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.utils.UserSession;
import com.dev.lei.mode.bean.CarInfoBean;

/**
 * 用户菜单弹窗：左侧菜单（LeftMenuView）从当前页面弹出
 */
public class MenuPopup {
    private LeftMenuView menuView;

    public void show(View anchor) {
        Activity activity = ActivityUtils.getTopActivity();
        if (menuView == null) {
            if (activity == null) {
                return;
            }
            menuView = new LeftMenuView(activity);
        }
        if (menuView.isShowing()) {
            return;
        }
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car != null) {
            menuView.setPlateNo(car.getPlateNo());
        }
        menuView.attachView(anchor);
    }
}
