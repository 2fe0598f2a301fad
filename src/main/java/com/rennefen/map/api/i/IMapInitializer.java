package com.rennefen.map.api.i;

import android.app.Application;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * 地图 SDK 初始化器
 */
public interface IMapInitializer {

    /**
     * 正式 SDK 初始化
     *
     * @param application Application 实例
     * @param apiKey 平台密钥
     */
    void init(@NotNull Application application, @NotNull String apiKey);

    /**
     * 设置地图 SDK 协议已经同意
     */
    void initWithAgreement(@NotNull Context context);

}
