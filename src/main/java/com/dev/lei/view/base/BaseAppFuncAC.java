/*
 * Backs an app settings screen with four toggle switches whose state lives in the user session.
 * initData seeds each switch from the stored value through abstract setters that subclasses bind
 * to their own views. The protected listeners, which subclasses attach, write changes back to the
 * session. For car color and control right they also post an EventBus event so other screens can
 * react.
 */
package com.dev.lei.view.base;

import android.widget.CompoundButton;

import com.blankj.utilcode.util.AppUtils;
import com.dev.lei.mode.event.ChangeCarColorEvent;
import com.dev.lei.mode.event.ChangeCarControlRightEvent;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseAppFuncAC extends BaseActivity {

    protected final CompoundButton.OnCheckedChangeListener autoSwitchListener = (compoundButton, checked) -> UserSession.getInstance().setShowQuery(checked);
    //夜间
    protected final CompoundButton.OnCheckedChangeListener restartOnChangeListener = (compoundButton, checked) -> {
        // Stores the inverse of the switch state, then asks whether to relaunch; the value is
        // saved whether or not the user confirms the restart.
        UserSession.getInstance().setNightMode(!checked);
        DialogHelper.getInstance().showMessageWithListener(
                "该设置需要重启APP，是否现在重启？",
                (dialog, which) -> AppUtils.relaunchApp(true)
        );
    };
    protected final CompoundButton.OnCheckedChangeListener carColorListener = (compoundButton, checked) -> {
        // Car color is kept as an int: checked maps to 1 and unchecked to 0, and initData reads it
        // back by comparing with 1.
        UserSession.getInstance().setCarColor(checked ? 1 : 0);
        EventBus.getDefault().post(new ChangeCarColorEvent());
    };
    //控车权限
    protected final CompoundButton.OnCheckedChangeListener controlRightListener = (compoundButton, checked) -> {
        UserSession.getInstance().setRightControl(checked);
        EventBus.getDefault().post(new ChangeCarControlRightEvent());
    };

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setFirstSwitch(UserSession.getInstance().isNightMode());
        setSecondSwitch(UserSession.getInstance().isShowQuery());
        setThirdSwitch(UserSession.getInstance().getCarColor() == 1);
        setFourthSwitch(UserSession.getInstance().isRightControl());
    }

    protected abstract void setFirstSwitch(boolean isOn);

    protected abstract void setSecondSwitch(boolean isOn);

    protected abstract void setThirdSwitch(boolean isOn);

    protected abstract void setFourthSwitch(boolean isOn);
}
