/*
 * Builds a popup control panel with three tabbed sections (air, door, window) from one inflated
 * layout, wires every button to a handler, and repaints the air section from status events. Each
 * air button maps to a fixed numeric command that sendAirCommand wraps in a hex frame and hands to
 * the owning fragment; the panel applies it locally only when the fragment's check returns 1 or 2.
 * initViews must run before any other method, because it creates contentView, the
 * PopupWindowHelper in controller, and every view field. Tapping outside the content area
 * dismisses the popup through refresh2, and onCloseClick initialises and shows it anchored to the
 * bottom.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.AirModelSetActivity;

public class AirPopPanel extends AirPopBase {

    private TextView btnAir;
    private TextView btnCdoor;
    private TextView btnWindow;
    private LinearLayout llAir;
    private LinearLayout llCdoor;
    private LinearLayout llWindow;

    private TextView airAcBtn;
    private TextView airAutoBtn;
    private ImageView leftAddBtn;
    private ImageView leftSubBtn;
    private TextView leftTemp;
    private ImageView rightAddBtn;
    private ImageView rightSubBtn;
    private TextView rightTemp;
    private TextView airCsBtn;
    private TextView airNoBtn;
    private ImageView speedAddBtn;
    private ImageView speedSubBtn;
    private TextView speedText;
    private TextView windowUpBtn;
    private TextView windowDownBtn;
    private TextView doorLeftOn;
    private TextView doorLeftOff;
    private TextView doorRightOn;
    private TextView doorRightOff;

    private TextView airSetBtn;
    private TextView airInfo;

    private View contentView;
    /**
     * Created in initViews; refresh2 and onCloseClick dereference it, so neither may run before
     * the views exist.
     */
    private PopupWindowHelper controller;
    /**
     * Supplies the context and the permission checks used before any command is sent; refresh sets
     * it to null.
     */
    private BaseCarFragment fragment;

    public AirPopPanel(BaseCarFragment fragment){
        super(fragment.getContext());
        this.fragment =  fragment;
    }

    /**
     * Keeps exactly one tab selected and exactly one section visible. Any view whose id is neither
     * btnAir's nor btnCdoor's falls through to the window tab.
     */
    private void selectTab(View v){
        if(v.getId() == btnAir.getId()){
            btnAir.setSelected(true);
            btnCdoor.setSelected(false);
            btnWindow.setSelected(false);

            llAir.setVisibility(View.VISIBLE);
            llWindow.setVisibility(View.GONE);
            llCdoor.setVisibility(View.GONE);
        }else if(v.getId() == btnCdoor.getId()){
            btnAir.setSelected(false);
            btnCdoor.setSelected(true);
            btnWindow.setSelected(false);

            llAir.setVisibility(View.GONE);
            llCdoor .setVisibility(View.VISIBLE);
            llWindow.setVisibility(View.GONE);
        }else {
            btnAir.setSelected(false);
            btnCdoor.setSelected(false);
            btnWindow.setSelected(true);

            llAir.setVisibility(View.GONE);
            llCdoor.setVisibility(View.GONE);
            llWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the temperature, fan-speed and mode controls and sends each click to a handler that
     * issues one fixed air command.
     */
    private void bindAirViews(View view) {
        leftAddBtn =  view.findViewById(R.id.air_left_add);
        leftSubBtn = view.findViewById(R.id.air_left_sub);
        leftTemp = view.findViewById(R.id.air_left_temp);

        speedAddBtn = view.findViewById(R.id.air_speed_add);
        speedText =view.findViewById(R.id.air_speed);
        speedSubBtn = view.findViewById(R.id.air_speed_sub);

        rightAddBtn = view.findViewById(R.id.air_right_add);
        rightSubBtn = view.findViewById(R.id.air_right_sub);
        rightTemp = view.findViewById(R.id.air_right_temp);

        airNoBtn =  view.findViewById(R.id.air_no);
        airAcBtn = view.findViewById(R.id.air_ac);
        airCsBtn = view.findViewById(R.id.air_cs);
        airAutoBtn = view.findViewById(R.id.air_auto);
        leftAddBtn .setOnClickListener(v->onLeftAddClick(v));
        leftSubBtn .setOnClickListener(v->onLeftSubClick(v));
        speedAddBtn .setOnClickListener(v->onSpeedAddClick(v));
        speedSubBtn .setOnClickListener(v->onSpeedSubClick(v));
        rightAddBtn .setOnClickListener(v->onRightAddClick(v));
        rightSubBtn .setOnClickListener(v->onRightSubClick(v));

        airNoBtn .setOnClickListener(v->onNoClick(v));
        airAcBtn .setOnClickListener(v->onAcClick(v));
        airCsBtn .setOnClickListener(v->onCsClick(v));
        airAutoBtn .setOnClickListener(v->onAutoClick(v));
    }


    private void bindDoorViews(View view) {
        doorLeftOn =  view.findViewById(R.id. door_left_on);
        doorLeftOff = view.findViewById(R.id.door_left_off);
        doorRightOn = view.findViewById(R.id.door_right_on);
        doorRightOff = view.findViewById(R.id.door_right_off);
        doorLeftOn .setOnClickListener(v->onLeftDoorOnClick(v));
        doorLeftOff .setOnClickListener(v->onLeftDoorOffClick(v));
        doorRightOn .setOnClickListener(v->onRightDoorOnClick(v));
        doorRightOff .setOnClickListener(v->onRightDoorOffClick(v));
    }


    private void bindWindowViews(View view) {
        windowUpBtn =  view.findViewById(R.id.window_up);
        windowDownBtn = view.findViewById(R.id.window_down);

        windowUpBtn .setOnClickListener(v->onWindowUpClick(v));
        windowDownBtn .setOnClickListener(v->onWindowDownClick(v));
    }


 
    /**
     * Reached only by taps on the dimmed area around ll_content, so a tap outside the panel closes
     * it.
     */
    private void onRootClick(View v){
        refresh2();
    }

    /**
     * Launches the settings screen only when the simple check returns 1. The popup is dismissed
     * first so it is not left open behind the new screen.
     */
    private void  onAirSetClick(View view){
        int ret = fragment.checkControlEnableSimple();
        if(ret==1){
            refresh2();
            AirModelSetActivity.startAirModelSet();
        }

    }
    private void onAcClick(View view) {
        sendAirCommand(23);

    }
    private void onCsClick(View view) {
        sendAirCommand(19);
    }
    private void onAutoClick(View view) {
        sendAirCommand(21);

    }
    private void onLeftAddClick(View view) {
        sendAirCommand(3);

    }
    private void onLeftSubClick(View view) {
        sendAirCommand(2);

    }
    private void onSpeedAddClick(View view) {
        sendAirCommand(10);

    }
    private void onSpeedSubClick(View view) {
        sendAirCommand(9);
    }
    private void onRightAddClick(View view) {
        sendAirCommand(5);
    }
    private void onRightSubClick(View view) {
        sendAirCommand(4);

    }
    private void onNoClick(View view) {
        sendAirCommand(1);

    }
    /**
     * The door buttons call the base class defrost and recycle setters: the left pair calls
     * setDefrost, the right pair calls setRecycle, and each "off" button passes true.
     */
    private void onLeftDoorOnClick(View view) {
        setDefrost(false);
    }
    private void onLeftDoorOffClick(View view) {
        setDefrost(true);
    }
    private void onRightDoorOnClick(View view) {
        setRecycle(false);

    }
    private void onRightDoorOffClick(View view) {
        setRecycle(true);

    }
    /**
     * The window buttons use the simple check and accept only 1, while sendAirCommand also accepts
     * 2. On success they call togglePower with true for up and false for down.
     */
    private void onWindowUpClick(View view) {
        int ret = fragment.checkControlEnableSimple();
        if(ret==1){
            togglePower(true);
        }
    }
    private void onWindowDownClick( View view) {
        int ret = fragment.checkControlEnableSimple();
        if(ret==1){
            togglePower(false);
        }
    }

    
    /**
     * The frame is a fixed prefix, then the command in the hex form produced by AppUtil.toHex,
     * then a fixed suffix. For example, onAcClick places the hex form of 23 between them. The
     * fragment's checkControlEnable decides whether the command may go out; only results 1 or 2
     * lead to setTemperature receiving the same raw command number.
     */
    private void sendAirCommand(int command) {
        String hexCode =  "241C08"+ AppUtil.toHex(command)+"0000000000000024";
        int ret = fragment.checkControlEnable(hexCode);
        if(ret == 1 || ret == 2){
            setTemperature(command);
        }
    }


    /**
     * Only dismisses the popup; the views and field references stay intact, so the panel can be
     * shown again.
     */
    public void refresh2(){
        controller.dismiss();
        
    }

    @Override
    public void initViews(Context context) {

        // The layout is inflated without a parent because the whole tree is handed to
        // PopupWindowHelper rather than added to an existing view.
        contentView =  View.inflate(context, R.layout.pop_air26, null);
        controller = new PopupWindowHelper(contentView);

        btnWindow = contentView.findViewById(R.id.btn_window);
        btnCdoor = contentView.findViewById(R.id.btn_cdoor);
        btnAir = contentView.findViewById(R.id.btn_air);

        llCdoor= contentView.findViewById(R.id.ll_cdoor);
        llWindow = contentView.findViewById(R.id.ll_window);
        llAir = contentView.findViewById(R.id.ll_air);

        airSetBtn = contentView.findViewById(R.id.air_set);
        airInfo = contentView.findViewById(R.id.tv_air_info);

        contentView.setOnClickListener(v -> onRootClick(v));
        // A clickable inner layout consumes its own taps, so taps inside the panel never reach the
        // root listener that dismisses the popup.
        contentView.findViewById(R.id.ll_content).setOnClickListener(v -> {});

        airSetBtn.setOnClickListener(v -> onAirSetClick(v));
        btnAir.setOnClickListener(v -> selectTab(v));
        btnCdoor.setOnClickListener(v -> selectTab(v));
        btnWindow.setOnClickListener(v -> selectTab(v));

        // The binders need contentView to be inflated already, because every lookup is made inside
        // it.
        bindAirViews(contentView);
        bindWindowViews(contentView);
        bindDoorViews( contentView);


    }

    @Override
    protected void onDefrostSet(boolean enabled) {

    }

    @Override
    protected void updateView(boolean top, boolean power) {

    }

    @Override
    protected void onRecycleSet(boolean enabled) {

    }



    @Override
    protected void onTempSet(int temp) {

    }

    @Override
    protected void onPowerSet(boolean enabled) {
    }

    /**
     * Drops the fragment and root view references. After this call, any handler that reads
     * fragment must not run.
     */
    @Override
    public void refresh() {
        fragment = null;
        contentView = null;
    }

    @Override
    void applySetting(AirSetBean setBean) {
        // A null bean leaves the previous info text unchanged; otherwise the bean's toString
        // output is shown as is.
        if(setBean!=null){
            airInfo.setText(setBean.toString());
        }
    }

    /**
     * Shows only the tab buttons whose section is enabled. It then selects the first enabled one
     * in the order air, window, door. If none are enabled, the current selection stays as it was.
     */
    @Override
    protected void updateState(boolean isAir, boolean isWindow, boolean isCdoor) {
        btnAir.setVisibility(isAir ? View.VISIBLE : View.GONE);
        btnWindow.setVisibility(isWindow ? View.VISIBLE : View.GONE);
        btnCdoor.setVisibility(isCdoor ? View.VISIBLE : View.GONE);

        if(isAir){
            selectTab(btnAir);
        }else if(isWindow){
            selectTab(btnWindow);
        }else if(isCdoor){
            selectTab(btnCdoor);
        }
    }

    @Override
    public void onStatusEvent(AirStatusEvent event) {
        // isOn comes from the base class; events that arrive while it is false leave the views
        // untouched.
        if(isOn){
            LogUtils.e("onAirStatus :"+event.toString());
            // When the air is off, both temperatures read "--", the speed reads "0", and the
            // adjust and mode buttons are disabled. airNoBtn is never disabled, so it stays usable
            // to switch the air back on. Selection states follow the event flags whether the air
            // is on or off.
            boolean b = event.isOn();
            leftTemp.setText(b ? event.getLeftTemp() : "--");
            rightTemp.setText(b ? event.getRightTemp() : "--");
            speedText.setText(b ? event.getAirStep() + "" : "0");
            airNoBtn.setSelected(event.isOn());
            airAcBtn.setSelected(event.isAc());
            airCsBtn.setSelected(event.isCs());
            airAutoBtn.setSelected(event.isAuto());
            leftAddBtn.setEnabled(b);
            leftSubBtn.setEnabled(b);
            speedAddBtn.setEnabled(b);
            speedSubBtn.setEnabled(b);
            rightAddBtn.setEnabled(b);
            rightSubBtn.setEnabled(b);
            airAcBtn.setEnabled(b);
            airCsBtn.setEnabled(b);
            airAutoBtn.setEnabled(b);
        }
    }

    /**
     * Initialises the panel with the clicked view's context and then shows the popup anchored at
     * the bottom of that view.
     */
    public void onCloseClick(View view) {
        init(view.getContext());
        controller.showFromBottom(view);
    }
}
