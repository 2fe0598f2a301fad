/*
 * Tells whether the first entry of a server version list is newer than the installed app by
 * comparing the first three numeric parts of both version names.
 */
package com.dev.lei.util;

import com.blankj.utilcode.util.AppUtils;
import com.dev.lei.mode.bean.UpgradeVersion;

import java.util.List;

/**
 * @description 版本判断
 */
public class VersionUtil {
    /**
     * 判断是否有新版本（只判断前3位）
     *
     * @return true代表有新版本
     */
    public static boolean hasNewVersion(List<UpgradeVersion> list) {
        boolean has = false;
        try {
            String v = list.get(0).getVersion();
            // Dots are turned into commas before splitting, so "1.2.10" becomes the parts 1, 2 and
            // 10.
            v = v.replace(".", ",");
            String[] vs = v.split(",");
            String version = AppUtils.getAppVersionName();
            version = version.replace(".", ",");
            String[] local = version.split(",");
            int len = 3;
            int json, app;
            // The first part that differs decides. Server 1.2.10 against app 1.2.9 is newer at the
            // third part, while app 1.3.0 against server 1.2.9 stops at the second part with
            // false.
            for (int i = 0; i < len; i++) {
                json = Integer.parseInt(vs[i]);
                app = Integer.parseInt(local[i]);
                // 前3位版本服务器大于本地版本
                if (app < json) {
                    has = true;
                    break;
                } else if (app != json) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return has;
    }
}
