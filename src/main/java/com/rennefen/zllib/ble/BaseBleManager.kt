/*
 * Base Nordic BLE manager that connects to one device by MAC and authenticates it with a passkey.
 * After the service check finds the random, notify and write characteristics, readRandomAndVerify
 * reads a random value and writes back a framed verify code. On write success, timed steps on
 * ZLBLE.handler report readiness, enable notifications and raise the MTU. Every failure in that
 * chain reports an auth failure tagged with connectToken and disconnects. Incoming notifications
 * reach the subclass through onBleData.
 */
package com.rennefen.zllib.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.Utils
import no.nordicsemi.android.ble.BleManager

abstract class BaseBleManager(
    mac: String,
    passkey: String,
    val authType: BleAuthType = BleAuthType.NORMAL
) :
    BleManager(Utils.getApp()) {
    /**
     * Set only by isRequiredServiceSupported and cleared in onServicesInvalidated; if any one is
     * missing, the device is rejected.
     */
    private var mRandomCharacteristic: BluetoothGattCharacteristic? = null
    private var mNotifyCharacteristic: BluetoothGattCharacteristic? = null
    private var mWriteCharacteristic: BluetoothGattCharacteristic? = null
    var mGatt: BluetoothGatt? = null
    var _passKey = passkey
    var _mac = mac
    /**
     * Starts at 20 and is overwritten by the value the stack reports after mTaskMtu asks for 512.
     */
    var _mtu: Int = 20

    /**
     * Passed with every ready, auth-failure and invalidation callback to ZLBLE; nothing in this
     * class assigns it.
     */
    var connectToken: Long = 0L

    abstract fun onBleData(device: BluetoothDevice, data: ByteArray, hex: String)

    override fun log(priority: Int, message: String) {
        super.log(priority, message)
    }

    fun log(message: String) {
        ZLBLE.handler?.post {
            ZLBleEvent.bleLog.value = ZLBleLog(_mac, message)
        }
    }

    private fun dumpGattServices(gatt: BluetoothGatt): String {
        val services = gatt.services
        val text = services.joinToString(";") {
            val chStr =
                it.characteristics.joinToString(",") { ch -> "${ch.uuid}" }
            "${it.uuid}[$chStr]"
        }
        // Returns "empty" when the device reports no services, so the log line always has content.
        return if (text.isEmpty()) "empty" else text
    }

    /**
     * Runs 3000 ms after the ready event and re-checks the connection because the link may have
     * dropped by then; clearTask removes it when a later step fails.
     */
    private val mTaskMtu = Runnable {
        if (isConnected) {
            requestMtu(512)
                .with { device, mtu ->
                    val hint = "Request mtu:$mtu"
                    _mtu = mtu
                    showUserLog(hint)
                }
                .enqueue()
        }
    }

    fun clearTask() {
        ZLBLE.handler?.removeCallbacks(mTaskMtu)
    }

    override fun initialize() {
        showUserLog("initialize..")
        // The library calls this after isRequiredServiceSupported, so the characteristic is
        // already resolved; data arrives only once openNotify enables notifications, and a null
        // payload is passed on as an empty array.
        setNotificationCallback(mNotifyCharacteristic).with { device, data ->
            val bytes = data.value ?: byteArrayOf()
            val hex = ConvertUtils.bytes2HexString(bytes)
            onBleData(device, bytes, hex)
            log("rcv>: $hex")
        }
    }

    /**
     * If the service is absent, the fields are left unchanged, so the three-way null check decides
     * the result; on rejection the service list is logged.
     */
    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        mGatt = gatt
        val s = gatt.getService(ZLBLE.UUID_SERVICE)
        if (s != null) {
            mRandomCharacteristic = s.getCharacteristic(ZLBLE.UUID_RANDOM)
            mNotifyCharacteristic = s.getCharacteristic(ZLBLE.UUID_NOTIFY)
            mWriteCharacteristic = s.getCharacteristic(ZLBLE.UUID_WRITE)
        }
        val ok =
            mRandomCharacteristic != null && mNotifyCharacteristic != null && mWriteCharacteristic != null
        val hint = "ServiceSupported:$ok"
        showUserLog(hint)
        if (!ok)
            showUserLog("Gatt services:" + dumpGattServices(gatt))
        return ok
    }

    override fun onServicesInvalidated() {
        // The owner is notified first, then the characteristics are dropped so a reconnect must
        // find them again, and a disconnected state is published.
        ZLBLE.handler?.post {
            showUserLog("onServicesInvalidated")
            ZLBLE.onManagerServicesInvalidated(_mac, connectToken)
            mRandomCharacteristic = null
            mNotifyCharacteristic = null
            mWriteCharacteristic = null
            ZLBleEvent.bleState.value = ZLBleState(_mac, false)
        }
    }

    /**
     * Acts only while connected. A missing characteristic or a failed enable both end in an auth
     * failure and a disconnect; the enable failure also cancels the pending MTU task and calls
     * openNotifyFail.
     */
    fun openNotify() {
        if (isConnected) {
            if (mNotifyCharacteristic == null) {
                val hint = "NotifyCharacteristic为空，无法启用通知"
                showUserLog(hint)
                ZLBLE.onAuthFailed(_mac, "notify characteristic empty", connectToken)
                disconnect().enqueue()
                return

            }
            enableNotifications(mNotifyCharacteristic)
                .fail { device, status ->
                    clearTask()
                    val hint = "Enable notification fail:" + status
                    showUserLog(hint)
                    ZLBLE.onAuthFailed(_mac, "enable notification fail", connectToken)
                    disconnect().enqueue()
                    openNotifyFail(device, status)
                }
                .enqueue()
        }
    }


    abstract fun openNotifyFail(device: BluetoothDevice, status: Int)

    /**
     * First authentication step: the random value is hex-encoded and combined with authType and
     * the passkey into the verify code. A failed read sets zl_ble_reason_4, reports an auth
     * failure and disconnects.
     */
    fun readRandomAndVerify() {
        readCharacteristic(mRandomCharacteristic).with { device, data ->
            val hexString = ConvertUtils.bytes2HexString(data.value)
            val verify = ZLBLE.genVerifyCode(authType, _passKey, hexString)
            // 校验帧：固定帧头 + 校验码 + 固定帧尾
            var cmd = "241008" + verify + "000024"
            val hint =
                "Read random:" + hexString + " verify:" + verify + " type:" + authType
            showUserLog(hint)
            writeVerify(cmd)
        }.fail { device, status ->
            val hint = "Read random fail:" + status
            showUserLog(hint)
            ZLBleEvent.setReason(_mac, R.string.zl_ble_reason_4)
            ZLBLE.onAuthFailed(_mac, "read random fail", connectToken)
            disconnect().enqueue()
        }.enqueue()
    }

    /**
     * Disconnect is queued at once; the cache refresh and close wait 1000 ms on the handler, and
     * an exception from the refresh is ignored so close still runs.
     */
    fun releaseManager() {
        log("releaseManager")
        disconnect().enqueue()
        ZLBLE.handler?.postDelayed({
            try {
                refreshDeviceCache().enqueue()
            } catch (_: Exception) {
            }
            close()
        }, 1000)
    }

    /**
     * Written with response, so success means the device accepted the frame. The ready event comes
     * 500 ms later, notifications are enabled 1500 ms after that and the MTU request 3000 ms after
     * that, which puts them at 2000 ms and 3500 ms after success.
     */
    private fun writeVerify(ver: String) {
        writeCharacteristic(
            mWriteCharacteristic, ConvertUtils.hexString2Bytes(ver),
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        )
            .with { device, data ->
                val msg = "Write Random:$data"
                showUserLog(msg)
                ZLBLE.handler?.postDelayed({
                    log("Connect Success Event:" + device.address)
                    ZLBLE.onDeviceReady(device.address, connectToken)
                    ZLBLE.handler?.postDelayed(mTaskMtu, 3000L)
                    ZLBLE.handler?.postDelayed({
                        openNotify()
                    }, 1500L)
                }, 500L)
            }.fail { device, status ->
                clearTask()
                ZLBleEvent.setReason(_mac, R.string.zl_ble_reason_3)
                val msg = "Fail Write Random:$status"
                showUserLog(msg)
                ZLBLE.onAuthFailed(_mac, "write verify fail", connectToken)
                disconnect().enqueue()
            }.enqueue()
    }

    /**
     * Spaces are stripped before parsing, so "AA 01" becomes two bytes. Written without response;
     * the callback receives the written value on success and the requested bytes on failure.
     */
    fun sendData(hex: String, callback: ZLBleSendCallback? = null) {
        val hexNoSpace = hex.replace(" ", "")
        val bs = ConvertUtils.hexString2Bytes(hexNoSpace)
        writeCharacteristic(
            mWriteCharacteristic,
            bs,
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        )
            .with { device, data ->
                log("send->:$data")
                showUserLog("send->$hex")
                callback?.onSend(device, true, data.value)
            }
            .fail { device, status ->
                log("Send Fail:$status $hex")
                callback?.onSend(device, false, bs)
            }
            .enqueue()
    }

    /**
     * log posts again, so the bleLog update lands one handler turn after setLogUser; nothing
     * happens if ZLBLE.handler is null.
     */
    fun showUserLog(message: String) {
        ZLBLE.handler?.post {
            log(message)
            ZLBleEvent.setLogUser(_mac, message)
        }
    }
}
