/*
 * Bottom popup that drives a car's air conditioning, window and circulation controls through a
 * CarAirDelegate, and mirrors the delegate's status callbacks back onto its views. The constructor
 * builds the delegate with this object as its listener. onInit inflates the layout, creates the
 * PopupWindowHelper and binds all three tab panels, so it must run before attachPopup, resetPopup
 * or any status callback touches views. Button presses pass a control check on the fragment before
 * reaching the delegate. onAirStatus, onModeChanged and onPowerChanged repaint selection states,
 * texts and the window animation.
 */
package com.dev.lei.car4.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.app.delegate.CarAirDelegate;
import com.dev.lei.car4.R;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.AirModelSetActivity;
import com.dev.lei.view.widget.PopupWindowHelper;

public class AirControlPopup implements CarAirDelegate.AirControlListener {

    //温度调节
    private ImageView leftTempAdd;
    private ImageView leftTempSub;
    private ImageView rightTempAdd;
    private ImageView rightTempSub;
    private TextView leftTempText;
    private TextView rightTempText;
    /**
     * Unit labels beside each temperature; onAirStatus hides them whenever the reading is not a
     * number.
     */
    private TextView leftDwText;
    private TextView rightDwText;
    private ImageView airSpeedAdd;
    private ImageView airSpeedSub;
    /**
     * Its selected state is set from the last AirStatusEvent and decides which command onCtrlClick
     * sends.
     */
    private TextView airCtrlText;
    private TextView airSpeedText;
    private TextView airNoText;
    private TextView airAcText;
    private TextView airAutoText;
    private TextView airSpeedValueText;


    //车窗
    private ImageView windowGif;
    private Button windowUpButton;
    private Button windowDownButton;
    private TextView windowNoticeText;

    /**
     * Created once in the constructor; it receives every command and calls back into this
     * listener.
     */
    private CarAirDelegate airController;
    private BaseCarFragment carFragment;
    private View popView;
    /**
     * Created in onInit and null until then, so showing or dismissing the popup needs onInit to
     * have run first.
     */
    private PopupWindowHelper popupHelper;

    private TextView windowBtnText;
    private TextView cdoorBtnText;
    private TextView airBtnText;
    private LinearLayout cdoorLayout;
    private TextView airSetText;

    private LinearLayout windowLayout;
    private LinearLayout airLayout;

    /**
     * The fragment is kept for the control-permission checks made before each command; its context
     * is only used here to build the delegate.
     */
    public AirControlPopup(BaseCarFragment fg1) {
        super();
        airController = new CarAirDelegate(fg1.getContext(), this);
        carFragment = fg1;
    }


    //切换tab页
    private void onTabSelected(View v) {
        // Only the air and side-door headers are matched by id; any other view, including the
        // window header, selects the window panel. Afterwards exactly one header is selected and
        // one panel is visible.
        if (v.getId() == airBtnText.getId()) {
            airBtnText.setSelected(true);
            cdoorBtnText.setSelected(false);
            windowBtnText.setSelected(false);
            airLayout.setVisibility(View.VISIBLE);
            windowLayout.setVisibility(View.GONE);
            cdoorLayout.setVisibility(View.GONE);
        } else if (v.getId() == cdoorBtnText.getId()) {
            airBtnText.setSelected(false);
            cdoorBtnText.setSelected(true);
            windowBtnText.setSelected(false);
            airLayout.setVisibility(View.GONE);
            cdoorLayout.setVisibility(View.VISIBLE);
            windowLayout.setVisibility(View.GONE);
        } else {
            airBtnText.setSelected(false);
            cdoorBtnText.setSelected(false);
            windowBtnText.setSelected(true);
            airLayout.setVisibility(View.GONE);
            cdoorLayout.setVisibility(View.GONE);
            windowLayout.setVisibility(View.VISIBLE);
        }
    }


    //初始化空调布局
    private void bindAirViews(View windowView) {

        // Temperature views are looked up through the popView field and the rest through the
        // parameter; onInit passes popView, so both point to the same view tree.
        leftTempAdd = (ImageView) popView.findViewById(R.id.iv_l_temp_add);
        leftTempSub = (ImageView) popView.findViewById(R.id.iv_l_temp_sub);
        rightTempAdd = (ImageView) popView.findViewById(R.id.iv_r_temp_add);
        rightTempSub = (ImageView) popView.findViewById(R.id.iv_r_temp_sub);
        leftTempText = (TextView) popView.findViewById(R.id.tv_l_temp);
        rightTempText = (TextView) popView.findViewById(R.id.tv_r_temp);
        airSpeedValueText = (TextView) popView.findViewById(R.id.tv_air_info);
        airSpeedAdd = windowView.findViewById(R.id.air_speed_add);
        airSpeedText = windowView.findViewById(R.id.air_speed);
        airSpeedSub = windowView.findViewById(R.id.air_speed_sub);

        airNoText = windowView.findViewById(R.id.air_no);
        airAcText = windowView.findViewById(R.id.air_ac);
        airAutoText = windowView.findViewById(R.id.air_auto);


        leftTempAdd.setOnClickListener(this::onLeftTempUp);
        leftTempSub.setOnClickListener(this::onLeftTempDown);
        rightTempAdd.setOnClickListener(this::onRightTempUp);
        rightTempSub.setOnClickListener(this::onRightTempDown);
        airSpeedAdd.setOnClickListener(this::onSpeedUp);
        airSpeedSub.setOnClickListener(this::onSpeedDown);
        airNoText.setOnClickListener(this::onAirNoClick);
        airAcText.setOnClickListener(this::onAcClick);
        airAutoText.setOnClickListener(this::onAutoClick);
        // airCtrlText is looked up in onInit before this method runs, which is why its listener
        // can be attached here.
        airCtrlText.setOnClickListener(this::onCtrlClick);


    }

    private ImageView cdoorLeftIcon;
    private ImageView cdoorRightIcon;
    private Button doorLeftOnButton;
    private Button doorLeftOffButton;
    private Button doorRightOnButton;
    private Button doorRightOffButton;

    //车门布局
    private void bindDoorViews(View windowView) {

        cdoorLeftIcon = windowView.findViewById(R.id.cdoor_left);
        cdoorRightIcon = windowView.findViewById(R.id.cdoor_right);
        doorLeftOnButton = windowView.findViewById(R.id.door_left_on);
        doorLeftOffButton = windowView.findViewById(R.id.door_left_off);
        doorRightOnButton = windowView.findViewById(R.id.door_right_on);
        doorRightOffButton = windowView.findViewById(R.id.door_right_off);


        // Each button passes a fixed boolean to the delegate: the left pair drive setAcPower and
        // the right pair setAcCirculate, with On sending false and Off sending true.
        doorLeftOnButton.setOnClickListener(this::onLeftDoorOn);
        doorLeftOffButton.setOnClickListener(this::onLeftDoorOff);
        doorRightOnButton.setOnClickListener(this::onRightDoorOn);
        doorRightOffButton.setOnClickListener(this::onRightDoorOff);

    }

    //初始化车窗布局
    private void bindWindowViews(View popView) {

        windowGif = (ImageView) popView.findViewById(R.id.gif_window);
        windowUpButton = (Button) popView.findViewById(R.id.window_up);
        windowNoticeText = (TextView) popView.findViewById(R.id.tv_window_notice);
        windowDownButton = (Button) popView.findViewById(R.id.window_down);

        windowUpButton.setOnClickListener(this::onWindowUp);
        windowDownButton.setOnClickListener(this::onWindowDown);
    }

    //空调or通风
    private void onAcClick(View view) {
        sendAirCommand(0x17);
    }

    //自动功能
    private void onAutoClick(View view) {

        sendAirCommand(0x15);
    }

    //设置功能 空调 或者 通风
    private void onCtrlClick(View view) {
        boolean selected = airCtrlText.isSelected();
        // The selection comes from event.isCtrl() in onAirStatus, so the command sent here depends
        // on the last reported status: 0x20 when selected, 0x18 otherwise.
        sendAirCommand(selected ? 0x20 : 0x18);
    }

    //左侧温度 +
    private void onLeftTempUp(View view) {
        sendAirCommand(0x03);

    }

    //左侧温度 -
    private void onLeftTempDown(View view) {
        sendAirCommand(0x02);
    }

    //右侧温度 +
    private void onRightTempUp(View view) {
        sendAirCommand(0x05);

    }

    //右侧温度 -
    private void onRightTempDown(View view) {
        sendAirCommand(0x04);
    }

    //风量 增长
    private void onSpeedUp(View view) {
        sendAirCommand(0x0a);
    }

    //风量 散小
    private void onSpeedDown(View view) {
        sendAirCommand(0x09);
    }

    //空调开关
    private void onAirNoClick(View view) {
        //发送一个空调命令
        sendAirCommand(0x01);
    }

    private void onLeftDoorOn(View view) {
        airController.setAcPower(false);
    }

    private void onLeftDoorOff(View view) {
        airController.setAcPower(true);
    }

    private void onRightDoorOn(View view) {
        airController.setAcCirculate(false);
    }

    private void onRightDoorOff(View view) {
        airController.setAcCirculate(true);
    }

    //空白点击 隐藏自己
    private void onPopupDismiss(View view) {

        resetPopup();
    }

    //跳转空调设置界面
    private void onAirSetClick(View view) {
        // Opening settings needs checkControlEnableSimple to return exactly 1; the popup is
        // dismissed first so it is not left over the new screen.
        if (carFragment.checkControlEnableSimple() == 1) {
            resetPopup();
            AirModelSetActivity.startAirModelSet();
        }
    }

    //车窗升窗
    private void onWindowUp(View view) {
        // Window commands use the same check; any result other than 1 drops the press without
        // feedback.
        if (carFragment.checkControlEnableSimple() == 1) {
            airController.confirmWindow(true);
        }
    }

    //车窗降窗
    private void onWindowDown(View view) {
        if (carFragment.checkControlEnableSimple() == 1) {
            airController.confirmWindow(false);
        }
    }

    //发送空调命令，仅在状态为1或2时继续
    private void sendAirCommand(int airCommand) {
        // The instruction code is the fixed prefix 241C08, the hex text that AppUtil.toHex makes
        // from the command, then a fixed suffix; the fragment uses it to decide whether control is
        // allowed.
        String instructCode = "241C08" + AppUtil.toHex(airCommand) + "0000000000000024";
        int responseStatus = carFragment.checkControlEnable(instructCode);
        // Only statuses 1 and 2 let the command through; any other value returns before the
        // delegate is contacted. The delegate gets the raw int and an empty string, not the built
        // code.
        if (responseStatus != 1 && responseStatus != 2) return;
        airController.sendAirCommand(airCommand, "");
    }

    public void resetPopup() {
        popupHelper.dismiss();
    }

    @Override
    public void onInit(Context context) {
        // Inflated with a null parent; the whole view becomes the popup content handed to
        // PopupWindowHelper.
        popView = View.inflate(context, R.layout.pop_air, null);
        popupHelper = new PopupWindowHelper(popView);
        windowBtnText = (TextView) popView.findViewById(R.id.btn_window);
        windowNoticeText = (TextView) popView.findViewById(R.id.tv_window_notice);
        cdoorBtnText = (TextView) popView.findViewById(R.id.btn_cdoor);
        airBtnText = (TextView) popView.findViewById(R.id.btn_air);
        cdoorLayout = (LinearLayout) popView.findViewById(R.id.ll_cdoor);
        windowLayout = (LinearLayout) popView.findViewById(R.id.ll_window);
        airLayout = (LinearLayout) popView.findViewById(R.id.ll_air);
        leftDwText = (TextView) popView.findViewById(R.id.tv_left_dw);
        rightDwText = (TextView) popView.findViewById(R.id.tv_r_dw);
        airSetText = (TextView) popView.findViewById(R.id.air_set);
        airCtrlText = (TextView) popView.findViewById(R.id.air_ctrl);


        // A tap on the root, the area around the content panel, dismisses the popup.
        popView.setOnClickListener(this::onPopupDismiss);
        // The empty listener makes the content panel consume its own taps, so clicks inside it
        // never reach the root's dismiss handler.
        popView.findViewById(R.id.ll_content).setOnClickListener(v -> {
        });
        airSetText.setOnClickListener(this::onAirSetClick);

        //切换tab页
        airBtnText.setOnClickListener(this::onTabSelected);
        cdoorBtnText.setOnClickListener(this::onTabSelected);
        windowBtnText.setOnClickListener(this::onTabSelected);
        // Tab headers and airCtrlText must already be found here, because the bind methods attach
        // listeners to them.
        bindAirViews(popView);
        bindWindowViews(popView);
        bindDoorViews(popView);

    }


    @Override
    public void onStateRestored(boolean hasAirControl, boolean hasWindowControl, boolean hasCircleControl) {
        // The air header is hidden in every case; the window and side-door headers follow the
        // capability flags.
        airBtnText.setVisibility(View.GONE);
        windowBtnText.setVisibility(hasWindowControl ? View.VISIBLE : View.GONE);
        cdoorBtnText.setVisibility(hasCircleControl ? View.VISIBLE : View.GONE);

        //展示正确的布局

        if (hasWindowControl) {
            // The window panel wins when both are available; with neither, no header is selected
            // and panel visibility stays as it was.
            onTabSelected(windowBtnText);
        } else if (hasCircleControl) {
            onTabSelected(cdoorBtnText);
        }

    }

    @Override
    public void onWindowChanged(boolean open) {

    }

    public void attachPopup(View anchor) {
        // The delegate is initialised with the anchor's context on every show, before the popup
        // appears.
        airController.init(anchor.getContext());
        popupHelper.showFromBottom(anchor);
    }

    //循环模式
    @Override
    public void onModeChanged(boolean inner, boolean outer) {


        // inner picks the highlighted drawables for both side icons; each button pair keeps
        // exactly one member selected, the Off button when its flag is true.
        cdoorLeftIcon.setImageResource(inner ? com.dev.lei.R.drawable.cdoor_l_sel : com.dev.lei.R.drawable.cdoor_l_nor);
        cdoorRightIcon.setImageResource(inner ? com.dev.lei.R.drawable.cdoor_r_sel : com.dev.lei.R.drawable.cdoor_r_nor);
        doorLeftOnButton.setSelected(!inner);
        doorLeftOffButton.setSelected(inner);

        doorRightOnButton.setSelected(!outer);
        doorRightOffButton.setSelected(outer);

    }

    //窗户状态
    @Override
    public void onPowerChanged(boolean isPowerOn) {
        // true plays the up animation and false the down one.
        int animId = isPowerOn ? com.dev.lei.R.drawable.anim_w_up : com.dev.lei.R.drawable.anim_w_down;

        try {
            windowGif.setImageResource(animId);
            AnimationDrawable drawable = (AnimationDrawable) windowGif.getDrawable();
            // One-shot, so the animation stops on its last frame instead of looping; if the
            // drawable is not an AnimationDrawable the cast throws and the catch only prints it.
            drawable.setOneShot(true);
            drawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCirculateChanged(boolean outerCirculate) {

    }

    @Override
    public void onCommandSent(int command) {

    }

    @Override
    public void onAirSetLoaded(AirSetBean airSet) {
        if (airSet != null) {
            // The whole bean is shown through its toString in the info text; a null bean leaves
            // the text unchanged.
            airSpeedValueText.setText(airSet.toString());
        }
    }

    @Override
    public void onAirStatus(AirStatusEvent event) {
        LogUtils.e("onAirStatus :" + event.toString());
        boolean isOn = event.isOn();
        boolean isLeftNW;
        boolean isRightNW;

        if (isOn) {
            leftTempText.setText(event.getLeftTemp());
            rightTempText.setText(event.getRightTemp());

            // The degree sign is stripped so the value can be compared with the markers: "22℃"
            // becomes "22" and keeps its unit label visible, while "HI", "L0" or "--" hide it.
            String leftTemp = event.getLeftTemp().replaceAll("℃", "");
            String rightTemp = event.getRightTemp().replaceAll("℃", "");
            isLeftNW = "--".equals(leftTemp) || "L0".equals(leftTemp) || "HI".equals(leftTemp);
            isRightNW = "--".equals(rightTemp) || "L0".equals(rightTemp) || "HI".equals(rightTemp);

            // These overwrite the texts set just above, so the displayed temperature ends up
            // without the degree sign.
            leftTempText.setText(leftTemp);
            rightTempText.setText(rightTemp);
        } else {
            // With the AC reported off, both sides show placeholders and both unit labels are
            // hidden.
            leftTempText.setText("--");
            rightTempText.setText("--");
            isLeftNW = isRightNW = true;
        }

        leftDwText.setVisibility(isLeftNW ? View.INVISIBLE : View.VISIBLE);
        rightDwText.setVisibility(isRightNW ? View.INVISIBLE : View.VISIBLE);


        boolean isCtrl = event.isCtrl();
        airCtrlText.setSelected(isCtrl);

        // Fan speed reads 0 whenever the AC is reported off, whatever step the event carries.
        airSpeedText.setText(isOn ? event.getAirStep() + "" : "0");

        airNoText.setSelected(event.isOn());
        airAcText.setSelected(event.isAc());
        airAutoText.setSelected(event.isAuto());
    }

    //侧门开关状态
    public void updateDoorState(boolean leftOpen, boolean rightOpen) {
        // The door icons exist only after onInit, so calls made before it are ignored; the right
        // icon is bound in the same step as the left one it is checked through.
        if (cdoorLeftIcon != null) {
            cdoorLeftIcon.setSelected(leftOpen);
            cdoorRightIcon.setSelected(rightOpen);
        }
    }

    @Override
    public void release() {
        // Drops the fragment and root view references; the delegate and popup helper are kept.
        carFragment = null;
        popView = null;
    }
}
