/*
 * Callback that receives Bluetooth data as one string per call.
 */
package com.dev.lei.mode.bean.listener;

public interface IBleData {

    void onBleData(String data);
}
