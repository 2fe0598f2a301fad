/*
 * Resolves a device identifier, forwards events and parameters to the engine, and gates engine
 * start on a launch counter. loadDeviceId tries the stored id, then a backup id, and last derives
 * one from IdUtil's encoded value and saves it. reportEvent and init2 both call it. init2 hands
 * parameters to ParamSync and the engine, then calls checkAndStartPlugin, which consults
 * canRunPlugin before launchPlugin raises the counter. paramCache is shared by init2, updateParams
 * and getParam, and writers lock on the map itself.
 */
package com.baidu.mshield.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mshield.VersionChecker;
import com.baidu.mshield.ac.F;
import com.baidu.mshield.common.config.ParamSync;
import com.baidu.mshield.common.log.ErrorLogger;
import com.baidu.mshield.sharedpreferences.PrefsStore;
import com.baidu.mshield.utility.ErrorHandler;
import com.baidu.mshield.utility.IdUtil;
import com.baidu.mshield.x0.EngineImpl;
import com.baidu.sec.privacy.config.PrivacySwitch;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CoreManager {
    /**
     * Volatile so a value set on one thread is seen by readers on others.
     */
    public static volatile boolean enabled = false;
    /**
     * Writers and the lookup in getParam synchronize on this map instance.
     */
    public static final HashMap<String, String> paramCache = new HashMap<String, String>();

    public static String loadDeviceId(Context context) {
        try {
            PrefsStore prefsStore = PrefsStore.getInstance(context);
            String deviceId = prefsStore.getStoredId();
            // The stored id wins; the backup is read only when the stored id is null or empty.
            if (!TextUtils.isEmpty(deviceId))
                return deviceId;
            deviceId = prefsStore.getBackupId();
            if (!TextUtils.isEmpty(deviceId))
                return deviceId;
            deviceId = IdUtil.getEncodedId(context);
            if (TextUtils.isEmpty(deviceId))
                return "";
            // split takes a regex, so the pipe is escaped. "a|b" gives two parts and is
            // transformed. "a|b|c" or a value without a pipe skips the transform, so the raw
            // encoded value is returned and not saved.
            String[] sp = deviceId.split("\\|");
            if ((sp != null) && (sp.length == 2) && (!TextUtils.isEmpty(sp[0])) && (!TextUtils.isEmpty(sp[1]))) {
                // The second part is transformed with the first part's bytes as the other
                // argument. A null result means no id, so "" is returned.
                byte[] bs = F.getInstance().re(sp[1].getBytes(), sp[0].getBytes());
                if (bs == null)
                    return "";
                // The first part is kept as a prefix. Saving the id lets later calls return at the
                // first check.
                deviceId = sp[0] + ErrorHandler.encode(bs);
                prefsStore.saveId(deviceId);
            }
            return deviceId;
        } catch (Throwable t) {
            ErrorHandler.handle(t);
            return "";
        }
    }

    public static String reportEvent(Context context, String eventName, int eventType, String params) {
        try {
            // Type 0 sends nothing. canRunPlugin may itself send a crash log when the counter is
            // at its limit.
            if (eventType != 0 && canRunPlugin(context)) {
                if (TextUtils.isEmpty(params)) {
                    EngineImpl.getInstance(context).ice(eventName, eventType);
                } else {
                    EngineImpl.getInstance(context).ice(eventName, eventType, params);
                }
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
        // The device id is returned whether the event was forwarded, skipped or failed.
        return loadDeviceId(context);
    }

    public static void setPrivacyMode(boolean on) {
        try {
            PrivacySwitch.setEnabled(on);
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

    public static void setEnabled(boolean enabled) {
        CoreManager.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The plugin may run while the launch counter stays below the allowed maximum;
     * otherwise a crash log is sent. Errors while checking allow the run.
     */
    public static boolean canRunPlugin(Context context) {
        try {
            VersionChecker versionChecker = new VersionChecker(context);
            if (versionChecker.isEnabled()) {
                // Example: count 1 and maximum 3 returns true. Count 3 and maximum 3 sends crash
                // log 5 and returns false.
                int preVersion = versionChecker.getCount("4.2.6");
                int curVersion = versionChecker.getMaxCount();
                if (preVersion < curVersion)
                    return true;
                EngineImpl.getInstance(context).sendWMCrashLog(5);
            }
            // A checker that is not enabled also returns false.
            return false;
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
        // Reached only after an exception, so a failed check lets the plugin run.
        return true;
    }

    public static void init2(Context context, String authCode, String securityKey, HashMap<String, String> initParams, int... sdkVersion) {
        try {
            // The return value is discarded; the call resolves and possibly saves the id before
            // the engine receives credentials.
            loadDeviceId(context);
            IdUtil.getEncodedId(context);
            ParamSync.setParams(initParams);
            EngineImpl.getInstance(context).setSecurityVerifyInfo(authCode, securityKey, initParams);
            EngineImpl.getInstance(context).gpol();
            checkAndStartPlugin(context);
            // The cache is filled last, so getParam returns "" for these keys until this point. A
            // null map is skipped.
            if (initParams != null) {
                synchronized (paramCache) {
                    paramCache.putAll(initParams);
                }
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

    public static void updateParams(Context context, HashMap<String, String> data) {
        try {
            // A null or empty map does nothing: neither ParamSync nor the engine is called.
            if (data == null || data.size() == 0) {
                return;
            }
            // Forwarding happens inside the lock, so concurrent updates cannot interleave between
            // the cache and the forwarded copies.
            synchronized (paramCache) {
                Set<String> keys = data.keySet();
                for (String key : keys) {
                    paramCache.put(key, data.get(key));
                }
                ParamSync.updateParams(data);
                EngineImpl.getInstance(context).ud(data);
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

    public static String getParam(String param) {
        try {
            // Size is read outside the lock as a quick skip. A missing key gives "", but a key
            // mapped to null returns null.
            if (paramCache.size() > 0) {
                synchronized (paramCache) {
                    if (paramCache.containsKey(param)) {
                        return paramCache.get(param);
                    }
                }
            }
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }

        return "";
    }

    public static void checkAndStartPlugin(final Context context) {
        try {
            // canRunPlugin runs twice here, once for the log and once for the decision, and each
            // run can send a crash log.
            ErrorLogger.logMessage("canRunPlugin=" + canRunPlugin(context));
            if (!canRunPlugin(context)) {
                return;
            }
            launchPlugin(context);
        } catch (Throwable t) {
            ErrorHandler.handle(t);
        }
    }

    /**
     * Raises the launch counter while the engine starts and lowers it again after 30 seconds.
     */
    public static void launchPlugin(final Context context) {
        final VersionChecker versionChecker = new VersionChecker(context);
        // The counter is raised before engine init. If the process dies during init, the timer
        // never lowers it, and later canRunPlugin calls see the higher count.
        versionChecker.setCount("4.2.6", versionChecker.getCount("4.2.6") + 1);
        EngineImpl.getInstance(context).init(0, true);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The count is reread when the timer fires, so overlapping launches each subtract
                // one. Example: two launches raise it to 2, and both timers bring it back to 0.
                int currentCount = versionChecker.getCount("4.2.6");
                versionChecker.setCount("4.2.6", currentCount - 1);
            }
        };
        timer.schedule(task, 30000L);
    }
}
