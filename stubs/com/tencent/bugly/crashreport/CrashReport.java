// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport): the served SDK loads native code and
// reports to its own servers, neither of which is reached from here.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reporting for " + appId + " is not available here");
    }

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test! You can go to Bugly see more detail!");
    }
}
