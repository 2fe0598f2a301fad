/*
 * Calls UserSession's logoutAndExit when a logout request finishes, on success and on error alike,
 * so a failed server call still ends the local session.
 */
package com.dev.lei.view.ui;

import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;

class LogoutCallback implements HttpCallback<Object> {
    final SettingActivity activity;

    @Override
    public void onError(int errorCode, String error, Throwable e) {
        UserSession.getInstance().logoutAndExit();
    }

    @Override
    public void onSuccess(Object result, String successMsg) {
        UserSession.getInstance().logoutAndExit();
    }

    LogoutCallback(SettingActivity activity) {
        this.activity = activity;
    }
}
