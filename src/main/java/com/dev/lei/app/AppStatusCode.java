package com.dev.lei.app;

/**
 * @Description 应用的状态码
 */
public class AppStatusCode {

    /**
     * -1 means no status; AppStatusManager.isBackground treats it as background.
     */
    public static final int STATUS_NONE = -1; //无状态
    public static final int STATUS_FOREGROUND = 1; //前台

}
