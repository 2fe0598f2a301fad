/*
 * Renders one vehicle's status on the car21 layout, steps between the account's cars stored in
 * AppPrefs, and forwards control taps to listeners inherited from BaseCarFragment. initView binds
 * the widgets and then calls initData to set up the road view, the banner and the plate view. Most
 * state hooks tint icons and text between two fixed colours. Network state gates the GPS,
 * temperature and voltage tints, while carNowInfo's online flag decides whether temperature and
 * voltage values are shown at all. Engine state drives the front lamps, the two engine-on icons
 * and a rotation animation tracked by the animating flag.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.ui.LocationActivity;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.RoadViewH;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Car21Fragment extends BaseCarFragment {

    /**
     * Active and inactive tints used by every colour filter and status text colour in this
     * fragment; both values are fully opaque ARGB.
     */
    private int grayColor = 0xFFDBDBDB;
    private int blueColor = 0xFF75FFFF;

    private TextView speedText;
    private CarNumberView carNumberView;
    private TextView netText;
    private TextView gpsText;
    private TextView bleText;
    private ImageView engineOnIcon;
    private ImageView engineOnIcon2;
    private ImageView gpsStatusIcon;
    private ImageView bleStatusIcon;
    private ImageView netStatusIcon;
    private ImageView tempStateIcon;
    private ImageView voltageStateIcon;
    private TextView tempText;
    private TextView voltageText;
    private RoadViewH roadView;
    private Car19BannerView bannerView;
    private ImageView lightIcon1;
    private ImageView lightIcon2;
    private ImageView rightDoorIcon2;
    private ImageView rightDoorIcon1;
    private ImageView leftDoorIcon2;
    private ImageView leftDoorIcon1;
    private ImageView tailBoxIcon;
    private ImageView engineIcon;
    private ImageView findIcon;
    private ImageView tailBoxButtonIcon;
    private ImageView unlockIcon;
    private ImageView lockIcon;
    private ImageView leftCarIcon, rightCarIcon;
    private TextView closeSimulatorText;

    private boolean locked;

    private ImageView leftUnlockIcon;
    private ImageView rightUnlockIcon;
    private LinearLayout gpsLayout, bleLayout, speedLayout;

    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    private String pageName = "Car18Fragment";

    @Override
    protected int getLayoutId() {
        return R.layout.car21_ctrl_fragment;
    }

    @Override
    protected void resetControlState() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because bannerView is assigned only in initView.
        if (bannerView != null) {
            bannerView.release();
        }
        releaseAnimation();
    }

    @Override
    protected void initView(View rootView) {
        // findView is inherited. initData runs last because it uses roadView, bannerView,
        // carNumberView and bleText, which must already be bound.
        bannerView = findView(R.id.cbv_view);
        netStatusIcon = findView(R.id.iv_net_status);
        netText = findView(R.id.tv_net);
        gpsLayout = findView(R.id.ll_gps);
        gpsStatusIcon = findView(R.id.iv_gps_status);
        gpsText = findView(R.id.tv_gps);
        bleLayout = findView(R.id.ll_ble);
        bleStatusIcon = findView(R.id.iv_ble_status);
        bleText = findView(R.id.tv_ble);
        speedLayout = findView(R.id.ll_speed);
        speedText = findView(R.id.tv_speed);
        tempStateIcon = findView(R.id.iv_temp_state);
        tempText = findView(R.id.tv_temp);
        voltageStateIcon = findView(R.id.iv_dy_state);
        voltageText = findView(R.id.tv_dy);
        roadView = findView(R.id.rv_road_h);
        lightIcon1 = findView(R.id.iv_car_light1);
        lightIcon2 = findView(R.id.iv_car_light2);
        rightDoorIcon2 = findView(R.id.iv_car_door_r2);
        rightDoorIcon1 = findView(R.id.iv_car_door_r1);
        leftDoorIcon2 = findView(R.id.iv_car_door_l2);
        leftDoorIcon1 = findView(R.id.iv_car_door_l1);
        tailBoxIcon = findView(R.id.iv_tail_box_icon);
        leftCarIcon = findView(R.id.iv_left_car);
        rightCarIcon = findView(R.id.iv_right_car);
        engineOnIcon = findView(R.id.iv_engine_on);
        carNumberView = findView(R.id.car_number);
        engineIcon = findView(R.id.iv_engine);
        findIcon = findView(R.id.iv_find);
        tailBoxButtonIcon = findView(R.id.iv_tail_box);
        unlockIcon = findView(R.id.iv_unlock);
        lockIcon = findView(R.id.iv_lock);
        rightUnlockIcon = findView(R.id.iv_right_unlock);
        leftUnlockIcon = findView(R.id.iv_left_unlock);
        closeSimulatorText = findView(R.id.tv_close_simulator);
        engineOnIcon2 = findView(R.id.iv_engine_on_2);

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Dimension resources are truncated to whole pixels and passed to RoadViewH.configure with
        // a light grey colour and a true flag. The road view is then hidden straight away.
        int width = (int) getResources().getDimension(R.dimen.w10);
        int left = (int) getResources().getDimension(R.dimen.w60);
        int right = (int) getResources().getDimension(R.dimen.w30);
        roadView.configure(width, left, 0xFFEBEBEB, right, true)
                .setSpeed(100);
        bannerView.loadAdverts();
        roadView.setVisibility(View.GONE);
        carNumberView.init();
        // The BLE label starts grey; setBleConnected changes only its text, so it stays grey
        // afterwards.
        bleText.setTextColor(grayColor);
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        if (isAdded()) {
            closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setRefreshState(boolean state, boolean isFind) {
        // Both light icons follow every refresh, but the find icon is tinted only for a find-car
        // refresh.
        if (isAdded()) {
            lightIcon1.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
            lightIcon2.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
            if (isFind) {
                findIcon.setColorFilter(state ? blueColor : grayColor);
            }
        }
    }

    @Override
    protected void onExtraState(boolean open) {
    }

    @Override
    protected void setPlateNo(String carNumber) {
        if (isAdded()) {
            // The plate view is filled from the inherited currentCar.
            carNumberView.setValueForCar(currentCar);
        }
    }

    @Override
    protected void setLocateState(boolean gpsState, boolean netState, String signal) {
        if (isAdded()) {
            // GPS reads online only when both the network and GPS are up; an offline network
            // forces both labels to the offline string.
            netText.setText(netState ? R.string.online : R.string.offline_status);
            gpsText.setText((!netState || !gpsState) ? R.string.offline_status : R.string.online);
            if (netState) {
                try {
                    // While online, the signal is rounded to the nearest ten, divided by ten and
                    // clamped to 1..5, so a connected but weak signal still gets level 1: "3"
                    // gives (3+5)/10 = 0 then 1, "47" gives 5, and "100" gives 10 then 5. Level 0
                    // is used only when offline. An unparsable string is logged, and the level
                    // stays as it was.
                    int intLevel = Integer.parseInt(signal);
                    intLevel = (intLevel + 5) / 10;
                    if (intLevel > 5) {
                        intLevel = 5;
                    }
                    if (intLevel <= 0) {
                        intLevel = 1;
                    }
                    netStatusIcon.getDrawable().setLevel(intLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                netStatusIcon.getDrawable().setLevel(0);
            }

            // Network state alone sets these text colours; the GPS icon below turns blue only when
            // both flags are true.
            int color = netState ? blueColor : grayColor;
            netText.setTextColor(color);
            gpsText.setTextColor(color);

            tempText.setTextColor(color);
            voltageText.setTextColor(color);

            //下面都是图标更新
            gpsStatusIcon.setColorFilter(netState && gpsState ? blueColor : grayColor);
            tempStateIcon.setColorFilter(netState ? blueColor : grayColor);
            voltageStateIcon.setColorFilter(netState ? blueColor : grayColor);
            netStatusIcon.setColorFilter(netState ? blueColor : grayColor);
        }
    }

    @Override
    protected void setEngineStartTime(String time) {

    }

    @Override
    protected void setEngineLockState(boolean start, boolean timeout, String time) {
        if (isAdded()) {
            // Starting swaps in the engine-on drawable, shows the front lamps and both engine-on
            // icons, and starts the rotation; stopping reverses each step. timeout and time are
            // not read.
            engineIcon.setImageResource(start
                    ? R.drawable.car19_engine_on_selector : R.drawable.car19_engine_off_selector);
            setFrontLamp(start);
            engineOnIcon.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
            engineOnIcon2.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
            setEngineAnimation(start);
        }
    }

    @Override
    protected void setFrontLamp(boolean open) {
        if (isAdded()) {
            // Hidden lamps use GONE here, whereas setRefreshState uses INVISIBLE, so the hook
            // called last decides the layout space.
            lightIcon1.setVisibility(open ? View.VISIBLE : View.GONE);
            lightIcon2.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setDoorState(boolean leftFront, boolean leftRear, boolean rightFront, boolean rightRear) {
        if (isAdded()) {
            rightDoorIcon1.setSelected(leftFront);
            rightDoorIcon2.setSelected(leftRear);
            leftDoorIcon1.setSelected(rightFront);
            leftDoorIcon2.setSelected(rightRear);
        }
    }

    @Override
    protected void setBleConnected(boolean state) {
        if (isAdded()) {
            // Selection picks the icon drawable. The label is a literal string and keeps the grey
            // colour set in initData.
            bleStatusIcon.setSelected(state);
            bleText.setText(state ? "连接" : "断开");
        }
    }


    @Override
    protected void setTailboxState(boolean state) {
        if (isAdded()) {
            tailBoxIcon.setImageResource(state ? R.drawable.car19_tail_box_state_sel : R.drawable.car19_tail_box_state_nor);
            tailBoxButtonIcon.setColorFilter(state ? blueColor : grayColor);
        }
    }

    @Override
    protected void setLockState(boolean state) {
        locked = state;
        if (isAdded()) {
            // The lock and unlock icons are always tinted opposite each other. locked is stored
            // even when the fragment is not added.
            lockIcon.setColorFilter(state ? blueColor : grayColor);
            unlockIcon.setColorFilter(state ? grayColor : blueColor);
        }
    }

    @Override
    protected void setMileage(String mileage) {

    }

    @Override
    protected void setVoltage(String voltage) {
        if (isAdded()) {
            // A value is shown only when carNowInfo exists and reports online; otherwise no_data
            // replaces it, including for the placeholder values.
            if (isCarOnline()) {
                voltageText.setText(voltage);
            } else {
                voltageText.setText(R.string.no_data);
            }
        }
    }

    @Override
    protected void setAmbientTemp(String temp) {
        if (isAdded()) {
            if (isCarOnline()) {
                // The temperature string is parsed as HTML, so any markup in it is rendered rather
                // than shown.
                tempText.setText(Html.fromHtml(temp));
            } else {
                tempText.setText(R.string.no_data);
            }
        }
    }

    @Override
    protected void setControlEnabled(boolean open) {
        if (isAdded()) {
        }
    }

    @Override
    protected void setBrandLogo(String text) {
    }

    @Override
    protected void setOptionState(boolean unlocked) {
        if (isAdded()) {
        }
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        if (isAdded()) {
            // setEngineLockState(false, ...) also calls setFrontLamp(false) and clears the
            // rotation. setLocateState runs last with both flags false, which leaves the network
            // icon at level 0 and every status icon and text grey.
            setPlateNo(getString(R.string.car_number));
            setTailboxState(false);
            setDoorState(false, false, false, false);
            setLockState(true);
            setEngineLockState(false, true, "0");
            setMileage("0.0 Km");
            setAmbientTemp("0.0 ℃");
            setVoltage("0.0 V");

            setFrontLamp(false);
            onExtraState(false);
            setOptionState(true);

            setBleConnected(false);
            setLocateState(false, false, "0");
        }
    }

    private void prepareListeners() {

    }

    @Override
    protected void initEvents() {
        prepareListeners();

        tailBoxButtonIcon.setOnClickListener(v -> onTailBoxClick(v));
        findIcon.setOnClickListener(v -> onFindClick(v));
        carNumberView.setOnClickListener(mainPageListener);
        lockIcon.setOnClickListener(v -> onLockClick(v));
        unlockIcon.setOnClickListener(v -> onUnlockClick(v));
        engineIcon.setOnClickListener(v -> onEngineClick(v));
        closeSimulatorText.setOnClickListener(v -> onCloseSimulatorClick(v));
        gpsLayout.setOnClickListener(v -> onGpsClick(v));
        bleLayout.setOnClickListener(this::onBleClick);
        rightCarIcon.setOnClickListener(v -> onRightCarClick(v));
        leftCarIcon.setOnClickListener(v -> onLeftCarClick(v));
    }

    /**
     * 切换到上一辆或下一辆车
     *
     * @param next true 为下一辆，false 为上一辆
     */
    private void switchCar(boolean next) {
        // currentCar must be non-null when the account has two or more cars, because its id is
        // compared with each entry's id. The matching index steps by one and wraps: with three
        // cars, previous from index 0 gives 2, and next from index 2 gives 0. If no entry matches,
        // or the list is null or holds at most one car, nothing changes.
        List<CarInfoBean> allCar = AppPrefs.getInstance().getUserInfo().getAllCar();
        if (allCar != null && allCar.size() > 1) {
            int pos = 0;
            for (int i = 0; i < allCar.size(); i++) {
                CarInfoBean carInfoBean = allCar.get(i);
                if (carInfoBean.getCarId().equals(currentCar.getCarId())) {
                    pos = i;
                    pos = pos + (next ? 1 : -1);
                    if (pos < 0) {
                        pos = allCar.size() - 1;
                    } else {
                        if (pos >= allCar.size()) {
                            pos = 0;
                        }
                    }
                    if (pos != i) {//切换了一个车
                        // CarOperator is notified before the new car is stored in AppPrefs.
                        CarOperator.getInstance().onCarChanged();
                    }
                    AppPrefs.getInstance().setCurrentCar(allCar.get(pos));
                    break;
                }
            }
        }
    }

    private boolean isCarOnline() {
        // False until carNowInfo has been set, so voltage and temperature show no_data until then.
        return carNowInfo != null && carNowInfo.isIsOnline();
    }

    private void onLeftCarClick(View v) {
        // Switching is skipped when ClickControl flags the tap as a fast repeat.
        if (!ClickControl.isFastClick()) {
            switchCar(false);
        }
    }

    private void onRightCarClick(View v) {
        if (!ClickControl.isFastClick()) {
            switchCar(true);
        }
    }

    private void onCloseSimulatorClick(View view) {
        setSimulate(false);
    }

    private void onTailBoxClick(View view) {
        shortcutListener.onClick(view);
    }

    private void onFindClick(View view) {
        findCarListener.onClick(view);
    }

    private void onLockClick(View view) {
        // After the lock command, message 12 is posted at 10 ms and message 13 at 400 ms to the
        // shared handler.
        lockListener.onClick(lockIcon);
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
    }

    private void onUnlockClick(View view) {
        unlockListener.onClick(unlockIcon);
        // Unlock posts the same 12/13 pair twice, at 10/400 ms and again at 800/1200 ms.
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
        handler.sendEmptyMessageDelayed(12, 800);
        handler.sendEmptyMessageDelayed(13, 1200);
    }

    private void onEngineClick(View view) {
        // No dialog is shown while simulating. The message asks to stop when engineOn is set and
        // to start otherwise, but both cases confirm through onEngineStopConfirmed.
        if (simulating) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(engineOn ? R.string.hint_confirm_stop : R.string.hint_confirm_start)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> onEngineStopConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void onEngineStopConfirmed(DialogInterface dialog, int which) {
        // Runs for both start and stop. CarOperator is prepared first, then the command goes out
        // through confirmSendListener with the engine icon as its source, and finally the dialog
        // closes.
        CarOperator.getInstance().prepareEngineControl();
        confirmSendListener.onClick(engineIcon);
        dialog.dismiss();
    }

    private void onGpsClick(View view) {
        // A missing car and a car without GPS data each get their own hint. The location screen
        // opens only for a car with GPS data and outside simulation.
        if ((currentCar == null) || (currentCar.getGps() == null)) {
            if (currentCar == null) {
                MessageHelper.getInstance().showNoCarHint(getActivity());
            } else {
                MessageHelper.getInstance().showNoGpsHint(getActivity(), currentCar.getPlateNo());
            }
        } else {
            if (!simulating) {
                LocationActivity.launch();
            }
        }
    }

    /**
     * True while the rotation is attached, so repeated start reports do not reload the animation.
     */
    private boolean animating;

    private void setEngineAnimation(boolean open) {
        if (open) {
            if (animating) return;
            // A linear interpolator keeps the rotation at a constant rate instead of easing in and
            // out.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            engineOnIcon.setAnimation(animation);
            animating = true;
        } else {
            // Clearing also resets the flag, so the next start loads a fresh animation.
            engineOnIcon.clearAnimation();
            animating = false;
        }
    }

    private void releaseAnimation() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }


}
