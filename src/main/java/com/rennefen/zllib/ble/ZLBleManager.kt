package com.rennefen.zllib.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import no.nordicsemi.android.ble.observer.ConnectionObserver
import java.util.UUID

/**
 * 车钥匙连接：就绪后读随机数鉴权（ZLBLE.genVerifyCode），收到的帧发到 ZLBleEvent.bleData，
 * 另支持 FRK(富芮坤) OTA 服务的通知与写入。
 */
class ZLBleManager(mac: String, passkey: String, authType: BleAuthType = BleAuthType.NORMAL) :
    BaseBleManager(mac, passkey, authType) {

    init {
        connectionObserver = object : ConnectionObserver {
            override fun onDeviceConnecting(device: BluetoothDevice) {}
            override fun onDeviceConnected(device: BluetoothDevice) {}
            override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
                showUserLog("connect fail reason:$reason")
            }

            override fun onDeviceReady(device: BluetoothDevice) {}
            override fun onDeviceDisconnecting(device: BluetoothDevice) {}
            override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
                onDisconnected(reason)
            }
        }
    }

    // 连接就绪后开始鉴权：读随机数 -> 写校验帧
    override fun onDeviceReady() {
        readRandomAndVerify()
    }

    override fun onBleData(device: BluetoothDevice, data: ByteArray, hex: String) {
        val mac = _mac
        ZLBLE.handler?.post {
            ZLBleEvent.bleData.value = ZLBleData(mac, hex, data)
        }
    }

    override fun openNotifyFail(device: BluetoothDevice, status: Int) {
        showUserLog("open notify fail:$status")
    }

    private fun onDisconnected(reason: Int) {
        clearTask()
        val mac = _mac
        showUserLog("disconnected reason:$reason")
        ZLBLE.handler?.post {
            // 已被移除/替换的旧 manager 不影响新的连接状态
            if (ZLBLE.listManager[mac] === this@ZLBleManager) {
                ZLBLE.onManagerDisconnected(mac, "disconnected:$reason")
                ZLBleEvent.bleState.value = ZLBleState(mac, false)
            }
        }
    }

    private fun otaCharacteristic(uuid: UUID): BluetoothGattCharacteristic? {
        return mGatt?.getService(UUID_FRK_OTA_SERVICE)?.getCharacteristic(uuid)
    }

    /**
     * 开启 FRK OTA 通知，结果回调 openNotify(success)，之后设备数据回调 onOtaData
     */
    fun enableFrkOtaNotify(callback: ZLOtaFrkCallback) {
        val ch = otaCharacteristic(UUID_FRK_OTA_NOTIFY)
        if (!isConnected || ch == null) {
            showUserLog("FRK OTA service not found")
            callback.openNotify(false)
            return
        }
        setNotificationCallback(ch).with { _, data ->
            callback.onOtaData(data.value ?: byteArrayOf())
        }
        enableNotifications(ch)
            .done { callback.openNotify(true) }
            .fail { _, status ->
                showUserLog("FRK OTA notify fail:$status")
                callback.openNotify(false)
            }
            .enqueue()
    }

    /**
     * 写 FRK OTA 数据包（长度由调用方按 MTU 分好）
     */
    fun sendOtaData(data: ByteArray, callback: ZLBleSendCallback?) {
        val ch = otaCharacteristic(UUID_FRK_OTA_WRITE)
        if (ch == null) {
            showUserLog("FRK OTA write characteristic not found")
            bluetoothDevice?.let { callback?.onSend(it, false, data) }
            return
        }
        val type = if ((ch.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        else
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        writeCharacteristic(ch, data, type)
            .with { device, sent -> callback?.onSend(device, true, sent.value) }
            .fail { device, status ->
                log("OTA send fail:$status")
                callback?.onSend(device, false, data)
            }
            .enqueue()
    }

    companion object {
        // FRK(富芮坤 FR801x) OTA 服务
        val UUID_FRK_OTA_SERVICE: UUID = UUID.fromString("02f00000-0000-0000-0000-00000000fe00")
        val UUID_FRK_OTA_WRITE: UUID = UUID.fromString("02f00000-0000-0000-0000-00000000ff01")
        val UUID_FRK_OTA_NOTIFY: UUID = UUID.fromString("02f00000-0000-0000-0000-00000000ff02")
    }
}
