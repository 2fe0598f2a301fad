/*
 * Reports, per device, whether a BLE send succeeded, with an error byte array that may be null.
 */
package com.rennefen.zllib.ble;

import android.bluetooth.BluetoothDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 发送回调
 */
public interface ZLBleSendCallback {
    void onSend(@NotNull BluetoothDevice bluetoothDevice, boolean success, @Nullable byte[] errorByte);
}
