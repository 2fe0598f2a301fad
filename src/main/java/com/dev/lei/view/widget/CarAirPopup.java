/*
 * An air-conditioning control popup for a car fragment. Its buttons, two temperature views and a
 * wind view become control commands sent through the fragment, and incoming AirStatusEvent data
 * redraws them. initViews inflates the layout, creates the popup helper and wires each control
 * through bindViews, and showPopup calls the base init before showing the popup full screen. When
 * a command is accepted, onTempSet steps the matching view at once and records startTime. Status
 * events that arrive within the next 3000 ms are ignored, so they do not overwrite the local
 * change.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.AirModelSetActivity;

public class CarAirPopup extends AirPopBase {
    private TextView versionView;
    private AirTemp13 leftTempView;
    private AirTemp13 rightTempView;
    private Car13Wind windView;
    private ImageView powerButton;
    private ImageView acButton;
    private ImageView autoButton;
    private ImageView ctrlButton;
    private ImageView setButton;
    /**
     * Time of the last local change in milliseconds. The value 0 means there has been none, so the
     * first status event is never suppressed.
     */
    private long startTime = 0;
    private BaseCarFragment fragment;
    private PopupWindowHelper popupHelper;
    private View rootView;

    public CarAirPopup(BaseCarFragment f) {
        super(f.getContext());
        this.fragment = f;
    }

    private void bindViews(View rootView) {
        versionView = rootView.findViewById(R.id.tv_air_version);
        leftTempView = this.rootView.findViewById(R.id.air_temp_l);
        rightTempView = this.rootView.findViewById(R.id.air_temp_r);
        windView = this.rootView.findViewById(R.id.air_wind);
        powerButton = this.rootView.findViewById(R.id.iv_air_on);
        acButton = this.rootView.findViewById(R.id.iv_ac);
        autoButton = this.rootView.findViewById(R.id.iv_auto);
        ctrlButton = this.rootView.findViewById(R.id.iv_ctrl);
        setButton = this.rootView.findViewById(R.id.iv_set);

        versionView.setOnClickListener(this::onVersionClick);
        // Draws an initial state from a blank AirStatusEvent. This must come after the
        // findViewById calls, because onStatusEvent writes to those views.
        onStatusEvent(new AirStatusEvent());
        setButton.setOnClickListener(this::onSetClick);
        leftTempView.setOnTempClickListener(this::onLeftTempChanged);
        rightTempView.setOnTempClickListener(this::onRightTempChanged);
        powerButton.setOnClickListener(this::onPowerClick);
        acButton.setOnClickListener(this::onAcClick);
        ctrlButton.setOnClickListener(this::onCtrlClick);
        autoButton.setOnClickListener(this::onAutoClick);
        windView.setOnWindClickListener(this::onWindChanged);
    }

    private void onRootClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onAutoClick(View view) {
        sendAirCommand(21);
    }

    private void onWindChanged(boolean up) {
        sendAirCommand(up ? 10 : 9);
    }

    private void onVersionClick(View view) {
        loadSettings();
    }

    private void onSetClick(View view) {
        // The settings screen opens only when the fragment's simple check returns 1; any other
        // result leaves the popup as it is.
        int code = fragment.checkControlEnableSimple();
        if (code == 1) {
            AirModelSetActivity.startAirModelSet();
        }
    }

    private void onLeftTempChanged(boolean up) {
        sendAirCommand(up ? 3 : 2);
    }

    private void onRightTempChanged(boolean up) {
        sendAirCommand(up ? 5 : 4);
    }

    private void onPowerClick(View view) {
        sendAirCommand(1);
    }

    private void onAcClick(View view) {
        sendAirCommand(23);
    }

    private void onCtrlClick(View view) {
        sendAirCommand(19);
    }

    /**
     * Builds the command by inserting AppUtil.intToHex(code) between a fixed prefix and suffix,
     * then hands it to fragment.checkControlEnable.
     */
    private void sendAirCommand(int code) {
        String airCmd = AppUtil.intToHex(code);
        String cmd = "241C08" + airCmd + "0000000000000024";
        int code1 = fragment.checkControlEnable(cmd);
        // Only results 1 and 2 apply the change locally through onTempSet. Any other result leaves
        // the views as they are until the next status event.
        if (code1 == 1 || code1 == 2) {
            onTempSet(code);
        }
    }

    @Override
    public boolean isCarSupported() {
        return true;
    }

    @Override
    public void onStatusEvent(AirStatusEvent airStatusEvent) {
        // Example: a temperature step at 10000 ms sets startTime to 10000, so events up to 12999
        // ms are dropped and an event at 13000 ms is applied.
        if (System.currentTimeMillis() - startTime < 3000) {
            return;
        }
        leftTempView.setTemp(airStatusEvent.getLeftTempI());
        rightTempView.setTemp(airStatusEvent.getRightTempI());

        // The AC, auto and ctrl icons show their selected state only while power is on, whatever
        // their own flags say.
        powerButton.setImageResource(airStatusEvent.isOn() ? R.drawable.car13_air_on_sel : R.drawable.car13_air_on_nor);
        acButton.setImageResource((airStatusEvent.isOn() && airStatusEvent.isAc()) ? R.drawable.car13_air_btn_ac_sel : R.drawable.car13_air_btn_ac_nor);
        autoButton.setImageResource((airStatusEvent.isOn() && airStatusEvent.isAuto()) ? R.drawable.car13_air_btn_auto_sel : R.drawable.car13_air_btn_auto_nor);
        ctrlButton.setImageResource((airStatusEvent.isOn() && airStatusEvent.isCtrl()) ? R.drawable.car13_air_btn_ctrl_sel : R.drawable.car13_air_btn_ctrl_nor);
        windView.setOn(airStatusEvent.isOn());
        windView.setStep(airStatusEvent.getAirStep());
    }

    public void dismiss() {
        popupHelper.dismiss();
    }

    /**
     * popupHelper and the views are assigned only in initViews, so they must exist before
     * showFromBack is reached.
     */
    public void showPopup(View anchor) {
        init(anchor.getContext());
        popupHelper.showFromBack(anchor);
    }

    @Override
    public void initViews(Context context) {
        rootView = View.inflate(Utils.getApp(), R.layout.car13_air, null);
        popupHelper = new PopupWindowHelper(rootView);
        rootView.setOnClickListener(this::onRootClick);
        // An empty click listener on the content panel consumes taps there, so only taps on the
        // surrounding root reach onRootClick and dismiss the popup.
        rootView.findViewById(R.id.ll_content).setOnClickListener(v -> {
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        this.bindViews(rootView);
    }

    @Override
    protected void onPowerSet(boolean flag) {

    }

    @Override
    protected void updateState(boolean isOn, boolean isAC, boolean isAUTO) {

    }

    @Override
    protected void updateView(boolean isOn, boolean isAC) {

    }

    @Override
    void applySetting(AirSetBean setBean) {
        versionView.setText(setBean.toString());
    }

    /**
     * Mirrors an accepted command on the views so the display changes without waiting for a status
     * event. Codes 2 and 3 step the left temperature down and up, codes 4 and 5 do the same for
     * the right one, and codes 9 and 10 step the wind. Other codes change nothing here.
     */
    @Override
    protected void onTempSet(int code) {
        // Lowering works for values from 18 to 127: 20 becomes 19, while 18 becomes 0. A value of
        // 0, or any value below 18, stays as it is, and startTime is not touched.
        if (code == 2) {
            int t = leftTempView.getTemp();
            if (t >= 18 && t <= 127) {
                if (t == 18) {
                    leftTempView.setTemp(0);
                } else {
                    leftTempView.setTemp(t - 1);
                }
                startTime = System.currentTimeMillis();
            }
        } else if (code == 3) {
            int t = leftTempView.getTemp();
            if (t == 0) {
                leftTempView.setTemp(18);
                startTime = System.currentTimeMillis();
            } else if (t < 35 && t >= 18) {
                leftTempView.setTemp(t + 1);
                startTime = System.currentTimeMillis();
            }
        } else if (code == 4) {
            int t = rightTempView.getTemp();
            if (t >= 18 && t <= 127) {
                if (t == 18) {
                    rightTempView.setTemp(0);
                } else {
                    rightTempView.setTemp(t - 1);
                }
                startTime = System.currentTimeMillis();
            }
        } else if (code == 5) {
            int t = rightTempView.getTemp();
            if (t == 0) {
                rightTempView.setTemp(18);
                startTime = System.currentTimeMillis();
            } else if (t < 35 && t >= 18) {
                rightTempView.setTemp(t + 1);
                startTime = System.currentTimeMillis();
            }
        } else if (code == 9) {
            // The wind step only moves between 0 and 7: lowering needs a step of at least 1, and
            // raising needs a step below 7.
            int s = windView.getStep();
            if (s >= 1) {
                windView.setStep(s - 1);
                startTime = System.currentTimeMillis();
            }
        } else if (code == 10) {
            int s = windView.getStep();
            if (s < 7) {
                windView.setStep(s + 1);
                startTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onRecycleSet(boolean recycle) {

    }

    @Override
    protected void onDefrostSet(boolean defrost) {

    }

    @Override
    public void refresh() {
        // Refreshing only drops the fragment and root view references through release.
        release();
    }

    public void release() {
        fragment = null;
        rootView = null;
    }
}
