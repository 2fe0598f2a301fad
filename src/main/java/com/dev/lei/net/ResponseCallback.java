package com.dev.lei.net;

/** 接口回调（与 HttpCallback 相同，可直接传给 ApiClient） */
public interface ResponseCallback<T> extends HttpCallback<T> {
}
