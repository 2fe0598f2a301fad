/*
 * Base activity tied to one BLE device, chosen by the mac field. onBeforeInitData subscribes to
 * the library's state and data streams for this activity's lifecycle. State and data events whose
 * MAC equals mac are handed to the subclass through onConnectionChanged and onDataReceived, and
 * the state events also keep connected up to date.
 */
package com.dev.lei.app;

import com.dev.lei.view.ui.BaseActivity;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBleData;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleState;

//蓝牙连接基础类
public abstract class BaseBleAC extends BaseActivity {
    String mac = "";
    String hex = "";
    boolean connected;

    private void onBleStateChanged(ZLBleState mState) {
        if (mState.getMac().equals(mac)) {
            connected = mState.getConn();
            onConnectionChanged(mState.getConn());
        }
    }

    private void onBleDataChanged(ZLBleData mData) {
        if (mData.getMac().equals(mac)) {
            onDataReceived(mData.getHex());
        }
    }

    abstract void onConnectionChanged(boolean connected);

    abstract void onDataReceived(String data);

    /**
     * Uses the cached connected flag from the last matching state event, so a frame is dropped
     * without notice while the device is reported disconnected.
     */
    private void sendHex(String str) {
        if (connected) {
            ZLBLE.INSTANCE.sendHexData(mac, str, null);
        }
    }

    @Override
    protected void onBeforeInitData() {
        ZLBleEvent.INSTANCE.getBleState().observe(this, this::onBleStateChanged);
        ZLBleEvent.INSTANCE.getBleData().observe(this, this::onBleDataChanged);
    }
}
