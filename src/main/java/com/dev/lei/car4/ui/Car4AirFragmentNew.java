/*
 * Text-based air-conditioner screen in which separate arrow buttons and text buttons send commands
 * through a CarAirDelegate. Every AirStatusEvent is stored in lastStatus before anything else.
 * onCommandSent computes its optimistic label from that stored snapshot, not from the displayed
 * text, and then starts a 3-second hold. During the hold onAirStatus keeps recording status but
 * does not redraw. Bluetooth frames with two prefixes and network car info both reach onAirStatus
 * through EventBus. initView must run before initEvents and onStart, which use its views and
 * delegate.
 */
package com.dev.lei.car4.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Car4AirFragmentNew extends BaseFragment implements CarAirDelegate.AirControlListener {
    private TextView versionText;
    private TextView leftTemp;
    private TextView rightTemp;
    private ImageView leftDownButton;
    private ImageView leftUpButton;
    private ImageView rightDownButton;
    private ImageView rightUpButton;
    private ImageView windDownButton;
    private ImageView windUpButton;
    private TextView autoButton;
    private TextView ctrlButton;
    private TextView acButton;
    private TextView setButton;
    private TextView windText;
    private ImageView airOnButton;
    /**
     * Latest status received, whether drawn or held back; it is the base for every optimistic
     * step.
     */
    private AirStatusEvent lastStatus;
    private CarAirDelegate airController;
    
    /**
     * Main-thread handler; onDestroy clears its pending messages and nulls the field.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    private long lastAdjustTime = 0;
    
    
    @Override
    public void onInit(Context context) {
    
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car4_air_new;
    }
    
    
    /**
     * Maps special values to labels: -1 gives "--", 0 gives "L0" and 127 gives "HI". Any other
     * number prints as is, so 24 gives "24".
     */
    private String formatTemp(int temp) {
        if (temp == -1)
            return "--";
        if (temp == 0)
            return "L0";
        if (temp == 127)
            return "HI";
        return "" + temp;
    }
    
    private void onVersionClick(View v) {
        airController.loadAirSet();
    }
    
    private void onWindDownClick(View v) {
        airController.sendModeCommand(false);
    }
    
    private void onWindUpClick(View v) {
        airController.sendModeCommand(true);
    }
    
    private void onLeftUpClick(View v) {
        airController.sendFanCommand(true);
    }
    
    private void onLeftDownClick(View v) {
        airController.sendFanCommand(false);
    }
    
    private void onRightDownClick(View v) {
        airController.sendTempCommand(false);
    }
    
    private void onRightUpClick(View v) {
        airController.sendTempCommand(true);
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
    
    /**
     * Passes a default-constructed AirStatusEvent through onAirStatus, which both sets lastStatus
     * and, since lastAdjustTime is 0, draws it.
     */
    private void refreshAirStatus() {
        onAirStatus(new AirStatusEvent());
    }
    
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
        // lastStatus is set by every onAirStatus call, including the one from refreshAirStatus in
        // initView.
        if (null == lastStatus)
            return;
        if (command == 2) {
            // Works from lastStatus, not from the label. Two down presses with no status in
            // between both show the same result: from 22, each shows 21.
            int left = lastStatus.getLeftTempI();
            if (left >= 18 && left <= 127) {
                // Down from 18 shows L0 through formatTemp(0), and 19..127 show one less, so 127
                // shows 126.
                if (left == 18) {
                    leftTemp.setText(formatTemp(0));
                } else {
                    leftTemp.setText(formatTemp(left - 1));
                }
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 3) {
            int left = lastStatus.getLeftTempI();
            // Up from 0 shows 18, and 18..34 show one more, so 35 is the highest reachable. Other
            // values leave the label and the hold untouched.
            if (left == 0) {
                leftTemp.setText(formatTemp(18));
                lastAdjustTime = System.currentTimeMillis();
            } else if (left < 35 && left >= 18) {
                leftTemp.setText(formatTemp(left + 1));
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 4) {
            int right = lastStatus.getRightTempI();
            if (right >= 18 && right <= 127) {
                if (right == 18) {
                    rightTemp.setText(formatTemp(0));
                } else {
                    rightTemp.setText(formatTemp(right - 1));
                }
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 5) {
            int right = lastStatus.getRightTempI();
            if (right == 0) {
                rightTemp.setText(formatTemp(18));
                lastAdjustTime = System.currentTimeMillis();
            } else if (right < 35 && right >= 18) {
                rightTemp.setText(formatTemp(right + 1));
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 9) {
            int wind = lastStatus.getAirStep();
            // The wind label moves one step within 0..7. Down from 0 and up from 7 change nothing.
            if (wind > 0) {
                windText.setText("" + (wind - 1));
                lastAdjustTime = System.currentTimeMillis();
            }
        } else if (command == 10) {
            int wind = lastStatus.getAirStep();
            if (wind < 7) {
                windText.setText("" + (wind + 1));
                lastAdjustTime = System.currentTimeMillis();
            }
        }
    }
    
    @Override
    public void onAirSetLoaded(AirSetBean airSet) {
        if (isAdded())
            versionText.setText(airSet.toString());
    }
    
    @Override
    public void onAirStatus(AirStatusEvent event) {
        // Stored before the hold check, so onCommandSent always starts from the newest status even
        // while the display is frozen.
        lastStatus = event;
        if (System.currentTimeMillis() - lastAdjustTime >= 3000) {
            // Temperatures use the event's string getters, not formatTemp. Each button follows its
            // own flag regardless of power, unlike the icon screen that requires isOn.
            leftTemp.setText(event.getLeftTemp());
            rightTemp.setText(event.getRightTemp());
            windText.setText("" + event.getAirStep());
            acButton.setSelected(event.isAc());
            autoButton.setSelected(event.isAuto());
            ctrlButton.setSelected(event.isCtrl());
            airOnButton.setSelected(event.isOn());
        }
    }
    
    @Override
    protected void initView(View view) {
        versionText = view.findViewById(R.id.tv_air_version);
        leftTemp = view.findViewById(R.id.tv_temp_l);
        rightTemp = view.findViewById(R.id.tv_temp_r);
        leftDownButton = view.findViewById(R.id.iv_temp_l_down);
        leftUpButton = view.findViewById(R.id.iv_temp_l_up);
        rightDownButton = view.findViewById(R.id.iv_temp_r_down);
        rightUpButton = view.findViewById(R.id.iv_temp_r_up);
        windDownButton = view.findViewById(R.id.iv_wind_down);
        windUpButton = view.findViewById(R.id.iv_wind_up);
        acButton = view.findViewById(R.id.btn_ac);
        autoButton = view.findViewById(R.id.btn_auto);
        ctrlButton = view.findViewById(R.id.btn_ctrl);
        setButton = view.findViewById(R.id.btn_set);
        airOnButton = view.findViewById(R.id.btn_on);
        windText = view.findViewById(R.id.tv_wind);
        // refreshAirStatus needs the views found above. The delegate comes after it, and EventBus
        // registration is last, so bus events only reach built views.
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
            // Opens the air model settings only with a current car that has GPS and the latest car
            // info. Missing data ignores the tap, and an offline car shows a toast.
            if (null == car || null == car.getGps() || null == now) {
                return;
            }
            if (!now.isIsOnline()) {
                ToastUtils.showShort(R.string.hint_offline_desc);
                return;
            }
            AirModelSetActivity.startAirModelSet();
        });
        leftUpButton.setOnClickListener(v -> onLeftUpClick(v));
        leftDownButton.setOnClickListener(v -> onLeftDownClick(v));
        rightDownButton.setOnClickListener(v -> onRightDownClick(v));
        rightUpButton.setOnClickListener(v -> onRightUpClick(v));
        airOnButton.setOnClickListener(v -> onAirOnClick(v));
        acButton.setOnClickListener(v -> onAcClick(v));
        ctrlButton.setOnClickListener(v -> onCtrlClick(v));
        autoButton.setOnClickListener(v -> onAutoClick(v));
        windDownButton.setOnClickListener(v -> onWindDownClick(v));
        windUpButton.setOnClickListener(v -> onWindUpClick(v));
    }
    
    @Subscribe
    public void onBleData(BleReceiveData event) {
        String value = event.getValue();
        // Two frame shapes are parsed. 24A1 frames must be longer than 20 characters and are read
        // from index 6 to 18. 3A08 frames are read from the 12 characters right after the prefix,
        // index 4 to 16. Both pass true, while network data passes false.
        if (value.startsWith("24A1") && value.length() > 20) {
            onAirStatus(new AirStatusEvent(value.substring(6, 18), true));
        } else if (value.startsWith("3A08")) {
            onAirStatus(new AirStatusEvent(value.substring(4, 16), true));
        }
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending messages on the main-thread handler before releasing it.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Reloads the air settings each time the fragment starts, as tapping the version text also
        // does.
        airController.loadAirSet();
        
    }
    
    @Subscribe
    public void onNetData(CarNowInfoBean car) {
        if (!isAdded())
            return;
        // Drops the event when detached or when airConditionStatus is empty. Otherwise the status
        // string and airCondition are concatenated for parsing.
        if (null == car || StringUtils.isEmpty(car.getAirConditionStatus()))
            return;
        String value = car.getAirConditionStatus() + car.getAirCondition();
        onAirStatus(new AirStatusEvent(value, false));
    }
    
    
    @Override
    public void release() {
        
    }
}
