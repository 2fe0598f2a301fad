package com.dev.lei.mode.event;

/** 接口状态事件 */
public class HttpEvent {

    private int code;//如 401 登录失效
    private String message;

    public HttpEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
