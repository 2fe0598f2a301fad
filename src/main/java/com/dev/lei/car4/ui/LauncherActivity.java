/*
 * Launcher screen that only supplies its layout to BaseLauncherAC.
 */
package com.dev.lei.car4.ui;

import com.dev.lei.car4.R;
import com.dev.lei.view.base.BaseLauncherAC;

public class LauncherActivity extends BaseLauncherAC {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }
}
