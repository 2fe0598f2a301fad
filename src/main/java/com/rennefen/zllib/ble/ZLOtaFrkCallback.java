/*
 * Receives OTA data bytes and requests to switch notifications on or off.
 */
package com.rennefen.zllib.ble;

import org.jetbrains.annotations.NotNull;

public interface ZLOtaFrkCallback {
    void onOtaData(@NotNull byte[] data);

    void openNotify(boolean whether);
}
