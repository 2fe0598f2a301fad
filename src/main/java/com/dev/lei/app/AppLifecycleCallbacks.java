package com.dev.lei.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;

/**
 * 按可见页面数记录应用前后台状态（AppStatusManager）。
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            LogUtils.d("app foreground: " + activity.getClass().getSimpleName());
            AppStatusManager.getInstance().setStatus(AppStatusCode.STATUS_FOREGROUND);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            LogUtils.d("app background");
            AppStatusManager.getInstance().setStatus(AppStatusCode.STATUS_NONE);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
