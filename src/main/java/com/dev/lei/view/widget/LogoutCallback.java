/*
 * Handles the logout response by calling logoutAndExit on both error and success, so the local
 * session ends whether or not the server request worked.
 */
package com.dev.lei.view.widget;

import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;

class LogoutCallback implements HttpCallback<Object> {
    final LeftMenuView leftMenuView;

    LogoutCallback(final LeftMenuView leftMenuView) {
        this.leftMenuView = leftMenuView;
    }

    @Override
    public void onError(int i, String s, Throwable throwable) {
        UserSession.getInstance().logoutAndExit();
    }

    @Override
    public void onSuccess(Object object, String resultDesc) {
        UserSession.getInstance().logoutAndExit();
    }
}
