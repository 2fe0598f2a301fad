package com.rennefen.zllib.ble

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

/**
 * 前台扫描服务：周期扫描 ZLBLE.listParam 里的目标设备（无 mac 的按名称匹配终端号），
 * 扫到即连接；首轮扫描结束后置 hasFirstScanFinished 并连接全部目标。
 */
class ZLBleScanService : Service() {

    private val mHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var scanning = false

    private val mTaskStopScan = Runnable { onScanWindowEnd() }
    private val mTaskScan = Runnable { startScanSafe("cycle") }

    // 系统蓝牙打开后重新扫描
    private val bleOpenObserver = Observer<Boolean> { open ->
        if (open == true) {
            mHandler.removeCallbacks(mTaskScan)
            mHandler.postDelayed(mTaskScan, ZLBLE.mTimePowerOnScan)
        } else {
            stopScanSafe("system ble off")
        }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            onFound(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { onFound(it) }
        }

        override fun onScanFailed(errorCode: Int) {
            ZLBLE.log("scan failed: $errorCode")
            scanning = false
            mHandler.removeCallbacks(mTaskStopScan)
            scheduleNextScan()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        try {
            startForegroundCompat()
        } catch (e: Exception) {
            // 缺少前台服务/蓝牙权限时不崩溃，直接停止
            ZLBLE.log("start foreground fail: ${e.message}")
            stopSelf()
            return
        }
        ZLBLE.scanService = this
        ZLBleEvent.sysBleOpen.observeForever(bleOpenObserver)
        ZLBLE.log("scan service create")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (ZLBLE.scanService !== this) return START_NOT_STICKY  // 前台启动失败
        requestFirstScan("service start")
        return START_STICKY
    }

    override fun onDestroy() {
        ZLBleEvent.sysBleOpen.removeObserver(bleOpenObserver)
        stopScanSafe("service destroy")
        mHandler.removeCallbacksAndMessages(null)
        if (ZLBLE.scanService === this) {
            ZLBLE.scanService = null
        }
        super.onDestroy()
    }

    private fun startForegroundCompat() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, getString(R.string.zl_ble_service_title), NotificationManager.IMPORTANCE_LOW
            )
            manager.createNotificationChannel(channel)
        }
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.zl_ble_service_title))
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFY_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
        } else {
            startForeground(NOTIFY_ID, notification)
        }
    }

    /**
     * 首轮扫描未完成时开始扫描（已在扫描则忽略）
     */
    fun requestFirstScan(reason: String) {
        mHandler.post {
            if (ZLBLE.hasFirstScanFinished || scanning) return@post
            startScanSafe("first scan: $reason")
        }
    }

    private fun canScan(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
        }
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun startScanSafe(reason: String) {
        mHandler.removeCallbacks(mTaskScan)
        if (scanning) return
        // 正在连接或目标已全部连接时不扫描，等下一轮
        if (ZLBLE.isBleBusy || (ZLBLE.hasFirstScanFinished && ZLBLE.isAllConnected())) {
            scheduleNextScan()
            return
        }
        val scanner = try {
            (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
                ?.takeIf { it.isEnabled }?.bluetoothLeScanner
        } catch (e: Exception) {
            null
        }
        if (scanner == null || !canScan()) {
            ZLBLE.log("scan skipped, ble off or no permission ($reason)")
            scheduleNextScan()
            return
        }
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        try {
            scanner.startScan(ArrayList(ZLBLE.scanFilters), settings, scanCallback)
            scanning = true
            ZLBLE.log("start scan: $reason")
            mHandler.postDelayed(mTaskStopScan, SCAN_WINDOW)
        } catch (e: Exception) {
            ZLBLE.log("start scan fail: ${e.message}")
            scheduleNextScan()
        }
    }

    /**
     * 停止扫描（可重复调用，蓝牙关闭/无权限时不抛异常）
     */
    @SuppressLint("MissingPermission")
    fun stopScanSafe(reason: String) {
        mHandler.removeCallbacks(mTaskStopScan)
        if (!scanning) return
        scanning = false
        try {
            (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
                ?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: Exception) {
            ZLBLE.log("stop scan fail: ${e.message}")
        }
        ZLBLE.log("stop scan: $reason")
        scheduleNextScan()
    }

    private fun onScanWindowEnd() {
        stopScanSafe("scan window end")
        if (!ZLBLE.hasFirstScanFinished) {
            ZLBLE.hasFirstScanFinished = true
            ZLBleEvent.scaned.value = true
            ZLBLE.connectTargetDevices()
        }
    }

    private fun scheduleNextScan() {
        mHandler.removeCallbacks(mTaskScan)
        mHandler.postDelayed(mTaskScan, SCAN_INTERVAL)
    }

    @SuppressLint("MissingPermission")
    private fun onFound(result: ScanResult) {
        val address = result.device?.address ?: return
        val name = try {
            result.scanRecord?.deviceName ?: result.device.name
        } catch (e: SecurityException) {
            null
        }
        mHandler.post {
            val list = ZLBleEvent.bleScanList.value ?: ConcurrentHashMap()
            list[address] = result
            ZLBleEvent.bleScanList.value = list
            for (param in ZLBLE.listParam.values) {
                // 无 mac 的目标按广播名匹配终端号
                if (param.mac.isNullOrEmpty() && !name.isNullOrEmpty() && param.ter.isNotEmpty()
                    && (name == param.ter || name.endsWith(param.ter))
                ) {
                    param.mac = address
                    ZLBLE.log("find mac by ter ${param.ter} -> $address")
                    ZLBleEvent.mFindMacByTer.value = param
                }
                if (param.mac != address) continue
                if (result.rssi < ZLBLE.MIN_AUTO_CONNECT_RSSI) continue
                if (ZLBLE.isConn(address) || ZLBLE.connectingSet.containsKey(address)) continue
                ZLBLE.connectDevice(address, param.passkey, "scan")
            }
        }
    }

    companion object {
        private const val CHANNEL_ID = "zl_ble_scan"
        private const val NOTIFY_ID = 0x2B1E
        private const val SCAN_WINDOW = 8_000L     // 单次扫描时长
        private const val SCAN_INTERVAL = 12_000L  // 两次扫描间隔（避免 30s 内启动超 5 次被系统限制）
    }
}
