/*
 * Car4FragmentNew is an alternative car control screen that shows status pushed by
 * BaseCarFragment's setter hooks as text and selected states. Its clicks go either to the base
 * listeners or to location, the state screen, the car model list or an air-control popup. initView
 * binds the views and their navigation clicks, and initEvents wires the control buttons. The popup
 * is created in onResume and released in onDestroy. The car image is reloaded on every resume and
 * every current-car change. Several base hooks are left empty here.
 */
package com.dev.lei.car4.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.car4.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.CarFunctionSetActivity;
import com.dev.lei.view.ui.CarModelListActivity;

import navigation.AppManager;

public class Car4FragmentNew extends BaseCarFragment {

    private TextView totalMileageText;
    private TextView oilText;
    private TextView mileageText;

    private TextView plateNoText;
    private TextView engineStateText;
    private RelativeLayout engineLayout;

    private RelativeLayout trunkLayout;

    private ImageView netIcon;
    private ImageView gpsIcon;
    private ImageView bleIcon;

    private TextView speedText;
    private TextView speedUnitText;
    private TextView voltageText;
    private TextView tempText;
    private TextView yyText;
    private TextView engineBtnText;
    private TextView trunkBtnText;
    private TextView trunkDescText;
    private TextView engineDescText;
    private ImageView unlockButton;
    private ImageView lockButton;
    private ImageView hornButton;
    private ImageView moreButton;
    private TextView doorStateText;
    private TextView lightStateText;

    private TextView timeText;
    private TextView carStateText;
    private ImageView carStateIcon;

    private ImageView carImage2;

    private AirControlPopup helper;


    /**
     * Checks run in order. Without a GPS device, the bind dialog is shown. Then the car-service
     * dialog check can stop the click when it returns true. Only after both checks pass does the
     * location screen open.
     */
    private void onLocationClick(View view) {
        if(!hasGpsDevice()) {
            DialogHelper.getInstance().showGpsBindDialog(getActivity());
            return;
        }
        if(showCarServiceDialog(true, "Car4FragmentNew")) {
            return;
        }
        AppManager.getInstance().openLocation();
    }

    /**
     * Delegates to the base refresh listener.
     */
    private void onYyClick(View view) {
        refreshListener.onClick(view);
    }

    /**
     * Delegates to the base engine toggle listener.
     */
    private void onEngineClick(View view) {
        engineToggleListener.onClick(view);
    }

    /**
     * Does nothing without a current car. With door or window control, it opens the popup, which
     * onResume has already created. Otherwise it opens the car function settings for that car.
     */
    private void onMoreClick(View view) {
        CarInfoBean carInfo = UserSession.getInstance().getCurrentCar();
        if(carInfo == null) {
            return;
        }
        boolean hasC = UserSession.getInstance().hasCdoorControl();
        boolean hasW = UserSession.getInstance().hasWindowControl();
        if(hasW || hasC) {
            helper.attachPopup(view);
        }else {
            CarFunctionSetActivity.start(carInfo);
        }
    }

    /**
     * Looks up the saved model for the current car's id. With no car or an empty model, it shows
     * the default drawable. Otherwise AppUtil loads the image for that model.
     */
    private void updateCarImage() {
        CarInfoBean carInfo = UserSession.getInstance().getCurrentCar();
        String mode = "";
        if(carInfo != null) {
            mode = UserSession.getInstance().getMode(carInfo.getCarId());
        }
        if(StringUtils.isEmpty(mode)) {
            carImage2.setImageResource(R.drawable.car51_def);
            return;
        }
        AppUtil.loadCarImage(carImage2, mode);
    }

    @Override
    public void onSimulateChanged(boolean simulate) {

    }

    @Override
    protected void setEngineStartTime(String time) {

    }

    @Override
    protected void setLocateState(boolean isLocate, boolean isOnline, String signal) {
        if(!isAdded()) {
            return;
        }
        netIcon.setSelected(isOnline);
        gpsIcon.setSelected(isLocate);
    }

    @Override
    protected void setTailboxState(boolean isTailBoxOpened) {
        if(!isAdded()) {
            return;
        }
        trunkLayout.setSelected(isTailBoxOpened);
        trunkBtnText.setSelected(isTailBoxOpened);
        // The description string follows the tailbox state.
        trunkDescText.setText(isTailBoxOpened ? R.string.car4_state_trunk_sel : R.string.car4_state_trunk_nor);
    }

    @Override
    protected void setVoltage(String voltage) {
        if(!isAdded()) {
            return;
        }
        voltageText.setText(voltage);
    }

    @Override
    protected void setRefreshState(boolean isRefreshing, boolean isChangeRefreshState) {
        // Only the horn button's selection follows the refresh state, and only when that state
        // changed.
        if (isChangeRefreshState) {
            hornButton.setSelected(isRefreshing);
        }
    }

    @Override
    protected void setControlEnabled(boolean isEnable) {

    }

    @Override
    public void setBleConnected(boolean isYes) {
        if(!isAdded()) {
            return;
        }
        // The pager is hidden and the Bluetooth icon is deselected while disconnected.
        if(pagerView != null) {
            pagerView.setVisibility(isYes ? View.VISIBLE : View.GONE);
        }
        bleIcon.setSelected(isYes);
    }

    @Override
    protected void setBrandLogo(String logo) {

    }

    @Override
    protected void setPlateNo(String plateNo) {
        if(!isAdded()) {
            return;
        }
        plateNoText.setText(plateNo);
    }

    @Override
    protected void setAmbientTemp(String temp) {
        if(!isAdded()) {
            return;
        }
        tempText.setText(temp);
    }

    @Override
    protected void setEnduranceMileage(String endurance) {

    }


    @Override
    protected void setOilNum(String oilNum) {
        if(!isAdded()) {
            return;
        }
        oilText.setText(oilNum);
    }


    @Override
    protected void initView(View view) {
        totalMileageText = findView(R.id.tv_total_mileage);
        oilText = findView(R.id.tv_oil);
        mileageText = findView(R.id.tv_mileage);
        plateNoText = findView(R.id.tv_plate_no);
        engineStateText = findView(R.id.tv_engine_state);
        engineLayout = findView(R.id.btn_engine);
        netIcon = findView(R.id.iv_state_net);
        gpsIcon = findView(R.id.iv_state_gps);
        bleIcon = findView(R.id.iv_state_ble);
        speedText = findView(R.id.tv_speed);
        voltageText = findView(R.id.tv_dy);
        tempText = findView(R.id.tv_temp);
        yyText = findView(R.id.tv_yy);
        engineBtnText = findView(R.id.tv_engine_btn);
        trunkLayout = findView(R.id.btn_trunk);
        trunkBtnText = findView(R.id.tv_trunk_btn);
        trunkDescText = findView(R.id.tv_trunk_desc);
        engineDescText = findView(R.id.tv_engine_desc);
        unlockButton = findView(R.id.btn_unlock);
        lockButton = findView(R.id.btn_lock);
        hornButton = findView(R.id.btn_horn);
        moreButton = findView(R.id.btn_more);
        speedUnitText = findView(R.id.tv_speed_unit);
        doorStateText = findView(R.id.tv_door_state);
        lightStateText = findView(R.id.tv_light_state);
        timeText = findView(R.id.tv_time);
        carStateText = findView(R.id.tv_car_state);
        carStateIcon = findView(R.id.iv_car_state);
        carImage2 = findView(R.id.iv_car);
        // Opens the model list. onResume reloads the car image when the user comes back.
        carImage2.setOnClickListener(v -> {
            CarModelListActivity.start();
        });

        findView(R.id.rl_state).setOnClickListener(v -> {
            Car4StateActivity.startStateActivity();
        });
        findView(R.id.rl_location).setOnClickListener(v -> {
            onLocationClick(v);
        });

    }

    @Override
    public void resetControlState() {

    }

    @Override
    protected void showEmptyViewPlaceholder() {

    }

    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if(!isAdded()) {
            return;
        }
        // Any one open door counts as open. The door text, car state text and icon all switch
        // together.
        boolean isOpen = leftFront || leftRear || rightRear || rightFront;
        doorStateText.setSelected(isOpen);
        carStateText.setSelected(isOpen);
        carStateIcon.setSelected(isOpen);
        doorStateText.setText(isOpen ? "车门已开" : "车门已关");

        // The popup only needs the rear doors.
        if(helper != null) {
            helper.updateDoorState(leftRear, rightRear);
        }

    }

    @Override
    protected void initEvents() {
        yyText.setOnClickListener(this::onYyClick);
        engineLayout.setOnClickListener(this::onEngineClick);
        unlockButton.setOnClickListener(unlockListener);
        lockButton.setOnClickListener(lockListener);
        hornButton.setOnClickListener(findCarListener);
        moreButton.setOnClickListener(this::onMoreClick);
        trunkLayout.setOnClickListener(shortcutListener);
        // Tapping the plate goes through the base main-page listener.
        plateNoText.setOnClickListener(mainPageListener);
    }

    @Override
    protected void setEngineLockState(boolean isEngineOn, boolean isLocked, String speedText) {
        if(!isAdded()) {
            return;
        }
        engineStateText.setSelected(isEngineOn);
        engineStateText.setText(isEngineOn ? R.string.car4_state_engine_sel : R.string.car4_state_engine_nor);

        plateNoText.setSelected(isEngineOn);
        engineBtnText.setSelected(isEngineOn);
        engineLayout.setSelected(isEngineOn);
        engineBtnText.setText(isEngineOn ? R.string.car4_state_engine_sel : R.string.car4_state_engine_nor);
        engineDescText.setText(isEngineOn ? "远程熄火" : "远程启动");
        // Sets the raw speed text. Its unit label is only selected, not changed.
        this.speedText.setText(speedText);
        this.speedText.setSelected(isEngineOn);
        this.speedUnitText.setSelected(isEngineOn);
        engineLayout.setBackgroundResource(isEngineOn ? R.drawable.car4_engine_on_new : R.drawable.car4_engine_off_new);
    }

    @Override
    public void onCurrentCarChange(ChangeCurrentCarEvent event) {
        // The base class handles the switch first, then the image is reloaded for the new car.
        super.onCurrentCarChange(event);
        updateCarImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(helper != null) {
            helper.release();
            helper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The popup is created here rather than in initView, so onMoreClick can use it after any
        // resume.
        if(helper == null) {
            helper = new AirControlPopup(this);
        }
        updateCarImage();
    }

    @Override
    protected void setFrontLamp(boolean isOn) {
        if(!isAdded()) {
            return;
        }
        lightStateText.setSelected(isOn);
        lightStateText.setText(isOn ? R.string.car4_state_light_sel : R.string.car4_state_light_nor);
    }

    @Override
    protected void setLockState(boolean isLocked) {
        if(!isAdded()) {
            return;
        }
        unlockButton.setSelected(!isLocked);
        lockButton.setSelected(isLocked);
    }

    @Override
    protected void setMileage(String mileage) {
        if(!isAdded()) {
            return;
        }
        mileageText.setText(mileage);
    }

    /**
     * Only the remaining mileage is shown, placed in the total-mileage view. The GPS and CAN
     * values are ignored.
     */
    @Override
    protected void setMileageInfo(String gpsMileage, String canMileage, String remainMileage) {
        if(!isAdded()) {
            return;
        }
        totalMileageText.setText(remainMileage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car4_ctrl_fragment_new;
    }

    @Override
    public void updateCarNowInfo(CarNowInfoBean info) {
        // The base class updates carNowInfo first. The GPS time is shown only when it is set.
        super.updateCarNowInfo(info);
        if(carNowInfo != null) {
            timeText.setText(carNowInfo.getGpsTime());
        }
    }
}
