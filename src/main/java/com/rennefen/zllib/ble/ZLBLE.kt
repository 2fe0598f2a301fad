/*
 * Coordinates BLE connections to a set of target devices, each described by a ZLBLEParam keyed by
 * its ter and connected through a ZLBleManager keyed by MAC. Targets arrive via
 * setTargetListAndBreakOther or connectNow, and connectDevice stops scanning, marks the MAC as
 * connecting and queues a connect request stamped with a fresh token. Later callbacks (fail,
 * onAuthFailed, onDeviceReady, onManagerServicesInvalidated) act only if their token still
 * matches, so a superseded attempt cannot change state. connectingSet, connectedSet and the busy
 * flag are shared across these paths, and busy is cleared only when no MAC is connecting.
 * Automatic connects wait until the first scan has finished.
 */
package com.rennefen.zllib.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import androidx.annotation.RequiresPermission
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.Utils
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Process-wide singleton; its maps are concurrent, and connectDevice, disconnectDevice and
 * onManagerServicesInvalidated synchronize on this object, the same monitor
 * setTargetListAndBreakOther takes.
 */
object ZLBLE {

    /**
     * Minimum RSSI for auto-connect.
     * Smaller absolute value means stronger signal.
     *
     * RSSI 绝对值越小，信号越强。
     */
    const val MIN_AUTO_CONNECT_RSSI = -90

    /**
     * Gates automatic connects: while false, setTargetListAndBreakOther and connectTargetDevices
     * ask the scan service for a first scan instead of connecting all targets; resetFirstScan sets
     * it back to false.
     */
    @Volatile
    var hasFirstScanFinished = false

    /**
     * Main-thread handler for delayed retries and state posts; onDestory sets it to null, after
     * which every handler?.post in this object does nothing.
     */
    var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Managers keyed by MAC; an entry stays after a failed connect and is reused by the next
     * connectDevice, and is removed by disconnectDevice or by a services-invalidated cleanup.
     */
    val listManager = ConcurrentHashMap<String, ZLBleManager>()
    /**
     * Target parameters keyed by ter rather than MAC, so several entries may share one MAC and
     * disconnectDevice removes all of them.
     */
    val listParam = ConcurrentHashMap<String, ZLBLEParam>()
    val listParamWithTer = ConcurrentHashMap<String, ZLBLEParam>()

    // 🔒 连接状态锁
    val connectingSet = ConcurrentHashMap<String, Boolean>()
    /**
     * Both maps are used as sets whose values are always true; a MAC enters connectedSet only in
     * onDeviceReady, after authentication, not when the link itself comes up.
     */
    val connectedSet = ConcurrentHashMap<String, Boolean>()
    /**
     * Counts consecutive services-invalidated cleanups per MAC; onDeviceReady resets it.
     */
    private val serviceInvalidRetryCount = ConcurrentHashMap<String, Int>()
    /**
     * One counter for all MACs, so every token issued is unique; connectRequestToken holds the
     * latest per MAC, and removing it makes every outstanding callback for that MAC stale.
     */
    private val connectRequestSeq = AtomicLong(0)
    private val connectRequestToken = ConcurrentHashMap<String, Long>()
    /**
     * Last connect time; connectNow keys it by ter and connectDevice by MAC, both in this one map.
     */
    val lastConnectTime = ConcurrentHashMap<String, Long>()

    val mTimePowerOnScan = 1000L

    /**
     * Volatile so a write from any thread is seen by readers of isBleBusy.
     */
    @Volatile
    private var bleBusy = false

    fun setBleBusy(busy: Boolean) {
        bleBusy = busy
    }

    /**
     * Same as the one-argument form but also logs the reason.
     */
    fun setBleBusy(busy: Boolean, reason: String) {
        bleBusy = busy
        log("BLE Busy = $busy , reason = $reason")
    }

    val isBleBusy: Boolean get() = bleBusy

    private fun hasPermission(permission: String): Boolean {
        return Utils.getApp().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun nextConnectToken(mac: String): Long {
        val token = connectRequestSeq.incrementAndGet()
        connectRequestToken[mac] = token
        return token
    }

    /**
     * A missing entry never matches, so once disconnectDevice or clearConnecting removes the
     * token, callbacks holding the old one are ignored.
     */
    private fun isCurrentConnectToken(mac: String, token: Long): Boolean {
        return connectRequestToken[mac] == token
    }

    /**
     * Clears the connecting mark only for the attempt that owns it; a late callback from an older
     * attempt leaves a newer attempt's mark in place.
     */
    private fun clearConnecting(mac: String, token: Long) {
        if (isCurrentConnectToken(mac, token)) {
            connectingSet.remove(mac)
            connectRequestToken.remove(mac)
        }
    }

    /**
     * With two MACs connecting, the first one's failure leaves busy true until the second also
     * resolves.
     */
    private fun releaseBleBusyIfIdle(reason: String) {
        if (connectingSet.isEmpty()) {
            setBleBusy(false, reason)
        }
    }

    /**
     * Manual connect, debounced per ter to one call every 2000 ms, e.g. a second tap 1500 ms after
     * the first is dropped. The param is stored as a target first; without a MAC the work is
     * posted to connectTargetDevices, which skips entries that still have no MAC.
     */
    fun connectNow(param: ZLBLEParam) {
        log("connectNow ter:${param.ter} mac:${param.mac}")

        val now = System.currentTimeMillis()
        val last = lastConnectTime[param.ter] ?: 0L

        // 手动点击防抖
        if (now - last < 2000) {
            log("manual click too fast ${param.ter}")
            return
        }

        lastConnectTime[param.ter] = now
        listParam[param.ter] = param

        val mac = param.mac
        val passkey = param.passkey

        if (mac.isNullOrEmpty()) {
            log("no mac, trigger scan match")
            handler?.post { connectTargetDevices() }
            return
        }

        // Passed as manual, so connectDevice skips its 3000 ms debounce and replaces any pending
        // attempt for this MAC.
        connectDevice(mac, passkey, "manual_click", true)
    }

    val UUID_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
    val UUID_RANDOM = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e")
    val UUID_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
    val UUID_WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
    /**
     * Each addHIDScanFilter call appends one more filter, so repeated calls leave duplicates.
     */
    var scanFilters = ArrayList<ScanFilter>();

    fun addHIDScanFilter() {
        val mScanFilterUuid = UUID.fromString("00001812-0000-1000-8000-00805F9B34FB")
        val mScanFilterBuilder = ScanFilter.Builder().setServiceUuid(
            ParcelUuid(mScanFilterUuid)
        ).build()
        scanFilters.add(mScanFilterBuilder);
    }

    /**
     * Broad cast system ble statue
     * */
    fun registerBlewReceiver(ctx: Context) {
        val mChangeFilter = IntentFilter()
        mChangeFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        mChangeFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        ctx.registerReceiver(sysBleStateChangeReceiver, mChangeFilter)
    }

    fun unregisterBlewReceiver(ctx: Context) {
        ctx.unregisterReceiver(sysBleStateChangeReceiver)
    }

    /**
     * On STATE_ON it records the open time checked by isSystemBleOpenNow; on STATE_TURNING_OFF it
     * disconnects every manager but keeps listParam (clearParam false), so targets survive a power
     * cycle. Bond changes are only logged, and an intent without a device is ignored.
     */
    var sysBleStateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state: Int = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )
                    if (state == BluetoothAdapter.STATE_ON) {
                        ZLBleEvent.sysBleOpen.value = true
                        log("系统蓝牙已打开")
                        ZLBleEvent.sysBleOpenTime.value = System.currentTimeMillis()
                    } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                        ZLBleEvent.sysBleOpen.value = false
                        log("系统蓝牙正在关闭")
                        disconnectAll("系统蓝牙正在关闭", false)
                        // Drops a pending mTaskBleOn so no connect is started while the radio goes
                        // off.
                        handler?.removeCallbacks(mTaskBleOn)
                        ZLBleEvent.scaned.value = false
                    }
                }

                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val device =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    val state = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE,
                        -1
                    )
                    val mac = device?.address ?: return
                    when (state) {
                        BluetoothDevice.BOND_BONDED -> {
                            log("配对成功 $mac")
                        }

                        BluetoothDevice.BOND_NONE -> {
                            log("取消配对 $mac")
                        }
                    }
                }
            }

        }

    }

    /**
     * Running this calls connectTargetDevices, which itself defers until the first scan has
     * finished.
     */
    val mTaskBleOn: Runnable = Runnable {
        connectTargetDevices()
    }

    fun isOpenSystemBle(): Boolean {
        val bluetoothManager =
            Utils.getApp().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter.isEnabled
    }

    fun openSystemBle() {
        ActivityUtils.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    /**
     * Replaces the whole target set: every manager whose MAC is absent from the new list is
     * disconnected (dropping its params), listParam is rebuilt keyed by ter, and only MACs neither
     * connected nor connecting get a connect. An empty list disconnects everything and clears all
     * params.
     */
    fun setTargetListAndBreakOther(list: List<ZLBLEParam>) {
        synchronized(this) {

            if (list.isEmpty()) {
                log("connectList empty -> disconnect all")
                disconnectAll("target list empty")
                return
            }

            // Only non-empty MACs count, so a manager survives only if some entry names its MAC.
            val target = list
                .mapNotNull { it.mac?.takeIf { m -> m.isNotEmpty() } }
                .toSet()

            // 只断开 manager 中不在 target 里的
            listManager.keys.toList().forEach { mac ->
                if (!target.contains(mac)) {
                    if (connectingSet.containsKey(mac)) {
                        log("cancel connecting not in target list $mac")
                    } else {
                        log("disconnect not in target list $mac")
                    }
                    disconnectDevice(mac)
                }
            }

            // 替换底层 param 列表
            listParam.clear()
            list.forEach {
                listParam[it.ter] = it
            }

            // Before the first scan only the first entry is tried; if it has no MAC the empty
            // string makes connectDevice return at once, and the rest wait for
            // connectTargetDevices.
            if (!hasFirstScanFinished) {
                log("defer connect target until first scan finished")
                scanService?.requestFirstScan("target list updated")
                connectDevice(list[0].mac ?: "", list[0].passkey, "! hasFirstScanFinished connect")
                return
            }

            // 只连接未连接的
            list.forEach {
                val mac = it.mac
                val passkey = it.passkey
                if (mac.isNullOrEmpty()) return@forEach
                if (connectedSet.containsKey(mac)) return@forEach
                if (connectingSet.containsKey(mac)) return@forEach
                log("connect target $mac")
                connectDevice(mac, passkey, "connectListAndBreakOther")
            }

        }
    }

    /**
     * Guards run in order: empty or malformed MAC, no connect permission, adapter off, adapter
     * turned on under 3000 ms ago, manager already linked, then for automatic calls a 3000 ms
     * per-MAC debounce and an existing connecting mark. Passing them stamps a new token, marks the
     * MAC connecting, sets busy and stops scanning before the request is queued; synchronization
     * keeps two callers from both passing the connecting check.
     */
    @Synchronized
    fun connectDevice(
        mac: String,
        passKey: String,
        src: String,
        isManual: Boolean = false
    ) {
        if (mac.isEmpty()) return

        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            log("invalid mac format: $mac")
            return
        }

        if (!hasConnPermission()) {
            log("no connect permission")
            return
        }

        if (!isOpenSystemBle()) {
            log("system ble not open")
            return
        }

        if (isSystemBleOpenNow()) {
            log("system ble open now , wait next connectDevice")
            return
        }

        val existingManager = listManager[mac]

        // A live link not yet in connectedSet means authentication is still pending, so no second
        // request is made; a ready link just drops its leftover connecting mark.
        if (existingManager != null && existingManager.isConnected()) {
            if (connectedSet.containsKey(mac)) {
                connectRequestToken.remove(mac)
                connectingSet.remove(mac)
                log("already connected $mac")
            } else {
                log("already connecting $mac")
            }
            return
        }

        val now = System.currentTimeMillis()
        val last = lastConnectTime[mac] ?: 0L

        // 自动连接防抖（手动重连不受限制）
        if (!isManual && now - last < 3000L) {
            log("connect time short $mac")
            return
        }

        // Manual calls discard an earlier attempt's mark and token so the new token below wins;
        // automatic calls use putIfAbsent so only one caller starts an attempt.
        if (isManual) {
            connectingSet.remove(mac)
            connectRequestToken.remove(mac)
            lastConnectTime[mac] = 0L
        } else if (connectingSet.putIfAbsent(mac, true) != null) {
            log("already connecting $mac")
            return
        }
        lastConnectTime[mac] = now
        // Needed for the manual path, which removed the mark above; for automatic calls it repeats
        // what putIfAbsent set.
        connectingSet[mac] = true
        val connectToken = nextConnectToken(mac)

        log("connectDevice src:$src $mac")
        setBleBusy(true, "connect start")

        stopScanGlobal("connect start")

        val device = try {
            val bluetoothManager =
                Utils.getApp().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            bluetoothManager.adapter.getRemoteDevice(mac)
        } catch (e: Exception) {
            log("getRemoteDevice fail $mac ${e.message}")
            clearConnecting(mac, connectToken)
            connectedSet.remove(mac)
            releaseBleBusyIfIdle("invalid mac")
            return
        }

        // A manager kept from an earlier failed attempt is reused; a new one takes authType from
        // the first target whose MAC matches, or NORMAL if none does.
        val manager = existingManager ?: run {
            log("create manager $mac")
            val authType =
                listParam.values.firstOrNull { it.mac == mac }?.authType
                    ?: BleAuthType.NORMAL

            ZLBleManager(mac, passKey, authType).also {
                listManager[mac] = it
            }
        }

        // The manager carries the token so it can pass it back to onDeviceReady, onAuthFailed and
        // onManagerServicesInvalidated, which compare it with the current attempt.
        manager.connectToken = connectToken

        // Configured with timeout(10_000), retry(2, 200) and useAutoConnect(false); success only
        // logs, since the MAC counts as connected only after onDeviceReady.
        manager.connect(device)
            .timeout(10_000)
            .retry(2, 200)
            .useAutoConnect(false)
            .done {
                if (!isCurrentConnectToken(mac, connectToken)) {
                    log("ignore stale connect success $mac")
                    return@done
                }
                log("connect success $mac")
            }
            .fail { _, status ->
                if (!isCurrentConnectToken(mac, connectToken)) {
                    log("ignore stale connect fail $mac $status")
                    return@fail
                }
                // A failure of the current attempt clears its marks, releases busy if nothing else
                // is connecting, and disconnects the manager while leaving it in listManager.
                log("connect fail $mac $status")
                clearConnecting(mac, connectToken)
                connectedSet.remove(mac)
                releaseBleBusyIfIdle("connect fail")

                manager.disconnect().enqueue()
            }
            .enqueue()
    }

    fun hasConnPermission(): Boolean {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31), so older
        // versions always pass.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
    }

    fun isAllConnected(): Boolean {
        // Compares counts, not MACs: 2 targets and 2 ready MACs give true, and an empty target
        // list always gives false.
        val all = listParam.isNotEmpty() && connectedSet.size >= listParam.size
        if (all) {
            log("All device is connected!")
        }
        return all
    }

    fun isAnyConnected(): Boolean {
        return connectedSet.isNotEmpty()
    }

    fun isConn(mac: String): Boolean {
        return connectedSet.containsKey(mac)
    }

    fun getManager(mac: String): ZLBleManager? {
        return listManager[mac]
    }

    fun getMtu(mac: String): Int {
        // 20 is returned when no manager exists for the MAC.
        return getManager(mac)?._mtu ?: 20
    }

    /**
     * Linear lookup of baudrate in BTL; its index is written as two hex digits between a fixed
     * prefix and suffix, e.g. 115200 is index 6, giving 2441010624. Zero or a rate not in the
     * table returns an empty string.
     */
    fun getBTLCmd(baudrate: Int): String {
        if (baudrate == 0) return ""
        for (i in BTL.indices) {
            if (BTL[i] == baudrate) {
                var index = ConvertUtils.int2HexString(i)
                if (index.length == 1) index = "0$index"
                return "244101${index}24"
            }
        }
        return ""
    }

    /**
     * getBTLCmd sends the position, not the rate, so entries must keep their order; 2400 sits last
     * at index 10.
     */
    val BTL = intArrayOf(
        4800, 9600, 14400, 19200, 38400,
        57600, 115200, 230400,
        460800, 921600, 2400
    )

    /**
     * Looks up removeBond by reflection on the given class and invokes it; lookup or invocation
     * failures throw to the caller.
     */
    private fun removeBond(btClass: Class<*>, btDevice: BluetoothDevice): Boolean {
        val removeBond = btClass.getMethod("removeBond")
        return removeBond.invoke(btDevice) as Boolean
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    fun pair(mac: String) {
        val bluetoothManager =
            Utils.getApp().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val device = bluetoothManager.adapter.getRemoteDevice(mac)
        device?.createBond()
    }

    /**
     * Acts only when the MAC has a manager with a device; that device's runtime class is used for
     * the reflective lookup, and any exception is printed and swallowed.
     */
    fun cancelBound(mac: String) {
        getManager(mac)?.bluetoothDevice?.run {
            try {
                removeBond(javaClass, this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Matches the MAC against bonded devices by exact string comparison, so it must use the letter
     * case the adapter reports.
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    fun isBound(mac: String): Boolean {
        val bluetoothManager =
            Utils.getApp().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val device = bluetoothManager.adapter.bondedDevices.find { it.address == mac }
        return device != null
    }

    /**
     * Before the first scan finishes it only requests a scan. Afterwards every stored target is
     * tried; entries without a MAC are skipped, and connected or connecting MACs are filtered by
     * connectDevice's own guards.
     */
    fun connectTargetDevices() {
        if (!hasFirstScanFinished) {
            log("skip connectTargetDevices before first scan")
            scanService?.requestFirstScan("connect target before first scan")
            return
        }

        listParam.values.forEach {
            val mac = it.mac
            val passkey = it.passkey
            if (mac.isNullOrEmpty()) {
                log("no mac, wait scan match ter:${it.ter}")
                return@forEach
            }
            connectDevice(mac, passkey, "connectTargetDevices")
        }
    }

    /**
     * Removing the token first makes any in-flight callback for this MAC stale. With clearParam,
     * targets naming this MAC are dropped only if a manager existed; the marks are cleared either
     * way, and bleState is set directly instead of through the handler as onAuthFailed does.
     */
    @Synchronized
    fun disconnectDevice(mac: String, clearParam: Boolean = true) {
        connectRequestToken.remove(mac)

        listManager[mac]?.let {
            it.releaseManager()
            listManager.remove(mac)
            if (clearParam) {
                val keys = listParam.entries
                    .filter { e -> e.value.mac == mac }
                    .map { e -> e.key }
                keys.forEach { key -> listParam.remove(key) }
            }
        }
        connectingSet.remove(mac)
        connectedSet.remove(mac)
        releaseBleBusyIfIdle("disconnect")
        ZLBleEvent.bleState.value = ZLBleState(mac, false)
        log("disconnectDevice:${mac}  clearParam:${clearParam} ${listParam}")
    }

    fun disconnectAll(reason: String, clearParam: Boolean = true) {
        // The ConcurrentHashMap iterator tolerates disconnectDevice removing keys during the loop.
        for (mac in listManager.keys) {
            disconnectDevice(mac, clearParam)
        }
        // Also clears params of targets that had no manager, which disconnectDevice alone keeps.
        if (clearParam) {
            listParam.clear()
        }
        log("disconnectAll: $reason")
    }

    /**
     * Unconditional cleanup with no token check: whatever attempt was active for this MAC loses
     * its marks.
     */
    fun onManagerDisconnected(mac: String, reason: String) {
        connectRequestToken.remove(mac)
        connectingSet.remove(mac)
        connectedSet.remove(mac)
        releaseBleBusyIfIdle(reason)
    }

    /**
     * Three cases: a different active token is a stale report and is ignored; no token (nothing
     * connecting, e.g. after onDeviceReady cleared it) is handled as a plain disconnect; a
     * matching token means the current attempt was invalidated, so its manager is released and
     * removed and a manual reconnect is scheduled.
     */
    @Synchronized
    fun onManagerServicesInvalidated(mac: String, connectToken: Long) {
        val activeToken = connectRequestToken[mac]
        if (activeToken != null && activeToken != connectToken) {
            log("ignore stale services invalidated $mac")
            return
        }

        if (activeToken == null) {
            onManagerDisconnected(mac, "services invalidated")
            return
        }

        connectRequestToken.remove(mac)
        connectingSet.remove(mac)
        connectedSet.remove(mac)
        releaseBleBusyIfIdle("services invalidated")

        val manager = listManager.remove(mac)
        if (manager == null) {
            log("services invalidated no manager $mac")
            return
        }

        // merge yields 1 on the first invalidation, then 2, then 3; only counts 1 and 2 retry, so
        // the third in a row stops, until onDeviceReady resets the count.
        val retryCount = serviceInvalidRetryCount.merge(mac, 1) { old, _ -> old + 1 } ?: 1
        log("services invalidated cleanup $mac retry:$retryCount")
        manager.releaseManager()

        if (retryCount <= 2) {
            val param = listParam.values.firstOrNull { it.mac == mac }
            if (param == null) {
                log("skip retry, param not found $mac")
                return
            }
            // The retry runs on the main thread after 2500 ms and is manual, so neither the 3000
            // ms debounce nor a connecting mark blocks it; it never runs once onDestory has nulled
            // the handler.
            handler?.postDelayed({
                log("retry connect after services invalidated $mac")
                connectDevice(mac, param.passkey, "services_invalidated_retry", true)
            }, 2500L)
        } else {
            log("services invalidated retry limit $mac")
        }
    }

    /**
     * Requires, by API level, the connected-device foreground-service permission (34+), fine
     * location (always), and scan and connect (31+); if any is missing it logs which ones and
     * returns false without starting the service.
     */
    fun startScanService(ctx: Context): Boolean {

        val serviceOk = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            hasPermission(Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE)
        } else true

        val locationOk = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

        val scanOk =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                hasPermission(Manifest.permission.BLUETOOTH_SCAN)
            else true

        val connectOk =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
            else true

        if (!serviceOk || !locationOk || !scanOk || !connectOk) {
            ZLBleEvent.setLogUser(
                "startScanService",
                "no permission service:$serviceOk Loc:$locationOk Scan:$scanOk Conn:$connectOk"
            )
            return false
        }

        val intent = Intent(ctx, ZLBleScanService::class.java)
        try {
            // A SecurityException from starting the foreground service is logged and reported as
            // false.
            ctx.startForegroundService(intent)
        } catch (e: SecurityException) {
            ZLBleEvent.setLogUser("startScanService", "start service failed: ${e.message}")
            return false
        }
        // Does nothing while scanService is still null.
        scanService?.requestFirstScan("start scan service")
        return true
    }

    var scanService: ZLBleScanService? = null

    /**
     * Afterwards handler is null, so pending retries, state posts and the delayed busy release
     * never run; the receiver is unregistered from the application context.
     */
    fun onDestory(){
        handler?.removeCallbacksAndMessages(null)
        handler = null
        unregisterBlewReceiver(Utils.getApp())
    }

    /**
     * Every message goes both to the user log and to the bleLog event.
     */
    fun log(msg: String) {
        ZLBleEvent.setLogUser("", msg)
        ZLBleEvent.bleLog.value = ZLBleLog("", msg)
    }

    /**
     * Each of the first 6 bytes is key xor random xor 0xFF, e.g. key byte 0x12 and random byte
     * 0x34 give 0xD9. Both hex strings must decode to at least 6 bytes or indexing throws; extra
     * bytes are ignored.
     */
    fun genRandom(key: String, random: String): String {
        val enKey = ConvertUtils.hexString2Bytes(key)
        val rand: ByteArray = ConvertUtils.hexString2Bytes(random)
        val data = ByteArray(6)
        for (j in 0 until 6) {
            data[j] = (enKey[j].toInt() xor rand[j].toInt() xor 0xFF).toByte()
        }
        val os = ConvertUtils.bytes2HexString(data)
        return os
    }

    /**
     * Pairs key bytes in reverse order with random bytes, adds them modulo 256 and inverts, e.g.
     * key[5] 0xF0 and random[0] 0x20 sum to 0x10, giving 0xEF. The and 0xff keeps the right low
     * byte despite signed bytes; the same 6-byte minimum applies.
     */
    fun genRandomDS(key: String, random: String): String {
        val enKey = ConvertUtils.hexString2Bytes(key)
        val rand: ByteArray = ConvertUtils.hexString2Bytes(random)
        val data = ByteArray(6)
        for (j in 0 until 6) {
            data[j] = (((enKey[5 - j] + rand[j]) and 0xff) xor 0xFF).toByte()
        }
        val os = ConvertUtils.bytes2HexString(data)
        return os
    }

    /**
     * 计算鉴权码
     */
    fun genVerifyCode(type:BleAuthType, key: String, random: String): String {
        // Dispatches on type: NORMAL uses genRandom and DSMART genRandomDS, both taking hex
        // strings.
        var os = ""
        when (type) {
            BleAuthType.NORMAL -> {
                os = genRandom(key, random)
            }

            BleAuthType.DSMART -> {
                os = genRandomDS(key, random)
            }
        }
        return os
    }

    fun isSystemBleOpenNow(): Boolean {
        // An unset open time counts as 0, making the difference huge and the result false; a radio
        // opened 1200 ms ago gives true, so connectDevice waits.
        val openTime = ZLBleEvent.sysBleOpenTime.value ?: 0L
        val now = System.currentTimeMillis()
        return now - openTime < 3000L
    }

    /**
     * Location on/off
     */
    fun isLocationEnabled(): Boolean {
        // Either the GPS or the network provider counts as on; any exception from the lookup
        // counts as off.
        return try {
            val locationManager = Utils.getApp()
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            false
        }
    }

    fun stopScanGlobal(reason: String) {
        log("⛔ stopScanGlobal: $reason")
        // No-op while scanService is null.
        scanService?.stopScanSafe(reason)
    }

    fun resetFirstScan(reason: String) {
        // Clearing the flag makes automatic connects defer again until hasFirstScanFinished is set
        // true.
        hasFirstScanFinished = false
        log("reset first scan: $reason")
        scanService?.requestFirstScan(reason)
    }

    /**
     * A stale token is ignored; otherwise the attempt's marks are cleared, busy is released if
     * idle, and the disconnected state is posted to the main thread, while the manager stays in
     * listManager.
     */
    fun onAuthFailed(mac: String, reason: String, connectToken: Long) {
        if (!isCurrentConnectToken(mac, connectToken)) {
            log("ignore stale auth fail $mac $reason")
            return
        }
        clearConnecting(mac, connectToken)
        connectedSet.remove(mac)
        releaseBleBusyIfIdle(reason)
        handler?.post {
            ZLBleEvent.bleState.value = ZLBleState(mac, false)
        }
    }

    /**
     * Only the current attempt can mark a MAC connected. Clearing its token here means a later
     * services invalidation is handled as a plain disconnect; the retry count is reset, and busy
     * is released only 5000 ms later and only if nothing is connecting then.
     */
    fun onDeviceReady(mac: String, connectToken: Long) {
        if (!isCurrentConnectToken(mac, connectToken)) {
            log("ignore stale auth success $mac")
            return
        }
        clearConnecting(mac, connectToken)
        serviceInvalidRetryCount.remove(mac)
        connectedSet[mac] = true
        handler?.post {
            ZLBleEvent.bleState.value = ZLBleState(mac, true)
        }
        handler?.postDelayed({
            releaseBleBusyIfIdle("auth success delay release")
        }, 5000L)
    }

    /**
     * Dropped without calling callback when there is no manager or it is not connected; spaces are
     * stripped, e.g. AA 01 FF becomes AA01FF.
     */
    fun sendHexData(mac: String, hex: String, callback: ZLBleSendCallback? = null) {
        val manager = listManager[mac] ?: return
        if (!manager.isConnected()) return
        val cleanData = hex.replace(" ", "")
        manager.sendData(cleanData, callback)
    }

}
