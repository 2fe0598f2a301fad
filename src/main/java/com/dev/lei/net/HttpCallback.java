/*
 * Receives a network call's outcome: decoded result with message, or error code, text and cause.
 */
package com.dev.lei.net;

public interface HttpCallback<T> {
    void onSuccess(T data, String message);

    void onError(int code, String error, Throwable e);
}
