/*
 * Sets up the app process at startup: installs MultiDex and stores the instance for static access.
 * After that, in the main process only, it configures the utility libraries, lifecycle callbacks,
 * log and toast style, log directory, app settings and notification channel. Processes named
 * ":remote" or ":dexopt" return right after the instance is stored.
 */
package com.dev.lei.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.net.AppConfig;
import com.dev.lei.operate.AppInitializer;
import com.dev.lei.services.ServiceInitializer;
import com.dev.lei.utils.SystemUtil;

public class MainApplication extends Application {
    /**
     * Bound to the main looper, so any thread can post UI work through it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned at the start of onCreate; the static getters return null before that.
     */
    public static MainApplication instance = null;
    public static boolean isInitialized = false;

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * 这个方法取到的context一定要用applicationContext
     */
    public static Context getAppContext() {
        // Returns the Application object itself, a Context that lives as long as the process.
        return instance;
    }

    /**
     * 创建通知渠道
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String name = getString(R.string.app_name);
            // Notifications must use channel id "1" to land here; the check exists because
            // NotificationChannel is only available from Android O.
            NotificationChannel channel = new NotificationChannel("1", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("车辆状态通知");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Android reads the pattern as alternating wait and vibrate durations in ms, starting
            // with a wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so secondary dex files load before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.e("pid:", SystemUtil.getCurrentProcessName(this));
        if ((getPackageName() + ":remote").equals(SystemUtil.getCurrentProcessName(instance)))
            return;
        if ((getPackageName() + ":dexopt").equals(SystemUtil.getCurrentProcessName(instance)))
            return;
        Utils.init(this);
        ServiceInitializer.init(this);
        registerActivityLifecycleCallbacks(new AppActivityLifecycle());
        LogUtils.getConfig().setLogSwitch(AppConfig.DEBUG).setBorderSwitch(
                false).setSingleTagSwitch(
                false);
        // 0x80000000 is ARGB black at half opacity; toasts sit at the top, moved down by the h400
        // dimension.
        ToastUtils
                .getDefaultMaker()
                .setBgColor(0x80000000)
                .setTextColor(Color.WHITE)
                .setGravity(Gravity.TOP,
                        0,
                        (int) getResources().getDimension(R.dimen.h400));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty VM policy turns off every VM check, including the file URI exposure check
            // enforced from Android N.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        // A failure while setting up the log directory is printed and skipped, so the rest of
        // startup still runs.
        try {
            String dir = AppConstants.LOG_DIR;
            FileUtils.createOrExistsDir(dir);
            LogUtils.getConfig().setDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppInitializer.getInstance().apply(getApplicationContext(), AppInitializer.getInstance().getSetting());
        // 创建通知渠道
        createNotificationChannel();
    }

}
