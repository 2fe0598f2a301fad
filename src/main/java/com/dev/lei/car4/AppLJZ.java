/*
 * On application start, initializes AppManager with a new AppConfig, applies the stored night-mode
 * preference as the app-wide default before any activity is created, and stores itself in
 * BaseMainApplication.instance.
 */
package com.dev.lei.car4;

import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.utils.UserSession;

import navigation.AppManager;

import app.config.AppConfig;

public class AppLJZ extends BaseMainApplication {
    
    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.init(new AppConfig());
        boolean isDarkMode = UserSession.getInstance().isNightMode();
        AppCompatDelegate.setDefaultNightMode(isDarkMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        BaseMainApplication.instance = this;
        Log.d("NewModel",""+isDarkMode);
    }
}
