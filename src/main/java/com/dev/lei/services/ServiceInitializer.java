package com.dev.lei.services;

import android.app.Activity;
import android.content.Context;

/**
 * 第三方服务初始化入口：同意隐私协议后 init，进入主界面时 start/register。
 */
public class ServiceInitializer {
    private static boolean initialized;

    private ServiceInitializer() {
    }

    /** 初始化友盟、Bugly、推送等 SDK（只做一次） */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        ServiceStarter.initSdks(context.getApplicationContext());
    }

    /** 主界面：X5 内核设置，并延时上报推送ID */
    public static void start(Activity activity) {
        ServiceStarter.initX5Settings(activity);
    }

    public static void register(Activity activity) {
        start(activity);
    }
}
