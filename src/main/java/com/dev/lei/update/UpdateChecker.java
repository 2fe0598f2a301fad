/*
 * Starts an update check through XUpdate using the HTTP service below, and skips it when checkTime
 * is set and the last saved check is too recent.
 */
package com.dev.lei.update;

import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.utils.UserSession;
import com.xuexiang.xupdate.XUpdate;

public class UpdateChecker {
    public static void checkUpdate(boolean manualCheck, boolean checkTime) {
        if (checkTime) {
            long checkUpdateTime = UserSession.getInstance().getCheckUpdateTime();
            long currentTimeMillis = System.currentTimeMillis();
            // Two hours equal 7,200,000 ms; a check saved 90 minutes ago (5,400,000 ms) is under
            // that, so the method returns without checking.
            long interval = 2 * 60 * 60 * 1000;
            if (currentTimeMillis - checkUpdateTime < interval) {
                return;
            }
        }

        XUpdate.newBuild(BaseMainApplication.getAppContext(), "update")
                .isWifiOnly(false)           // 是否仅在wifi下检查版本更新
                .isGet(true)
                .updateHttpService(new XUpdateHttpImpl(manualCheck))
                .update();
    }
}
