/*
 * Starts the app's third-party services: analytics and social-sharing keys, optional crash
 * reporting, vendor push channels, the update library and push device-id binding. initSdks runs
 * these in a fixed order, and its push callback stores the device id in UserSession and sends it
 * on. initX5Settings applies the web engine settings and then schedules a second send of the push
 * id two seconds later on the main handler, so the id is sent again once the UI is up.
 */
package com.dev.lei.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.net.AppConfig;
import com.dev.lei.utils.UserSession;
import com.belvonix.lib_push.PushUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.xuexiang.xupdate.XUpdate;

import java.util.HashMap;
import java.util.Map;

public class ServiceStarter {

    /**
     * Registers the device with the cloud push service; the callback result is only logged, and
     * nothing else waits on it.
     */
    private static void initCloudPush(Context context) {

        CloudPushService service = PushServiceFactory.getCloudPushService();

        service.setLogLevel(2);

        service.register(context, new CommonCallback() {

            @Override
            public void onSuccess(String response) {

                LogUtils.e("init cloudchannel success");

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

                LogUtils.e("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);

            }

        });

    }

    /**
     * Any exception from the settings call is printed and swallowed, and postDelayedInit is
     * skipped in that case.
     */
    public static void initX5Settings(Activity activity) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
            postDelayedInit(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * PushServiceFactory.init runs first, so the push service exists before the vendor channel
     * registrations that follow. The XUpdate library is also initialised here on the application
     * context.
     */
    private static void initPushChannels(Application context) {
        PushServiceFactory.init(context);

        // 注册到华为推送
        HuaWeiRegister.register(context);

        // 注册到vivo推送
        VivoRegister.register(context);

        // The Xiaomi and Oppo registrations read their credentials from string resources.
        MiPushRegister.register(context, context.getString(R.string.xiaomi_id), context.getString(R.string.xiaomi_key));

        OppoRegister.register(context, context.getString(R.string.oppo_key), context.getString(R.string.oppo_secret));

        XUpdate.get().init(context);

    }


    /**
     * Expects a context whose getApplicationContext() is the Application, because initPushChannels
     * casts it.
     */
    public static void initSdks(Context context) {

        String appName = context.getString(R.string.app_name);
        String umKey = context.getString(R.string.umKey);

        // preInit is called with the same key and app name before the full init below.
        UMConfigure.preInit(context, umKey, appName);

        //友盟初始化
        UMConfigure.init(context.getApplicationContext(), umKey, appName, UMConfigure.DEVICE_TYPE_PHONE, "secret");

        UMConfigure.setLogEnabled(AppConfig.debugMode);
        Log.d("initWithAgreement", "initWithAgreement:umKey" + umKey);
        PlatformConfig.setWeixin(AppConfig.getWxId(), AppConfig.getWxServer());
        PlatformConfig.setQQZone(AppConfig.getQqId(), AppConfig.getQqServer());

        String buglyId = AppConfig.getBuglyId();
        // Crash reporting starts only when a Bugly id is configured; a null or empty id skips it.
        if (!StringUtils.isEmpty(buglyId)) {
            CrashReport.initCrashReport(context.getApplicationContext(), buglyId, false);
        }

        initPushChannels((Application) context.getApplicationContext());

        // The device id arrives through this callback; it is stored in the session first, so
        // updatePushId sends the new value.
        PushUtil.initInCtx(context, context.getString(R.string.app_name), "", deviceId -> {
            LogUtils.e("alipush deviceId：" + deviceId);
            // 在这里获取到deviceId后 需要报送至服务端
            UserSession.getInstance().setPushId(deviceId);
            UserSession.getInstance().updatePushId();
        });
    }

    /**
     * The lambda keeps the passed context for the 2000 ms delay; the null check only decides
     * whether the push id is sent.
     */
    private static void postDelayedInit(Context context) {

        // 延迟绑定推送ID
        BaseMainApplication.mainHandler.postDelayed(() -> {
            if (context != null) {
                UserSession.getInstance().updatePushId();
            }

        }, 2000);
    }
}
