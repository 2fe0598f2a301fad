/*
 * Drives a car-control screen with per-door overlays, separate lock, unlock, trunk, find and
 * engine buttons, and text badges for GPS, GSM and Bluetooth. Status setters update these views
 * and, when the host activity is MainActivityPop, mirror the same readings into its left panel. An
 * engine tap first passes the base class's service-dialog check and a confirmation dialog, then
 * either toggles directly over Bluetooth or goes through ConnectHelper. An AirController created
 * in initEvents backs the optional more menu; it receives air-status events and rear-door state
 * and is released on destroy.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.VibrateUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainActivityPop;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.view.widget.AirController;
import com.umeng.analytics.MobclickAgent;

public class Car15Fragment extends BaseCarFragment {
    /**
     * Page name passed to analytics in onResume and onPause.
     */
    private String pageName = "Car8Fragment";
    private ImageView rightEarIcon;
    private ImageView leftEarIcon;
    private ImageView carLightIcon;
    private ImageView rightRearDoorIcon;
    private ImageView rightFrontDoorIcon;
    private ImageView leftRearDoorIcon;
    private ImageView leftFrontDoorIcon;
    private ImageView tailBoxIcon;
    private ImageView smallCarLightIcon;
    private String tailBoxHint = "";
    private String leftDoorHint = "";
    private String rightDoorHint = "";
    private TextView carNumberText;
    private TextView gpsStatusText;
    private TextView gsmStatusText;
    private TextView bleStatusText;
    private ImageView lockButton;
    private ImageView unlockButton;
    private ImageView tailBoxButton;
    private ImageView findButton;
    private ImageView engineButton;
    private TextView lcText;
    private TextView voltageText;
    private TextView tempText;
    private TextView closeSimulatorText;
    /**
     * Created once in initEvents. setDoorState dereferences it without a null check, so initEvents
     * must run before the first door update.
     */
    private AirController moreMenuHelper;

    /**
     * Reached from onEngineDialogAction only when Bluetooth is not connected. With the engine off,
     * it either sends the fixed command over a new Bluetooth link for an offline car or connects
     * through ConnectHelper and toggles after the result. With the engine on, it toggles directly.
     */
    private void onEngineDialogConfirmed(DialogInterface dialogInterface) {
        if (!engineOn)
            if (CarOperator.getInstance().isBleConnected()) {
                ConnectHelper.getInstance().connect(getActivity(), s -> onEngineStartResult(s));
            } else {
                // A null carNowInfo falls through to the ConnectHelper branch.
                if (carNowInfo != null && !carNowInfo.isIsOnline()) {
                    connectBleAndSend("240108000000000000000024");
                } else
                    ConnectHelper.getInstance().connect(getActivity(), s -> onEngineStartResult(s));

            }
        else {
            engineToggleListener.onClick(engineButton);
        }
    }

    private void triggerEngineClick() {
        engineToggleListener.onClick(engineButton);
    }

    /**
     * The toggle is posted on engineButton 2000 ms after the connection callback; the result
     * string is not read.
     */
    private void onEngineStartResult(String s) {
        playFeedback();
        engineButton.postDelayed(() -> triggerEngineClick(), 2000);
    }

    private void onTailBoxClick(View view) {
        tailBoxListener.onClick(view);
    }

    private void onFindClick(View view) {
        findCarListener.onClick(view);
    }

    /**
     * Passes lockButton instead of the tapped view to the base listener, then queues message 12 at
     * 10 ms and message 13 at 400 ms on the base class's handler.
     */
    private void onLockClick(View view) {
        lockListener.onClick(lockButton);
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
    }

    /**
     * Like lock, but the 12/13 pair is queued twice, at 10/400 ms and again at 800/1200 ms, so
     * each tap produces four handler messages.
     */
    private void onUnlockClick(View view) {
        unlockListener.onClick(unlockButton);
        handler.sendEmptyMessageDelayed(12, 10);
        handler.sendEmptyMessageDelayed(13, 400);
        handler.sendEmptyMessageDelayed(12, 800);
        handler.sendEmptyMessageDelayed(13, 1200);
    }

    /**
     * Positive-button handler: over Bluetooth the engine is toggled at once and the dialog
     * dismissed; otherwise onEngineDialogConfirmed picks the connection path.
     */
    private void onEngineDialogAction(DialogInterface dialogInterface, int i) {
        if (CarOperator.getInstance().isBleConnected()) {
            engineToggleListener.onClick(engineButton);
            dialogInterface.dismiss();
        } else {
            onEngineDialogConfirmed(dialogInterface);
        }
    }

    private void onEngineClick(View view) {
        // When showCarServiceDialog returns true the tap ends here and no confirmation dialog is
        // built.
        if (showCarServiceDialog(true, "onEngineClick")) {
            return;
        }
        // The message is chosen from engineOn at tap time, and setCancelable(false) means only the
        // two buttons close the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.alert)
                .setMessage(engineOn ? R.string.hint_confirm_stop : R.string.hint_confirm_start)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialogInterface, i) -> onEngineDialogAction(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                .create()
                .show();
    }

    private void onCloseSimulatorClick(View view) {
        setSimulate(false);
    }

    private void showMoreMenu(View view) {
        moreMenuHelper.showMenu(view);
    }

    /**
     * Re-evaluated on every resume so changes to the three preferences take effect. The click
     * listener is attached only while air, window or seat-heat control is enabled.
     */
    private void updateMoreButtonVisibility() {
        if (AppPrefs.getInstance().isAirControlEnabled() || AppPrefs.getInstance().isWindowControlEnabled()
                || AppPrefs.getInstance().isSeatHeatEnabled()) {
            findView(R.id.iv_btn_more).setVisibility(View.VISIBLE);
            findView(R.id.iv_btn_more).setOnClickListener(view -> showMoreMenu(view));
        } else {
            findView(R.id.iv_btn_more).setVisibility(View.GONE);
        }
    }

    @Override
    protected void resetControlState() {

    }

    @Override
    protected void initView(View view) {
        carLightIcon = (ImageView) findView(R.id.iv_car_light);
        rightEarIcon = (ImageView) findView(R.id.iv_car_right_ear);
        rightEarIcon = (ImageView) findView(R.id.iv_car_right_ear);
        leftEarIcon = (ImageView) findView(R.id.iv_car_left_ear);
        rightRearDoorIcon = (ImageView) findView(R.id.iv_car_door_r2);
        rightFrontDoorIcon = (ImageView) findView(R.id.iv_car_door_r1);
        leftRearDoorIcon = (ImageView) findView(R.id.iv_car_door_l2);
        leftFrontDoorIcon = (ImageView) findView(R.id.iv_car_door_l1);
        tailBoxIcon = (ImageView) findView(R.id.iv_tail_box_icon);
        carNumberText = (TextView) findView(R.id.tv_car_number);
        lockButton = (ImageView) findView(R.id.iv_lock);
        unlockButton = (ImageView) findView(R.id.iv_unlock);
        tailBoxButton = (ImageView) findView(R.id.iv_tail_box);
        findButton = (ImageView) findView(R.id.iv_find);
        engineButton = (ImageView) findView(R.id.iv_engine);
        gpsStatusText = (TextView) findView(R.id.tv_gps_status);
        gsmStatusText = (TextView) findView(R.id.tv_gsm_status);
        bleStatusText = (TextView) findView(R.id.tv_ble_status);
        closeSimulatorText = (TextView) findView(R.id.tv_close_simulator);
        lcText = (TextView) findView(R.id.tv_lc);
        voltageText = (TextView) findView(R.id.tv_voltage);
        tempText = (TextView) findView(R.id.tv_temp2);
        smallCarLightIcon = (ImageView) findView(R.id.iv_car_light_small);
    }

    @Override
    protected void setRefreshState(boolean lightOn, boolean findOn) {
        if (!isAdded())
            return;
        // INVISIBLE keeps the light overlay's space; the find button follows lightOn only when
        // findOn is true.
        carLightIcon.setVisibility(lightOn ? View.VISIBLE : View.INVISIBLE);
        if (findOn) {
            findButton.setSelected(lightOn);
        }
    }

    @Override
    protected void setControlEnabled(boolean powerOn) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void onAirStatus(AirStatusEvent airStatusEvent) {
        // Events that arrive before initEvents has created the menu helper are dropped.
        if (moreMenuHelper != null) {
            moreMenuHelper.onAirStatus(airStatusEvent);
        }
    }

    @Override
    protected void setBleConnected(boolean visible) {
        if (!isAdded()) return;
        if (pagerView != null) {
            pagerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // The badge and the host's left panel both follow the Bluetooth state.
        bleStatusText.setSelected(visible);
        bleStatusText.setText(visible ? R.string.bt_on : R.string.bt_off);
        FragmentActivity activity = getActivity();
        // The instanceof check lets the fragment run inside other activities, which just skip the
        // left-panel update.
        if (activity instanceof MainActivityPop) {
            ((MainActivityPop) activity).setLeftPanelEnabled(visible);
        }
    }

    @Override
    protected void onSimulateChanged(boolean visible) {
        if (!isAdded()) {
            return;
        }
        closeSimulatorText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setLightVisible(boolean visible) {
        // Package-private helper used by showEmptyViewPlaceholder; unlike the overrides it has no
        // isAdded check.
        carLightIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    protected void setBrandLogo(String notice) {
    }

    @Override
    protected void setPlateNo(String number) {
        if (!isAdded()) return;
        carNumberText.setText(number);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityPop) {
            ((MainActivityPop) activity).setLeftPanelMessage(number);
        }
    }

    @Override
    protected void setAmbientTemp(String temp) {
        if (!isAdded()) return;
        // Label followed by the value in white; the host receives the same label and value as
        // plain text.
        String str = getString(R.string.hint_temp) + "<font color='#ffffff'>" + temp + "</font>";
        tempText.setText(Html.fromHtml(str));
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityPop) {
            ((MainActivityPop) activity).showTemp(getString(R.string.hint_temp) + temp);
        }
    }

    @Override
    protected void setEngineStartTime(String time) {
        // Engine run time has no view on this layout, so nothing is shown.
        if (!isAdded()) {
            return;
        }
    }

    @Override
    protected void setMileage(String mile) {
        if (!isAdded()) return;
        // Value first, then the label on the next line; the host gets its own mileage label
        // prefixed to the value.
        String str = mile + "<br/>" + getString(R.string.today_mileage);
        lcText.setText(Html.fromHtml(str));
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityPop) {
            ((MainActivityPop) activity).showMilleage(getString(R.string.jinrilicheng) + mile);
        }
    }

    @Override
    protected void setLocateState(boolean gpsOn, boolean gsmOn, String signalLevel) {
        if (!isAdded()) return;
        gsmStatusText.setSelected(gsmOn);
        // Each badge's selected state and text both follow its flag.
        gsmStatusText.setText(gsmOn ? R.string.gsm_on : R.string.gsm_off);
        gpsStatusText.setSelected(gpsOn);
        gpsStatusText.setText(gpsOn ? R.string.gps_on : R.string.gps_off);

        FragmentActivity activity = getActivity();
        // The host's key box hint depends only on gsmOn.
        if (activity instanceof MainActivityPop) {
            ((MainActivityPop) activity).setLeftPanelStatus(gpsOn, gsmOn);
            ((MainActivityPop) activity).showBoxState(getString(gsmOn ? R.string.hint_keybox_normal : R.string.hint_keybox));
        }
    }

    @Override
    protected void setTailboxState(boolean isOpen) {
        if (!isAdded()) return;
        // The trunk button's selection and the trunk overlay both follow isOpen.
        tailBoxButton.setSelected(isOpen);
        tailBoxIcon.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setVoltage(String volt) {
        if (!isAdded()) return;
        String str = getString(R.string.hint_voltage) + "<font color='#ffffff'>" + volt + "</font>";
        voltageText.setText(Html.fromHtml(str));
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityPop) {
            ((MainActivityPop) activity).showVolleate(getString(R.string.hint_voltage) + volt);
        }
    }

    @Override
    protected void setDoorState(boolean leftFrontOpen, boolean leftRearOpen, boolean rightFrontOpen, boolean rightRearOpen) {
        if (!isAdded()) return;
        // INVISIBLE keeps each door overlay's space in the layout.
        leftFrontDoorIcon.setVisibility(leftFrontOpen ? View.VISIBLE : View.INVISIBLE);
        leftRearDoorIcon.setVisibility(leftRearOpen ? View.VISIBLE : View.INVISIBLE);
        rightFrontDoorIcon.setVisibility(rightFrontOpen ? View.VISIBLE : View.INVISIBLE);
        rightRearDoorIcon.setVisibility(rightRearOpen ? View.VISIBLE : View.INVISIBLE);

        // Only the rear-door flags reach the menu helper.
        moreMenuHelper.updateRearDoors(leftRearOpen, rightRearOpen);

        // Each ear icon is shown only while the front door on its side is closed.
        leftEarIcon.setVisibility(leftFrontOpen ? View.INVISIBLE : View.VISIBLE);
        rightEarIcon.setVisibility(rightFrontOpen ? View.INVISIBLE : View.VISIBLE);

        // Non-short-circuit AND over all four flags, so hint_lock_on is sent only when every door
        // is open; three open and one closed gives hint_lock_off.
        boolean allOpen = leftFrontOpen & leftRearOpen & rightRearOpen & rightFrontOpen;
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityPop) {
            ((MainActivityPop) activity).showLock(getString(allOpen ? R.string.hint_lock_on : R.string.hint_lock_off));
        }
    }

    @Override
    protected void setEngineLockState(boolean start, boolean flag, String speed) {
        if (!isAdded()) return;
        // The button switches to the stop image while running and the start image otherwise; the
        // host also receives the speed string unchanged.
        engineButton.setImageResource(start ? R.drawable.car15_engine_stop_selector : R.drawable.car15_engine_start_selector);
        carLightIcon.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivityPop) {
            ((MainActivityPop) activity).showEngine(getString(start ? R.string.hint_engine_on : R.string.hint_engine_off));
            ((MainActivityPop) activity).showSpeed(speed);
        }
    }

    @Override
    protected void setFrontLamp(boolean alarmOn) {
        if (!isAdded()) {
            return;
        }
        // The small light overlay follows alarmOn.
        smallCarLightIcon.setVisibility(alarmOn ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvents() {
        tailBoxButton.setOnClickListener(view -> onTailBoxClick(view));
        findButton.setOnClickListener(view -> onFindClick(view));
        carNumberText.setOnClickListener(mainPageListener);
        lockButton.setOnClickListener(view -> onLockClick(view));
        unlockButton.setOnClickListener(view -> onUnlockClick(view));
        engineButton.setOnClickListener(view -> onEngineClick(view));
        closeSimulatorText.setOnClickListener(view -> onCloseSimulatorClick(view));
        // The null check keeps a single AirController if initEvents runs more than once.
        if (moreMenuHelper == null) {
            moreMenuHelper = new AirController(this);
        }
    }

    @Override
    protected void setLockState(boolean isLocked) {
        if (!isAdded()) return;
        // Lock and unlock selection are always opposite.
        lockButton.setSelected(isLocked);
        unlockButton.setSelected(!isLocked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car15_ctrl_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the helper exists only after initEvents.
        if (moreMenuHelper != null) {
            moreMenuHelper.release();
        }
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
        // Refreshed here so the more button matches the current preferences each time the page
        // returns.
        updateMoreButtonVisibility();
    }

    @Override
    protected void showEmptyViewPlaceholder() {
        // Resets every indicator to neutral values, including the front lamp and the large light
        // overlay.
        if (!isAdded()) return;
        setTailboxState(false);
        setDoorState(false, false, false, false);
        setLockState(true);
        setEngineLockState(false, true, "0");
        setMileage("0.0 Km");
        setAmbientTemp("0.0 ℃");
        setVoltage("0.0 V");
        setFrontLamp(false);
        setLightVisible(false);
    }

    // 按键震动反馈
    private void playFeedback() {
        // 50 ms vibration used after a connection result.
        VibrateUtils.vibrate(50);
    }
}
