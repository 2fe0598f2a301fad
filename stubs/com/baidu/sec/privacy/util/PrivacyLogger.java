// Stand-in for the Baidu security SDK (not served here): logs errors to logcat.
package com.baidu.sec.privacy.util;

import android.util.Log;

public class PrivacyLogger {

    private static final String TAG = "PrivacyLogger";

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
