/*
 * Holds one process-wide status code in a lazily created singleton; the code starts as
 * STATUS_NONE, callers change it with setStatus or by writing the public field, and isBackground
 * is true only while it still equals STATUS_NONE.
 */
package com.dev.lei.app;

import android.util.Log;

/**
 * @Description 应用状态管理器
 */
public class AppStatusManager {
    private static AppStatusManager instance;

    public int status = AppStatusCode.STATUS_NONE;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public boolean isBackground() {
        return getStatus() == AppStatusCode.STATUS_NONE;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("AppStatusManager", "AppStatusManager:finalize");
    }
}
