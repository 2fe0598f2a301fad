package com.dev.lei.stats;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/** 友盟统计设置：页面统计由各页面手动 onPageStart/onPageEnd */
public class StatsReporter {

    public static void report(boolean logEnabled, boolean catchCrash) {
        UMConfigure.setLogEnabled(logEnabled);
        MobclickAgent.setCatchUncaughtExceptions(catchCrash);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }
}
