/*
 * Per-car feature switches stored in UserSession under the car id of the CarInfoBean passed in
 * "key_intent". initView reads that car, shows each stored flag and sets which switches are
 * visible. initListener routes each toggle to a handler that writes the new value back. The air,
 * window and central-door switches first check hasFunction with a function code when switched on.
 * If the car lacks that function, the handler shows a toast, sets the switch back to off and skips
 * the write. Switching any of them off, and any change to the start-time or total-mileage
 * switches, is written without a check.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.AppConfig;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.Label51;

public class CarFunctionSetActivity extends BaseActivity {


    private CarInfoBean carInfo;
    private Label51 airLabel;
    private Label51 windowLabel;
    private Label51 cdoorLabel;
    private Label51 startTimeLabel;
    private Label51 totalMileageLabel;

    /**
     * Only switching on is checked; switching off is written straight away so a feature can always
     * be turned off.
     */
    private void onAirSwitch(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!UserSession.getInstance().hasFunction(carInfo, "47")) {
                ToastUtils.showShort("不支持该功能");
                // Resets the visible switch to off; the return skips the write, so the stored
                // value is left as it was.
                airLabel.setSwitch(false);
                return;
            }
        }
        UserSession.getInstance().setAirEnabled(carInfo.getCarId(),isChecked);
    }

    private void onWindowSwitch(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!UserSession.getInstance().hasFunction(carInfo, "18")) {
                ToastUtils.showShort("不支持该功能");
                windowLabel.setSwitch(false);
                return;
            }
        }
        UserSession.getInstance().setWindowOn(carInfo.getCarId(),isChecked);

    }

    private void onCdoorSwitch(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!UserSession.getInstance().hasFunction(carInfo, "23")) {
                ToastUtils.showShort("不支持该功能");
                cdoorLabel.setSwitch(false);
                return;
            }
        }
        UserSession.getInstance().setCdoorEnabled(carInfo.getCarId(),isChecked);
    }

    /**
     * Written without a function check, unlike the three switches above.
     */
    private void onStartTimeSwitch(CompoundButton buttonView, boolean isChecked) {
        UserSession.getInstance().setStartTime(carInfo.getCarId(),isChecked);
    }

    private void onMileageSwitch(CompoundButton button, boolean checked) {
        UserSession.getInstance().setShowTotalMileage(carInfo.getCarId(), checked);
    }

    /**
     * Callers must pass the car, because initView reads it from the intent and uses it at once.
     */
    public static void start(CarInfoBean carInfo) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarFunctionSetActivity.class);
        intent.putExtra("key_intent", carInfo);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_function_set;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        // Read in initView rather than initData because the title and every initial switch state
        // below need the car id.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        setTitle2("功能配置-" + carInfo.getPlateNo());
        airLabel = findView(R.id.lb_air);
        windowLabel = findView(R.id.lb_window);
        cdoorLabel = findView(R.id.lb_cdoor);
        startTimeLabel = findView(R.id.lb_start_time);
        totalMileageLabel = findView(R.id.lb_total_mileage);
        airLabel.setSwitch(UserSession.getInstance().isAirEnabled(carInfo.getCarId()));
        windowLabel.setSwitch(UserSession.getInstance().isWindowOn(carInfo.getCarId()));
        cdoorLabel.setSwitch(UserSession.getInstance().isCdoorEnabled(carInfo.getCarId()));
        totalMileageLabel.setSwitch(UserSession.getInstance().isShowTotalMileage(carInfo.getCarId()));
        // For car type 9 the central-door switch is hidden, though its stored state is still
        // loaded above.
        if (CarType.isCar9()) {
            cdoorLabel.setVisibility(View.GONE);

        }
        // Shown only for special cars, but its stored state is loaded either way.
        startTimeLabel.setVisibility(AppConfig.isSpecialCar() ? View.VISIBLE : View.GONE);
        startTimeLabel.setSwitch(UserSession.getInstance().isStartTime(carInfo.getCarId()));
        // isCar9 only forces this switch visible; otherwise it keeps the visibility set by the
        // layout.
        if (CarType.isCar9()) {
            totalMileageLabel.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initListener() {
        airLabel.setSwitchListener((buttonView, isChecked) -> onAirSwitch(buttonView, isChecked));
        windowLabel.setSwitchListener((buttonView, isChecked) -> onWindowSwitch(buttonView, isChecked));
        cdoorLabel.setSwitchListener((buttonView, isChecked) -> onCdoorSwitch(buttonView, isChecked));
        startTimeLabel.setSwitchListener((buttonView, isChecked) -> onStartTimeSwitch(buttonView, isChecked));
        totalMileageLabel.setSwitchListener((buttonView, isChecked) -> onMileageSwitch(buttonView, isChecked));
    }
}
