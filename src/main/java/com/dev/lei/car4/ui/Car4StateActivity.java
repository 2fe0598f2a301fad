/*
 * Car4StateActivity hosts a Car4StateFragment in the fl_content container. It titles the screen
 * with the current car's plate, or a fixed 车辆状态 label when no car is selected, and is opened
 * through startStateActivity.
 */
package com.dev.lei.car4.ui;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.BaseActivity;

public class Car4StateActivity extends BaseActivity {

    public static void startStateActivity() {
        ActivityUtils.startActivity(Car4StateActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_content;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Car4StateFragment fragment = new Car4StateFragment();
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.fl_content, false, false);
        CarInfoBean carInfo = UserSession.getInstance().getCurrentCar();
        // The default title, used when the session has no current car.
        String title = "车辆状态";
        if(carInfo != null) {
            title = carInfo.getPlateNo();
        }
        setTitle2(title);
    }

    @Override
    protected void initListener() {

    }


}
