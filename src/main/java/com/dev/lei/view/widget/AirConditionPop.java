/*
 * Runs an air-conditioning control popup for a car screen. initViews inflates the layout and wraps
 * it in a PopupWindowHelper, and bindViews wires each button to a fixed command code. sendCommand
 * asks the owning BaseCarFragment whether control is allowed before it passes the code to
 * setTemperature from AirPopBase. Incoming AirStatusEvent objects drive the display: temperature
 * text, fan level text and drawable level, button selection states and the seek bar position.
 * showAt calls init from AirPopBase before showing, and refresh drops the fragment and root view
 * references.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.AirModelSetActivity;

public class AirConditionPop extends AirPopBase {

    private View rootView;
    private ZLSeekBar seekBar;
    private TextView airInfoView, carModelView;

    private TextView onButton; //开启关闭
    private TextView autoButton; // 自动模式
    private TextView acButton; // 制冷
    private TextView csButton; // 除雪

    private TextView tempDownView; // 温度减少
    private TextView tempText; //温度文本
    private TextView tempUpView; // 温度增加

    private TextView flDownView; // 风量减少
    private TextView flView; // 风量图标
    private TextView flValueView; // 风量数值
    private TextView flUpView; // 风量增加

    private TextView nxhView; // 内循环
    private TextView wxhView;// 外循环


    /**
     * Created in initViews and used by hide and showAt, so hide only works once the popup has been
     * initialised.
     */
    private PopupWindowHelper popController;
    private BaseCarFragment fragment;

    public AirConditionPop(BaseCarFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    private void bindViews(View parent){

        //温度
        seekBar = rootView.findViewById(R.id.seekbar);
        onButton = rootView.findViewById(R.id.tv_on); // 开关
        airInfoView = rootView.findViewById(R.id.tv_air_info);
        autoButton = rootView.findViewById(R.id.tv_auto);
        tempDownView = rootView.findViewById(R.id.temp_down);
        tempText = rootView.findViewById(R.id.tv_air_temp);
        tempUpView = rootView.findViewById(R.id.temp_up);

        flDownView = rootView.findViewById(R.id.tv_fl_down);
        flView = rootView.findViewById(R.id.tv_fl);
        flValueView = rootView.findViewById(R.id.tv_fl_value);
        flUpView = rootView.findViewById(R.id.tv_fl_up);

        // 功能按钮
        acButton = rootView.findViewById(R.id.tv_ac);
        csButton = rootView.findViewById(R.id.tv_cs);
        nxhView = rootView.findViewById(R.id.tv_nxh);
        wxhView = rootView.findViewById(R.id.tv_wxh);
        carModelView = rootView.findViewById(R.id.tv_car_model);

        tempUpView.setOnClickListener(this::onTempUpClick);
        tempDownView.setOnClickListener(this::onTempDownClick);
        flUpView.setOnClickListener(this::onFlUpClick);
        flDownView.setOnClickListener(this::onFlDownClick);

        onButton.setOnClickListener(this::onOnClick);
        acButton.setOnClickListener(this::onAcClick);
        csButton.setOnClickListener(this::onCsClick);
        autoButton.setOnClickListener(this::onAutoClick);

        // 内外循环操作没有
        nxhView.setEnabled(false);
        wxhView.setEnabled(false);

        // Touch input is turned off on the bar, and its progress is set from status events through
        // updateTempSeekBar.
        seekBar.setCanTouch(false);

        carModelView.setOnClickListener(this::onCarModelClick);

    }

    private void onRootClick(View view){
        hide();
    }

    private void onSaveClick(View view){
        hide();
    }

    private void onAutoClick(View view){
        sendCommand(21);
    }

    private void onCarModelClick(View v){
        // Only a result of exactly 1 from the simple check closes the popup and opens the model
        // settings screen; any other result leaves the popup open.
        if (fragment.checkControlEnableSimple() == 1) {
            AirConditionPop.this.hide();
            AirModelSetActivity.startAirModelSet();
        }
    }

    private void onTempUpClick(View view) {
        sendCommand(3);
    }

    private void onTempDownClick(View view) {
        sendCommand(2);
    }

    private void onFlUpClick(View view) {
        sendCommand(10);
    }

    private void onFlDownClick(View view) {
        sendCommand(9);
    }

    private void onOnClick(View view){
        sendCommand(1);
    }

    private void onAcClick(View view){
        sendCommand(23);
    }

    private void onCsClick(View view){
        sendCommand(19);
    }

    private void sendCommand (int cmd) {
        // AppUtil.intToHex turns the command code into hex, which goes between a fixed prefix and
        // suffix. The whole string goes to the fragment's check rather than being sent from this
        // class.
        String testData = "241C08" + AppUtil.intToHex(cmd) + "0000000000000024";
        int can =fragment.checkControlEnable(testData);
        // Only results 1 and 2 pass the code on to setTemperature; any other result drops the
        // press with no feedback in this class.
        if (can == 1 || can == 2) {
            setTemperature(cmd);
        }
    }

    public void hide() {
        popController.dismiss();
    }

    public void showAt(View anchor) {
        // init runs on every showAt call, before the popup is shown from the anchor.
        init(anchor.getContext());
        popController.showFromBack(anchor);
    }

    @Override
    public void initViews(Context context) {
        rootView = View.inflate(context, R.layout.pop_air9, null);
        popController = new PopupWindowHelper(rootView);

        rootView.setOnClickListener(this::onRootClick);
        // The empty listener makes the content area consume its own clicks, so only taps outside
        // it reach the root listener that hides the popup.
        rootView.findViewById(R.id.ll_content).setOnClickListener(it ->{});
        rootView.findViewById(R.id.tv_save).setOnClickListener(this::onSaveClick);

        bindViews(rootView);
    }

    @Override
    protected void updateView(boolean isChecking, boolean autoOn) {

    }

    /**
     * Clamps the temperature to 15..32 and maps it linearly onto 0..1. For example, 24 gives (24 -
     * 15) / 17 ≈ 0.53, and 40 is clamped to 32 and gives 1.
     */
    private void updateTempSeekBar(float temp) {
        if (temp >= 32) {
            temp = 32;
        }
        if (temp <= 15) {
            temp = 15;
        }

        temp = temp - 15;
        float progress = (temp * 1.0f / 17);
        seekBar.setProgress(progress,false);
    }


    @Override
    void applySetting(AirSetBean bean) {
        // Shows the bean's toString text directly as the info line.
        airInfoView.setText(bean.toString());
    }

    @Override
    protected void updateState(boolean freezZl, boolean freezTj, boolean rebootDefrost) {}

    @Override
    protected void onPowerSet(boolean auto) {}

    @Override
    protected void onDefrostSet(boolean auto) {}

    @Override
    protected void onRecycleSet(boolean inner) {}


    @Override
    protected void onTempSet(int temp) {}

    @Override
    public void onStatusEvent(AirStatusEvent event) {
        // Returns early unless the isOn field from AirPopBase is set. From the next line on, isOn
        // is a local that holds the event's power state and shadows that field.
        if (!isOn) {
            return;
        }
        LogUtils.e("onAirStatus :" + event.toString());
        boolean isOn = event.isOn();
        // While the event reports power off, the temperature shows "--" and the fan value shows 0.
        tempText.setText(isOn ? event.getLeftTemp() : "--");
        int level = event.getAirStep();
        flValueView.setText(isOn ? (level + "") : "0");
        // img
        if (level >= 10) {
            level = 10;
        }
        // Only the drawable level is capped at 10, while the text above keeps the raw step, so a
        // step of 12 shows "12" with drawable level 10. Power off forces level 0.
        flView.getBackground().setLevel(isOn? level:0);

        onButton.setSelected(event.isOn());
        acButton.setSelected(event.isAc());
        csButton.setSelected(event.isCs());
        autoButton.setSelected(event.isAuto());

        // update temp progress
        updateTempSeekBar(event.getLeftTempI());

    }

    @Override
    public boolean isCarSupported() {
        return true;
    }

    @Override
    public void refresh() {
        // Clears the fragment and root view references but keeps popController. sendCommand and
        // onCarModelClick dereference fragment, so they must not run after this.
        fragment = null;
        rootView = null;
    }
}
