/*
 * Wraps android.util.Log at each level, in a default-tag form and a caller-tag form, all gated by
 * one DEBUG flag.
 */
package com.dev.lei.utils;

import android.util.Log;

public class LogUtil {

    /**
     * While false, every method here returns without logging; setting it true sends output to
     * Logcat.
     */
    private static final boolean DEBUG = false;
    /**
     * Default tag for the untagged methods; the Tagged methods use their tag argument instead.
     */
    public static final String TAG = "weichelian";

    public static final void logVerbose(String log) {
        if (DEBUG) {
            Log.v(TAG, log);
        }
    }

    public static final void logVerboseTagged(String tag, String log) {
        if (DEBUG) {
            Log.v(tag, log);
        }
    }

    public static final void logDebug(String log) {
        if (DEBUG) {
            Log.d(TAG, log);
        }
    }

    public static final void logDebugTagged(String tag, String log) {
        if (DEBUG) {

            Log.d(tag, log);
        }
    }

    public static final void logInfo(String log) {
        if (DEBUG) {
            Log.i(TAG, log);
        }
    }

    public static final void logInfoTagged(String tag, String log) {
        if (DEBUG) {
            Log.i(tag, log);
        }
    }

    public static final void logWarn(String log) {
        if (DEBUG) {
            Log.w(TAG, log);
        }
    }

    public static final void logWarnTagged(String tag, String log) {
        if (DEBUG) {
            Log.w(tag, log);
        }
    }

    public static final void logError(String log) {
        if (DEBUG) {
            Log.e(TAG, log);
        }
    }

    public static final void logErrorTagged(String tag, String log) {
        if (DEBUG) {
            Log.e(tag, log);
        }
    }

}
