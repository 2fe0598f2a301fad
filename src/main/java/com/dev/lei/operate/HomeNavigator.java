package com.dev.lei.operate;

import android.app.Activity;
import android.content.Intent;

import com.dev.lei.app.MainActivity;
import com.dev.lei.app.MainActivityPop;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.mode.bean.CarType;

/**
 * 登录后/启动页进入主界面：按车型选择主界面。
 */
public class HomeNavigator {

    private HomeNavigator() {
    }

    private static Class<? extends Activity> mainClass() {
        if (CarType.isCar4()) {
            return MainAC.class;
        }
        if (CarType.isCar15() || CarType.isCar18()) {
            // 这两款的控车页通过左右面板显示状态
            return MainActivityPop.class;
        }
        return MainActivity.class;
    }

    /**
     * @param fromLauncher 启动页进入时由启动页自己 finish；否则（登录页）关闭调用页
     */
    public static void start(Activity from, boolean fromLauncher) {
        from.startActivity(new Intent(from, mainClass()));
        if (!fromLauncher) {
            from.finish();
        }
    }

    public static void navigate(Activity from, boolean fromLauncher) {
        start(from, fromLauncher);
    }
}
