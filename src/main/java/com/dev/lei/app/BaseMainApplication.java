/*
 * Sets up process-wide services: onCreate stores the static instance, stops early in the :remote
 * and :dexopt processes, then prepares storage, utilities, logging, toast style and the
 * notification channel. BLE listeners, the foreground watcher and widget binding wait in
 * initAppServices until the protocol is accepted. BLE events are filtered to the session's current
 * MAC and passed to the shared BleCommandController and the widget.
 */
package com.dev.lei.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.Language;
import com.dev.lei.net.AppConfig;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.CarNetDataOperate;
import com.dev.lei.operate.LanguageManager;
import com.dev.lei.utils.SystemUtil;
import com.dev.lei.utils.ProtocolPrefs;
import com.dev.lei.utils.UserSession;
import com.tencent.mmkv.MMKV;
import com.rennefen.zl.widget.AppWidgetUtil;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleLogger;
import com.rennefen.zllib.ble.ZLBleState;

import java.io.File;
import java.util.List;

public class BaseMainApplication extends Application {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned at the start of onCreate; getInstance and getAppContext return null before that.
     */
    public static BaseMainApplication instance = null;
    public static boolean debugMode = false;
    /**
     * Makes a second initAppServices call a no-op, so the forever-observers below are registered
     * at most once per process.
     */
    private boolean initialized = false;

    public static BaseMainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * These observers are never removed, so they stay active for the life of the process.
     */
    private void initBleObservers() {
        ZLBleLogger.INSTANCE.init(this);
        ZLBleEvent event = ZLBleEvent.INSTANCE;
        event.getBleState().observeForever(this::onBleStateChanged);
        // Raw bytes and hex of a frame reach the command controller only when the frame's MAC
        // equals the session's current MAC; other devices' frames are dropped.
        event.getBleData().observeForever(data -> {
            if (data.getMac().equals(UserSession.getInstance().getMacAddress())) {
                BleCommandController.getInstance().onBleDataReceived(data.getBytes(), data.getHex());
            }
        });
        event.getBleLogUser().observeForever(log -> {
            Log.d("BLE USER LOG", log.getMac() + " " + log.getStr());
            ZLBleLogger.INSTANCE.log(log.getMac() + "|" + log.getStr());
        });
        // When the library maps a terminal number to a MAC, that MAC is written into the current
        // car's Bluetooth entry, its NFC entry, or both, whichever has that terminal number, and
        // the car is passed back to setCurrentCar.
        event.getMFindMacByTer().observeForever(param -> {
            CarInfoBean car = UserSession.getInstance().getCurrentCar();
            BluetoothBean bt = car.getBluetooth();
            BluetoothBean btNFC = car.getBtNfc();
            if (bt != null && bt.getTerminalNo().equals(param.getTer())) {
                bt.setMacAddress(param.getMac());
            }

            if (btNFC != null && btNFC.getTerminalNo().equals(param.getTer())) {
                btNFC.setMacAddress(param.getMac());
            }
            UserSession.getInstance().setCurrentCar(car);
        });
    }


    /**
     * Only the current car's MAC counts; its connection flag drives the controller's boot
     * scheduling and the widget's connection indicator.
     */
    private void onBleStateChanged(ZLBleState state) {
        if (state.getMac().equals(UserSession.getInstance().getMacAddress())) {
            BleCommandController.getInstance().scheduleBoot(state.getConn());
            AppWidgetUtil.INSTANCE.updateBleConnState(this, state.getConn());
        }
    }

    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = getString(R.string.app_name);
        String channelId = "1";//设置ID
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);//创建channel
        channel.setDescription("车辆状态通知");//设置描述
        channel.enableLights(true);//开启提示灯
        channel.setLightColor(Color.RED);//设置提示灯颜色
        channel.enableVibration(true);//开启提示振动
        long[] vibrationPattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
        channel.setVibrationPattern(vibrationPattern);//设置震动频率
        notificationManager.createNotificationChannel(channel);//创建通知渠道
    }

    /**
     * The base context is wrapped by LanguageManager before attaching, so resources resolve in the
     * chosen language from the first lookup; MultiDex.install then loads the secondary dex files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageManager.wrapContext(base));
        MultiDex.install(this);
    }

    public void initAppServices() {
        if (initialized) {
            return;
        }
        initialized = true;
        initBleObservers();
        // ProcessLifecycleOwner reports the whole app entering foreground (onStart) and background
        // (onStop), not single activities; sEnabledFlag is true between the two.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                AppConstants.sEnabledFlag = true;
                CarNetDataOperate.getInstance().refreshIfReady();
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                AppConstants.sEnabledFlag = false;
            }
        });
        AppWidgetUtil appWidgetUtil = AppWidgetUtil.INSTANCE;
        appWidgetUtil.bindWidgetService(this, new CarWidgetServiceImpl());
        appWidgetUtil.setWidgetUpdateWorker(this);
    }

    public List<Language> getLanguages() {
        return LanguageManager.getInstance().getLanguages();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LanguageManager.getInstance().setLanguages(getLanguages());
        Log.e("pid:", SystemUtil.getCurrentProcessName(instance));
        // Processes named package:remote or package:dexopt return here, so MMKV, the utilities,
        // the notification channel and the BLE services are not set up in them.
        if ((getPackageName() + ":remote").equals(SystemUtil.getCurrentProcessName(instance)) ||
                (getPackageName() + ":dexopt").equals(SystemUtil.getCurrentProcessName(instance))) {
            return;
        }
        // 初始化全局变量
        MMKV.initialize(this);
        Utils.init(this);
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        // Logging follows AppConfig.debugMode, not this class's own debugMode field; borders and
        // single-tag output are turned off.
        LogUtils.getConfig()
                .setLogSwitch(AppConfig.debugMode)// 设置log总开关，默认开
                .setBorderSwitch(false)
                // 输出日志是否带边框开关，默认开
                .setSingleTagSwitch(false); // 一条日志仅输出一个tag，默认开


        // 设置toast

        ToastUtils.getDefaultMaker()
                .setBgColor(0x80000000)
                .setTextColor(Color.WHITE)
                .setGravity(Gravity.TOP, 0, (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.h400));


        // Installs a VmPolicy with no checks enabled, replacing any VM-level StrictMode detection
        // set earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //应用内Feedback日志存放目录
        try {
            // Log files go to the CARLINK_PREFIX folder under internal storage; a failure is
            // printed and startup goes on without changing the log directory.
            File file = new File(getFilesDir(), AppConstants.CARLINK_PREFIX);
            FileUtils.createOrExistsDir(file);
            LogUtils.getConfig().setDir(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        createNotificationChannel();
        // Without accepted consent no BLE observers or widget binding exist; the consent flow has
        // to call initAppServices itself, or they start only on a later launch.
        if (ProtocolPrefs.isProtocolAccepted()) {
            initAppServices();
        }
    }

}
