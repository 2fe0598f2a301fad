/*
 * Singleton holder of LiveData channels through which the BLE layer publishes logs, received data,
 * state, scan results, per-device failure reasons and system Bluetooth status to observers. Both
 * setters post their update through ZLBLE.handler, so nothing is published while that handler is
 * null. The reason map is created once in init and then changed in place.
 */
package com.rennefen.zllib.ble

import android.bluetooth.le.ScanResult
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.Utils
import java.util.concurrent.ConcurrentHashMap

object ZLBleEvent : ViewModel() {
    val bleLog: MutableLiveData<ZLBleLog> = MutableLiveData()            // 日志
    val bleData: MutableLiveData<ZLBleData> = MutableLiveData()          // 收到数据
    var bleState: MutableLiveData<ZLBleState> = MutableLiveData()        // 蓝牙状态
    var bleScanList: MutableLiveData<ConcurrentHashMap<String, ScanResult>> = MutableLiveData()
    /**
     * Keyed by device MAC; each value is the resolved text of a string resource, and a later
     * reason for the same MAC replaces the earlier one.
     */
    var bleReason: MutableLiveData<ConcurrentHashMap<String, String>> = MutableLiveData()
    var bleLogUser: MutableLiveData<ZLBleLog> = MutableLiveData()        // 用于显示在界面上的日志
    var sysBleOpenTime: MutableLiveData<Long> = MutableLiveData()
    var sysBleOpen: MutableLiveData<Boolean> = MutableLiveData()
    var scaned: MutableLiveData<Boolean> = MutableLiveData()
    var mFindMacByTer: MutableLiveData<ZLBLEParam> = MutableLiveData()

    init {
        bleReason.value = ConcurrentHashMap<String, String>()
    }

    // 用于显示在界面上的日志
    fun setLogUser(mac: String, log: String) {
        // The LiveData write runs inside the posted task on the handler's thread, so the call
        // returns before the value changes.
        ZLBLE.handler?.post {
            val mLogUse = ZLBleLog(mac, log)
            bleLogUser.value = mLogUse
        }
    }

    fun setReason(mac: String, @StringRes reason: Int) {
        ZLBLE.handler?.post {
            val value = bleReason.value
            value?.put(mac, Utils.getApp().getString(reason))
            // Putting into the map alone does not notify observers, so the same map instance is
            // set again to make them fire.
            bleReason.value = value
        }
    }
}
