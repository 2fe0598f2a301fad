// Stand-in for FastBle's BleManager: scan, connect, notify, read and split write over Android's Bluetooth LE API.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 已连接的设备，按 MAC */
    private final Map<String, Conn> connected = new ConcurrentHashMap<>();
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private int splitWriteNum = 20;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager bm = (BluetoothManager) Utils.getApp().getSystemService(Context.BLUETOOTH_SERVICE);
        return bm == null ? null : bm.getAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter a = adapter();
        return a != null && a.isEnabled();
    }

    public void setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /** 按扫描规则扫描，找到第一个符合的设备后停止扫描并连接 */
    public void scanAndConnect(BleScanAndConnectCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? adapter().getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        ScanTask task = new ScanTask(scanner, scanRule, callback);
        try {
            scanner.startScan(task);
        } catch (RuntimeException e) { // 无权限等
            callback.onScanStarted(false);
            return;
        }
        callback.onScanStarted(true);
        mainHandler.postDelayed(task, scanRule.getScanTimeOut());
    }

    public void connect(String mac, BleGattCallback callback) {
        BluetoothAdapter a = adapter();
        if (a == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(null, new BleException(BleException.ERROR_CODE_OTHER, "bluetooth unavailable or bad mac"));
            return;
        }
        connect(new BleDevice(a.getRemoteDevice(mac), 0), callback);
    }

    private void connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        Conn conn = new Conn(device, callback);
        try {
            conn.gatt = device.getDevice().connectGatt(Utils.getApp(), false, conn, BluetoothDevice.TRANSPORT_LE);
        } catch (RuntimeException e) {
            conn.gatt = null;
        }
        if (conn.gatt == null) {
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "connectGatt failed"));
        }
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connected.containsKey(device.getMac());
    }

    public void disconnectAllDevice() {
        for (Conn c : connected.values()) {
            c.active = true;
            c.gatt.disconnect();
        }
        connected.clear();
    }

    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        Conn c = device == null ? null : connected.get(device.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.find(service, characteristic);
        BluetoothGattDescriptor desc = ch == null ? null : ch.getDescriptor(CCCD);
        if (desc == null || !c.gatt.setCharacteristicNotification(ch, true)) {
            callback.onNotifyFailure(fail("notify: not connected or characteristic/descriptor missing"));
            return;
        }
        c.notifyCallbacks.put(ch.getUuid(), callback);
        c.pendingNotify = callback;
        desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!c.gatt.writeDescriptor(desc)) {
            c.pendingNotify = null;
            c.notifyCallbacks.remove(ch.getUuid());
            callback.onNotifyFailure(fail("notify: writeDescriptor failed"));
        }
    }

    public void read(BleDevice device, String service, String characteristic, BleReadCallback callback) {
        Conn c = device == null ? null : connected.get(device.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.find(service, characteristic);
        if (ch == null) {
            callback.onReadFailure(fail("read: not connected or characteristic missing"));
            return;
        }
        c.pendingRead = callback;
        if (!c.gatt.readCharacteristic(ch)) {
            c.pendingRead = null;
            callback.onReadFailure(fail("read: readCharacteristic failed"));
        }
    }

    /** 按 splitWriteNum 分包依次写入，每包成功回调一次 onWriteSuccess */
    public void write(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        Conn c = device == null ? null : connected.get(device.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.find(service, characteristic);
        if (ch == null || data == null || data.length == 0) {
            callback.onWriteFailure(fail("write: not connected, characteristic missing or no data"));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += splitWriteNum) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + splitWriteNum)));
        }
        c.writeCh = ch;
        c.packets = packets;
        c.writeIndex = 0;
        c.writeCallback = callback;
        c.writeNext();
    }

    private static BleException fail(String description) {
        return new BleException(BleException.ERROR_CODE_OTHER, description);
    }

    private class ScanTask extends ScanCallback implements Runnable {
        private final BluetoothLeScanner scanner;
        private final String mac;
        private final BleScanAndConnectCallback callback;
        private boolean finished;

        ScanTask(BluetoothLeScanner scanner, BleScanRuleConfig rule, BleScanAndConnectCallback callback) {
            this.scanner = scanner;
            this.mac = rule.getDeviceMac();
            this.callback = callback;
        }

        private void finish(BleDevice found) {
            finished = true;
            mainHandler.removeCallbacks(this);
            try {
                scanner.stopScan(this);
            } catch (RuntimeException ignored) {
            }
            callback.onScanFinished(found);
            if (found != null) {
                connect(found, callback);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
            if (finished || (mac != null && !mac.isEmpty() && !mac.equalsIgnoreCase(device.getMac()))) {
                return;
            }
            callback.onScanning(device);
            finish(device);
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (!finished) {
                finish(null);
            }
        }

        @Override
        public void run() { // 扫描超时
            if (!finished) {
                finish(null);
            }
        }
    }

    /** 一个 GATT 连接及其进行中的操作；系统回调转到主线程 */
    private class Conn extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
        volatile BluetoothGatt gatt;
        volatile boolean isConnected, active, closed;
        volatile BleNotifyCallback pendingNotify;
        volatile BleReadCallback pendingRead;
        volatile BleWriteCallback writeCallback;
        BluetoothGattCharacteristic writeCh;
        List<byte[]> packets;
        int writeIndex;

        Conn(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic find(String service, String characteristic) {
            BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        }

        void writeNext() {
            writeCh.setValue(packets.get(writeIndex));
            if (!gatt.writeCharacteristic(writeCh)) {
                BleWriteCallback cb = writeCallback;
                writeCallback = null;
                if (cb != null) {
                    mainHandler.post(() -> cb.onWriteFailure(fail("write: writeCharacteristic failed")));
                }
            }
        }

        private void closed(BluetoothGatt g, int status) {
            if (closed) {
                return;
            }
            closed = true;
            connected.remove(device.getMac(), this);
            g.close();
            boolean wasConnected = isConnected;
            mainHandler.post(() -> {
                if (wasConnected) {
                    callback.onDisConnected(active, device, g, status);
                } else {
                    callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "gatt status " + status));
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!g.discoverServices()) {
                    closed(g, status);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                closed(g, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                closed(g, status);
                return;
            }
            isConnected = true;
            connected.put(device.getMac(), this);
            mainHandler.post(() -> callback.onConnectSuccess(device, g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback cb = pendingNotify;
            pendingNotify = null;
            if (cb == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mainHandler.post(cb::onNotifySuccess);
            } else {
                notifyCallbacks.remove(descriptor.getCharacteristic().getUuid());
                mainHandler.post(() -> cb.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "notify status " + status)));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            onCharacteristicChanged(g, ch, ch.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            BleNotifyCallback cb = notifyCallbacks.get(ch.getUuid());
            if (cb != null && value != null) {
                byte[] copy = value.clone();
                mainHandler.post(() -> cb.onCharacteristicChanged(copy));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            onCharacteristicRead(g, ch, ch.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            BleReadCallback cb = pendingRead;
            pendingRead = null;
            if (cb == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
                byte[] copy = value.clone();
                mainHandler.post(() -> cb.onReadSuccess(copy));
            } else {
                mainHandler.post(() -> cb.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "read status " + status)));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            BleWriteCallback cb = writeCallback;
            if (cb == null) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                writeCallback = null;
                mainHandler.post(() -> cb.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write status " + status)));
                return;
            }
            byte[] sent = packets.get(writeIndex);
            int current = ++writeIndex;
            int total = packets.size();
            mainHandler.post(() -> cb.onWriteSuccess(current, total, sent));
            if (current < total) {
                writeNext();
            } else {
                writeCallback = null;
            }
        }
    }
}
