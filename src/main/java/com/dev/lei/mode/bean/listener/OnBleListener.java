/*
 * Callback for Bluetooth connection start, success, failure details, and state data received per
 * MAC.
 */
package com.dev.lei.mode.bean.listener;

import com.dev.lei.utils.CarBleState;

public interface OnBleListener  {

    void onConnectSuccess(boolean connected);
    void onConnectFailed(int code,String msg,boolean btOpen);
    void onConnectStart(boolean startConnect);
    void onDataReceive(String mac, CarBleState state);
}
