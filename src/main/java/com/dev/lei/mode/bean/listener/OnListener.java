/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.dev.lei.mode.bean.listener;

public interface OnListener<T> {

    void onResult(T t);
}
