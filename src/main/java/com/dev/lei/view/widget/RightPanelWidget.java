package com.dev.lei.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.mode.bean.listener.RightPageState;

/**
 * 主页右侧弹出面板：显示车速、电量、车锁、温度、里程、引擎和控制盒状态
 */
public class RightPanelWidget implements RightPageState {
    private final PopupWindowHelper popupHelper;
    private final TextView speedText;
    private final TextView voltageText;
    private final TextView lockText;
    private final TextView tempText;
    private final TextView mileageText;
    private final TextView engineText;
    private final TextView boxText;

    public RightPanelWidget(Activity activity) {
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xcc000000);
        contentView.setPadding(pad, pad * 3, pad, pad);
        speedText = addItem(contentView, pad);
        voltageText = addItem(contentView, pad);
        lockText = addItem(contentView, pad);
        tempText = addItem(contentView, pad);
        mileageText = addItem(contentView, pad);
        engineText = addItem(contentView, pad);
        boxText = addItem(contentView, pad);
        contentView.setOnClickListener(v -> dismiss());
        popupHelper = new PopupWindowHelper(contentView);
        showSpeed("--");
        showVolleate("--");
        showLock("--");
        showTemp("--");
        showMilleage("--");
        showEngine("--");
        showBoxState("--");
    }

    private TextView addItem(LinearLayout parent, int pad) {
        TextView tv = new TextView(parent.getContext());
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, pad / 2, 0, pad / 2);
        parent.addView(tv);
        return tv;
    }

    public void show(View anchor) {
        if (!isShowing()) {
            popupHelper.showFromBack(anchor);
        }
    }

    public boolean isShowing() {
        return popupHelper.isShowing();
    }

    public void dismiss() {
        popupHelper.dismiss();
    }

    @Override
    public void showSpeed(String speed) {
        speedText.setText("车速: " + speed);
    }

    @Override
    public void showVolleate(String volleate) {
        voltageText.setText("电量: " + volleate);
    }

    @Override
    public void showLock(String locked) {
        lockText.setText("车锁: " + locked);
    }

    @Override
    public void showTemp(String temp) {
        tempText.setText("温度: " + temp);
    }

    @Override
    public void showMilleage(String mile) {
        mileageText.setText("里程: " + mile);
    }

    @Override
    public void showEngine(String state) {
        engineText.setText("引擎: " + state);
    }

    @Override
    public void showBoxState(String state) {
        boxText.setText("控制盒: " + state);
    }
}
