/*
 * Callback reporting only whether an operation succeeded, as a boolean.
 */
package com.dev.lei.mode.bean.listener;

public interface OnResultListener {
    void onResult(boolean success);
}
