/*
 * Settings screen with two Label51 switches taken from its layout. The base class calls the
 * setXxxSwitch hooks to show state, and the listeners it supplies handle toggles. Only the first
 * and second hooks change anything; the third and fourth are empty.
 */
package com.dev.lei.car4.ui;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.car4.R;
import com.dev.lei.view.base.BaseAppFuncAC;
import com.dev.lei.view.widget.Label51;

public class AppFuncAC extends BaseAppFuncAC {
    
    private Label51 newLabel;
    private Label51 queryLabel;
    public static void start() {
        ActivityUtils.startActivity(AppFuncAC.class);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_func;
    }
    
    @Override
    protected void setThirdSwitch(boolean isNight) {
    }
    
    @Override
    protected void setFirstSwitch(boolean isNight) {
        // Shown inverted: this switch is on when isNight is false, while the second switch follows
        // isNight directly.
        newLabel.setSwitchNoEvent(!isNight);
    }
    
    
    @Override
    protected void setFourthSwitch(boolean isNight) {
        
    }
    
    @Override
    protected void setSecondSwitch(boolean isNight) {
        queryLabel.setSwitchNoEvent(isNight);
    }
    
    @Override
    protected void initView() {
        // setFirstSwitch and setSecondSwitch dereference these fields, so they rely on initView
        // having run first.
        newLabel = (Label51) findView(R.id.lNew);
        queryLabel = (Label51) findView(R.id.lbQuery);
        setTitle2(getString(com.dev.lei.R.string.set_app));
        newLabel.setSwitchListener(restartOnChangeListener);
        queryLabel.setSwitchListener(autoSwitchListener);
    }
    
}
