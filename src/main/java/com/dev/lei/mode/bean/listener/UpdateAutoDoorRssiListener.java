/*
 * Callback that receives an updated RSSI value as an int.
 */
package com.dev.lei.mode.bean.listener;

public interface UpdateAutoDoorRssiListener {
    void onUpdate(int rssi);
}
