/*
 * Implements Navigator by starting this app's screens, so requests routed through AppManager reach
 * concrete activities without callers naming them. Every method ignores its Context argument. Some
 * start an activity class through ActivityUtils. Others call a static start helper on the target
 * screen and pass along the phone, flag or car id they received.
 */
package app.meta;

import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.car4.ui.AppFuncAC;
import com.dev.lei.car4.ui.CarListAC;
import com.dev.lei.car4.ui.LocationAC;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.car4.ui.RegisterAC;
import navigation.Navigator;

/**
 * app内页面跳转
 */
public class AppNavigator implements Navigator {

    @Override
    public void openLogin(Context context) {
        ActivityUtils.startActivity(LoginActivity.class);
    }

    @Override
    public void openLocation() {
        LocationAC.start();
    }

    @Override
    public void openFunctions(Context context) {
        AppFuncAC.start();
    }

    @Override
    public void openRegister(Context c, String phone, boolean isPhone) {
        RegisterAC.startRegister(phone, isPhone);
    }

    @Override
    public void openCarList(Context mContext, String newCarId) {
        CarListAC.startWithKey(newCarId);
    }

    @Override
    public void openMain(Context context) {
        ActivityUtils.startActivity(MainAC.class);
    }

}
