/*
 * Air-conditioner control screen that routes taps on temperature widgets, wind control and buttons
 * to a CarAirDelegate, which gets this fragment as its AirControlListener. onCommandSent nudges
 * the temperature and wind widgets at once and stamps lastAdjustTime. onAirStatus then ignores
 * incoming status for 3 seconds, so a report arriving soon after a tap does not undo the nudge.
 * Status arrives through EventBus as Bluetooth frames (onBleData) or network car info (onNetData),
 * and both are turned into an AirStatusEvent. initView must run before initEvents and onStart,
 * because they use the views and the delegate it creates.
 */
package com.dev.lei.car4.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.LiveDataHolder;
import com.dev.lei.app.delegate.CarAirDelegate;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.ui.AirModelSetActivity;
import com.dev.lei.view.widget.AirTemp4;
import com.dev.lei.view.widget.Car13Wind;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Car4AirFragment extends BaseFragment implements CarAirDelegate.AirControlListener {
    
    private TextView versionText;
    private AirTemp4 leftTemp;
    private AirTemp4 rightTemp;
    private Car13Wind windView;
    private ImageView airOnButton;
    private ImageView autoButton;
    private ImageView ctrlButton;
    private ImageView acButton;
    private ImageView setButton;
    private ImageView stateIcon;
    private CarAirDelegate airController;
    private CarInfoBean carInfo;
    /**
     * Time in ms of the last optimistic widget change. Starting at 0 lets the first status through
     * at once.
     */
    private long lastAdjustTime = 0;
    
    
    @Override
    public void onInit(Context context) {
    
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car4_air;
    }
    
    
    private void onVersionClick(View v) {
        airController.loadAirSet();
    }
    
    private void onLeftTempClick(boolean up) {
        airController.sendFanCommand(up);
    }
    
    private void onRightTempClick(boolean up) {
        airController.sendTempCommand(up);
    }
    
    private void onAirOnClick(View v) {
        airController.sendPresetD();
    }
    
    private void onAcClick(View v) {
        airController.sendPresetA();
    }
    
    private void onCtrlClick(View v) {
        airController.sendPresetC();
    }
    
    private void onAutoClick(View v) {
        airController.sendPresetB();
    }
    
    private void onWindChanged(boolean up) {
        airController.sendModeCommand(up);
        
    }
    
    /**
     * Renders a default-constructed AirStatusEvent. Because lastAdjustTime is still 0, the
     * 3-second hold passes and every widget takes that event's values.
     */
    private void refreshAirStatus() {
        onAirStatus(new AirStatusEvent());
    }
    
    /**
     * These listener callbacks are empty. Widgets change only through onCommandSent,
     * onAirSetLoaded and onAirStatus.
     */
    @Override
    public void onStateRestored(boolean isAirOn, boolean isAuto, boolean isAc) {
    
    }
    
    @Override
    public void onWindowChanged(boolean isForward) {
    
    }
    
    @Override
    public void onModeChanged(boolean isForward, boolean autoMode) {
    
    }
    
    @Override
    public void onPowerChanged(boolean on) {
    
    }
    
    @Override
    public void onCirculateChanged(boolean isExternal) {
    
    }
    
    // 2/3: left temperature down/up, 4/5: right temperature down/up, 9/10: wind step down/up
    @Override
    public void onCommandSent(int command) {
        if (command == 2) {
            // Reads the widget's current value, so repeated presses build on each other: 22 goes
            // to 21, then 20.
            int left = this.leftTemp.getTemp();
            if (left >= 18 && left <= 127) {
                // Steps down only within 18..127, and stepping down from 18 gives 0. Other values
                // leave the widget alone and do not start the hold.
                if (left == 18) {
                    leftTemp.setTemp(0);
                } else {
                    leftTemp.setTemp(left - 1);
                }
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 3) {
            int left = this.leftTemp.getTemp();
            // Up from 0 jumps back to 18, and 18..34 add one. So 35 is the top reached by
            // pressing: 34 becomes 35, and a further press does nothing.
            if (left == 0) {
                leftTemp.setTemp(18);
                lastAdjustTime = System.currentTimeMillis();
            } else if (left < 35 && left >= 18) {
                leftTemp.setTemp(left + 1);
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 4) {
            int right = this.rightTemp.getTemp();
            if (right >= 18 && right <= 127) {
                if (right == 18) {
                    rightTemp.setTemp(0);
                } else {
                    rightTemp.setTemp(right - 1);
                }
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 5) {
            int right = this.rightTemp.getTemp();
            if (right == 0) {
                rightTemp.setTemp(18);
                lastAdjustTime = System.currentTimeMillis();
            } else if (right < 35 && right >= 18) {
                rightTemp.setTemp(right + 1);
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 9) {
            int wind = this.windView.getStep();
            // The wind step stays within 0..7: down stops at 0 and up stops at 7.
            if (wind > 0) {
                windView.setStep(wind - 1);
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 10) {
            int wind = this.windView.getStep();
            if (wind < 7) {
                windView.setStep(wind + 1);
                lastAdjustTime = System.currentTimeMillis();
            }
        }
    }
    
    @Override
    public void onAirSetLoaded(AirSetBean airSet) {
        // Skips the text update when the fragment is not attached.
        if (isAdded())
            versionText.setText(airSet.toString());
    }
    
    @Override
    public void onAirStatus(AirStatusEvent event) {
        // A change at t=10000 ms blocks statuses until t=13000. Statuses in between are dropped,
        // not queued.
        if (System.currentTimeMillis() - lastAdjustTime >= 3000) {
            leftTemp.setTemp(event.getLeftTempI());
            rightTemp.setTemp(event.getRightTempI());
            airOnButton.setImageResource(event.isOn() ? R.drawable.air4_on_sel : R.drawable.air4_on_nor);
            // The AC, auto and ctrl icons show as selected only while power is on, whatever their
            // own flags say.
            acButton.setImageResource(event.isOn() && event.isAc() ? R.drawable.air4_ac_sel : R.drawable.air4_ac_nor);
            autoButton.setImageResource(event.isOn() && event.isAuto() ? R.drawable.air4_auto_sel : R.drawable.air4_auto_nor);
            ctrlButton.setImageResource(event.isOn() && event.isCtrl() ? R.drawable.air4_ctrl_sel : R.drawable.air4_ctrl_nor);
            windView.setOn(event.isOn());
            windView.setStep(event.getAirStep());
            stateIcon.setVisibility(event.isOn() ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    protected void initView(View view) {
        versionText = view.findViewById(R.id.tv_air_version);
        leftTemp = view.findViewById(R.id.air_temp_l);
        rightTemp = view.findViewById(R.id.air_temp_r);
        airOnButton = view.findViewById(R.id.iv_air_on);
        acButton = view.findViewById(R.id.iv_ac);
        autoButton = view.findViewById(R.id.iv_auto);
        ctrlButton = view.findViewById(R.id.iv_ctrl);
        setButton = view.findViewById(R.id.iv_set);
        windView = view.findViewById(R.id.air_wind);
        stateIcon = view.findViewById(R.id.iv_state);
        // refreshAirStatus needs the views found above. The delegate is created afterwards, and
        // EventBus registration comes last, so bus events reach a fully built view.
        versionText.setOnClickListener(v -> onVersionClick(v));
        refreshAirStatus();
        airController = new CarAirDelegate(getContext(), this);
        EventBus.getDefault().register(this);
    }
    
    @Override
    public int getTitleResId() {
        return R.string.air;
    }
    
    @Override
    protected void loadData() {
        
    }
    
    @Override
    protected void initEvents() {
        setButton.setOnClickListener(v -> {
            CarInfoBean car = UserSession.getInstance().getCurrentCar();
            CarNowInfoBean now = LiveDataHolder.INSTANCE.getCarInfoLiveData().getValue();
            // Opens the air model settings only when there is a current car with GPS and the
            // latest car info. Missing data ignores the tap silently, and an offline car shows a
            // toast.
            if (null == car || null == car.getGps() || null == now) {
                return;
            }
            if (!now.isIsOnline()) {
                ToastUtils.showShort(R.string.hint_offline_desc);
                return;
            }
            AirModelSetActivity.startAirModelSet();
        });
        leftTemp.setOnTempClickListener(up -> onLeftTempClick(up));
        rightTemp.setOnTempClickListener(up -> onRightTempClick(up));
        airOnButton.setOnClickListener(v -> onAirOnClick(v));
        acButton.setOnClickListener(v -> onAcClick(v));
        ctrlButton.setOnClickListener(v -> onCtrlClick(v));
        autoButton.setOnClickListener(v -> onAutoClick(v));
        windView.setOnWindClickListener(up -> onWindChanged(up));
        
    }
    
    @Subscribe
    public void onBleData(BleReceiveData event) {
        String value = event.getValue();
        // Takes only frames that start with 24A1 and are longer than 20 characters, and parses the
        // 12 characters from index 6 to 18. This path passes true; network data passes false.
        if (value.startsWith("24A1") && value.length() > 20) {
            onAirStatus(new AirStatusEvent(value.substring(6, 18), true));
            return;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Reloads the air settings each time the fragment starts. Tapping the version text
        // triggers the same load.
        airController.loadAirSet();
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Subscribe
    public void onNetData(CarNowInfoBean car) {
        if (!isAdded())
            return;
        // Drops the event when detached or when airConditionStatus is empty. Otherwise the status
        // string and airCondition are concatenated into one value for parsing.
        if (null == car || StringUtils.isEmpty(car.getAirConditionStatus()))
            return;
        String value = car.getAirConditionStatus() + car.getAirCondition();
        onAirStatus(new AirStatusEvent(value, false));
    }
    
    
    @Override
    public void release() {
        
    }
    
}
