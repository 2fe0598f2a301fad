package com.dev.lei.push;

/** 推送配置：pushType 为上报服务端的推送通道类型，也用于区分本地保存的推送ID */
public class PushConfig {
    // 1：阿里云推送
    public static int pushType = 1;
}
