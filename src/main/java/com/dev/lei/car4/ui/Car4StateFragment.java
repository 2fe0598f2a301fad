/*
 * Shows a car's lamp, trunk, door and tire-pressure state on one screen. The data comes from two
 * EventBus sources: raw BLE hex frames and network status beans. BLE frames are matched by hex
 * prefix and length, then parsed into a CarBleState or a TireStateEvent. The results are written
 * into the shared view fields through updateStates and showTirePressure. Network updates are
 * dropped while the Bluetooth controller reports a connection. Bus registration happens in
 * initView after every view is found, and is undone in onDestroy.
 */
package com.dev.lei.car4.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.car4.R;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.TireStateEvent;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.utils.CarBleState;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Car4StateFragment extends BaseFragment {
    private Handler uiHandler;
    private ImageView lightImage2;
    private ImageView trunkImage2;
    private ImageView lightImage;
    private ImageView trunkImage;
    private ImageView doorImage;
    private TextView lightStateText;
    private TextView trunkStateText;
    private TextView tire1Text;
    private TextView tire2Text;
    private TextView tire3Text;
    private TextView tire4Text;
    private TextView door1Text;
    private TextView door2Text;
    private TextView door3Text;
    private TextView door4Text;
    /**
     * Holds the session's current car, set in loadData.
     */
    CarInfoBean carInfo;

    /**
     * Maps the parsed BLE flags onto updateStates in its fixed argument order: front lamp, trunk,
     * then left front, left rear, right front and right rear door.
     */
    private void applyBleState(CarBleState carBleState) {
        updateStates(
                carBleState.isFrontLamp,
                carBleState.isTailbox,
                carBleState.isLeftFrontDoor,
                carBleState.isLeftRearDoor,
                carBleState.isRightFrontDoor,
                carBleState.isRightRearDoor
        );
    }

    private void showTirePressure(TireStateEvent tireStateEvent) {
        float pressL1 = tireStateEvent.pressL1;
        float pressL2 = tireStateEvent.pressL2;
        float pressR1 = tireStateEvent.pressR1;
        float pressR2 = tireStateEvent.pressR2;
        // If all four pressures are exactly 0, this counts as no reading, so the texts are cleared
        // instead of showing "0.0 Bar".
        if (pressL1 == 0 &&
                pressL2 == 0 &&
                pressR1 == 0 &&
                pressR2 == 0) {
            tire1Text.setText("");
            tire2Text.setText("");
            tire3Text.setText("");
            tire4Text.setText("");
            return;
        }

        // Each float is joined with " Bar" by string concatenation, so 2.5f shows as "2.5 Bar".
        // tire1/tire2 take L1/L2 and tire3/tire4 take R1/R2.
        tire1Text.setText(tireStateEvent.pressL1 + " Bar");
        tire2Text.setText(tireStateEvent.pressL2 + " Bar");
        tire3Text.setText(tireStateEvent.pressR1 + " Bar");
        tire4Text.setText(tireStateEvent.pressR2 + " Bar");
    }

    /**
     * Parameters are, in order, lamp, trunk, then the four doors as both callers pass them. The
     * selected flag drives each drawable state, and each text gets the open or close string.
     */
    private void updateStates(boolean state, boolean state2, boolean state3, boolean state4, boolean state5, boolean state6) {
        String close = getString(R.string.car4_state_close);
        String open = getString(R.string.car4_state_open);
        lightImage.setSelected(state);
        lightImage2.setSelected(state);
        lightStateText.setSelected(state);
        lightStateText.setText(state ? open : close);
        trunkImage.setSelected(state2);
        trunkImage2.setSelected(state2);
        trunkStateText.setSelected(state2);
        door1Text.setSelected(state3);
        door2Text.setSelected(state4);
        door3Text.setSelected(state5);
        door4Text.setSelected(state6);
        door1Text.setText(state3 ? open : close);
        door2Text.setText(state4 ? open : close);
        door3Text.setText(state5 ? open : close);
        door4Text.setText(state6 ? open : close);
        trunkStateText.setText(state2 ? open : close);
        // The single door icon shows as selected when any one of the four doors is open.
        doorImage.setSelected(state3 || state4 || state5 || state6);
    }

    protected void resetStates() {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car114_state_fragment;
    }

    @Override
    protected void initView(View view) {
        lightImage = findView(R.id.iv_light);
        lightImage2 = findView(R.id.iv_light2);
        tire1Text = findView(R.id.tv_tire1);
        tire2Text = findView(R.id.tv_tire2);
        tire3Text = findView(R.id.tv_tire3);
        tire4Text = findView(R.id.tv_tire4);
        trunkImage = findView(R.id.iv_trunk);
        trunkImage2 = findView(R.id.iv_trunk2);
        lightStateText = findView(R.id.tv_light_state);
        trunkStateText = findView(R.id.tv_trunk_state);
        doorImage = findView(R.id.iv_door);
        door1Text = findView(R.id.tv_door1);
        door2Text = findView(R.id.tv_door2);
        door3Text = findView(R.id.tv_door3);
        door4Text = findView(R.id.tv_door4);
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
            }
        };
        // Registration comes after all findView calls, because the subscriber methods write
        // straight into these fields.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        carInfo = UserSession.getInstance().getCurrentCar();
    }

    @Override
    protected void initEvents() {

    }

    @Subscribe
    public void onBleData(BleReceiveData bleReceiveData) {
        // The value is a hex string, so the checks below compare prefixes and character counts;
        // two characters make one byte.
        String msg = bleReceiveData.getValue();
        // At least 24 hex characters (12 bytes) must be present before parse51 reads the bytes.
        if (msg.length() >= 24 && msg.startsWith("24A008")) {
            CarBleState carBleState = CarBleState.parse51(ConvertUtils.hexString2Bytes(msg));
            applyBleState(carBleState);
        } else if (msg.startsWith("2108") && msg.length() >= 16) {
            CarBleState carBleState = CarBleState.parseAW(ConvertUtils.hexString2Bytes(msg));
            applyBleState(carBleState);
        } else if (msg.startsWith("24A1") && msg.length() > 20) {
            // Only frames longer than 30 characters are used. The first 22 characters (11 bytes)
            // are dropped and the rest is parsed as pressures. Frames of 21 to 30 characters
            // change nothing.
            if (msg.length() > 30) {
                msg = msg.substring(22);
                showTirePressure(new TireStateEvent(msg));
            }
        } else if (msg.startsWith("2808")) {
            // Drops the 4-character (2-byte) prefix before the pressures are parsed.
            msg = msg.substring(4);
            showTirePressure(new TireStateEvent(msg));
        }
    }

    @Subscribe
    public void onCarNetState(CarNowInfoBean carNowInfoBean) {
        // While BLE is connected, network beans are ignored so they do not overwrite the Bluetooth
        // values on screen.
        if (BleCommandController.getInstance().isConnected()) {
            return;
        }
        if (carNowInfoBean == null) {
            resetStates();
            return;
        }
        updateStates(carNowInfoBean.isIsFrontLamp(),
                carNowInfoBean.isIsTailbox(),
                carNowInfoBean.isIsLeftFrontDoor(),
                carNowInfoBean.isIsLeftRearDoor(),
                carNowInfoBean.isIsRightFrontDoor(),
                carNowInfoBean.isIsRightRearDoor());
        String tirePress = carNowInfoBean.getTirePress();
        // The tire texts are touched only when the network gives a non-empty pressure string;
        // otherwise the previous values stay.
        if (!StringUtils.isEmpty(tirePress)) {
            showTirePressure(new TireStateEvent(tirePress));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
