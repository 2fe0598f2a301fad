/*
 * Settings screen of switches, each stored in AppPrefs. The query switch is always shown and saved
 * on change. The car-control switch is added for CarType.isCar8() and the car-colour switch for
 * CarType.isCar4(). Those two also post an EventBus event on every change so other screens can
 * update.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.ChangeCarColorEvent;
import com.dev.lei.mode.event.ChangeCarControlRightEvent;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

public class AppFuncActivity extends BaseActivity {

    private TitleBar titleBar;
    /**
     * The Label51 rows keep their layout visibility until a setup method makes one visible.
     */
    private Label51 querySwitch, carControlSwitch, carColorSwitch, airSwitch, windowSwitch, cdoorSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_func;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        titleBar = findView(R.id.title_bar);
        querySwitch = findView(R.id.lb_query);
        carControlSwitch = findView(R.id.lb_car_control);
        carColorSwitch = findView(R.id.lb_car_color);
        airSwitch = findView(R.id.lb_air);
        windowSwitch = findView(R.id.lb_window);
        cdoorSwitch = findView(R.id.lb_cdoor);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.set_app), true, null);

        // The car type decides which optional rows appear. Both checks are independent, so a type
        // matching both would show both.
        if (CarType.isCar8()) {
            setupCarControlSwitch();
        }
        if (CarType.isCar4()) {
            setupCarColorSwitch();
        }
        querySwitch.setSwitch(AppPrefs.getInstance().isQueryEnabled());
        querySwitch.setSwitchListener((b, checked) -> AppPrefs.getInstance().setQueryEnabled(checked));
    }

    private void setupCarControlSwitch() {
        carControlSwitch.setVisibility(View.VISIBLE);
        carControlSwitch.setSwitchListener((b, checked) -> {
            AppPrefs.getInstance().setCarControlEnabled(checked);
            // The preference is written before the event is posted, so subscribers read the new
            // value.
            EventBus.getDefault().post(new ChangeCarControlRightEvent());
        });
        carControlSwitch.setSwitch(AppPrefs.getInstance().isCarControlEnabled());
    }

    private void setupCarColorSwitch() {
        carColorSwitch.setVisibility(View.VISIBLE);
        carColorSwitch.setSwitchListener((b, checked) -> {
            // The colour preference is stored as an int, 1 for on and 0 for off. It is read back
            // with == 1, so any other stored value shows as off.
            AppPrefs.getInstance().setCarColorMode(checked ? 1 : 0);
            EventBus.getDefault().post(new ChangeCarColorEvent());
        });
        carColorSwitch.setSwitch(AppPrefs.getInstance().getCarColorMode() == 1);
    }

    private void setupAirSwitch() {
        // For car type 4 the air row stays hidden and gets no listener.
        if (CarType.isCar4()) {
            return;
        }
        airSwitch.setVisibility(View.VISIBLE);
        airSwitch.setSwitchListener((b, checked) -> AppPrefs.getInstance().setAirEnabled(checked));
        airSwitch.setSwitch(AppPrefs.getInstance().isAirEnabled());
    }

    @Override
    protected void initListener() {
    }

    private void setupWindowSwitch() {
        // Visibility, listener and stored value are set in the same order as the car-control
        // switch.
        windowSwitch.setVisibility(View.VISIBLE);
        windowSwitch.setSwitchListener((b, checked) -> AppPrefs.getInstance().setWindowEnabled(checked));
        windowSwitch.setSwitch(AppPrefs.getInstance().isWindowEnabled());
    }

    private void setupCdoorSwitch() {
        cdoorSwitch.setVisibility(View.VISIBLE);
        cdoorSwitch.setSwitchListener((b, checked) -> AppPrefs.getInstance().setCdoorEnabled(checked));
        cdoorSwitch.setSwitch(AppPrefs.getInstance().isCdoorEnabled());
    }

    /**
     * Opens the screen from the current top activity with no extras.
     */
    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AppFuncActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
