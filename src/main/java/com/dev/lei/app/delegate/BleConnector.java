/*
 * Wraps one BLE device for a lifecycle owner. The constructor subscribes to the library's state
 * and data streams, setDevice chooses which MAC to follow, and matching events reach the
 * BleCallback. connect, disconnect and sendHex act on that MAC through the shared ZLBLE instance,
 * and release unsubscribes and drops the owner and callback.
 */
package com.dev.lei.app.delegate;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.rennefen.zllib.ble.BleAuthType;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBLEParam;
import com.rennefen.zllib.ble.ZLBleData;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleState;

public class BleConnector {

    private String macAddress = "";
    private String deviceName = "";
    private String deviceKey = "";

    private boolean connected;
    private LifecycleOwner owner;
    private BleCallback callback;
    /**
     * Kept as fields so removeBleObservers passes the very instances that were registered.
     */
    private final Observer<ZLBleState> stateObserver = this::onBleState;
    private final Observer<ZLBleData> dataObserver = this::onBleData;


    public BleConnector(@NonNull LifecycleOwner owner, @NonNull BleCallback callback) {
        this.owner = owner;
        this.callback = callback;
        observeBle();
    }


    /**
     * connected caches the last reported state for isConnected; sendHex does not read it but asks
     * the library.
     */
    private void onBleState(ZLBleState state) {
        if (state.getMac().equals(macAddress)) {
            connected = state.getConn();
            callback.onConnectionChanged(state.getConn());
        }
    }

    private void onBleData(ZLBleData data) {
        if (data.getMac().equals(macAddress)) {
            callback.onDataReceived(data.getHex());
        }
    }

    private void observeBle() {
        ZLBleEvent.INSTANCE.getBleState().observe(owner, stateObserver);
        ZLBleEvent.INSTANCE.getBleData().observe(owner, dataObserver);
    }

    private void removeBleObservers() {
        if (owner != null) {
            ZLBleEvent.INSTANCE.getBleState().removeObserver(stateObserver);
            ZLBleEvent.INSTANCE.getBleData().removeObserver(dataObserver);
        }
    }

    @SuppressLint("MissingPermission")
    public void connect() {
        ZLBLE.INSTANCE.connectNow(new ZLBLEParam(deviceName, macAddress, deviceKey, BleAuthType.NORMAL));
    }

    public void disconnect(boolean force) {
        ZLBLE.INSTANCE.disconnectDevice(macAddress, force);
    }

    /**
     * Reports the new device's current library connection state through the callback at once,
     * without waiting for the next state event.
     */
    public void setDevice(String name, String macAddress, String deviceKey) {
        this.deviceName = name;
        this.macAddress = macAddress;
        this.deviceKey = deviceKey;
        refreshConnState();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * After this the callback is null, so refreshConnState and setDevice must not be called again.
     */
    public void release() {
        removeBleObservers();
        this.owner = null;
        callback = null;
    }

    public void refreshConnState() {
        callback.onConnectionChanged(ZLBLE.INSTANCE.isConn(macAddress));
    }

    /**
     * Returns whether the frame was sent, judged by the library's connection check at call time.
     */
    public boolean sendHex(String hex) {
        boolean connected = ZLBLE.INSTANCE.isConn(macAddress);
        if (connected) {
            ZLBLE.INSTANCE.sendHexData(macAddress, hex, null);
        }
        return connected;
    }

    public interface BleCallback {
        void onConnectionChanged(boolean connected);

        void onDataReceived(String hex);
    }
}
