// Stand-in for FastBle's BleScanAndConnectCallback: scan callbacks followed by connection callbacks.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    /** scanResult 为 null 表示没有找到目标设备 */
    public abstract void onScanFinished(BleDevice scanResult);
}
