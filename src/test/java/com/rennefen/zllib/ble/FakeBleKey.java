package com.rennefen.zllib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ConvertUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Test stand-in of the BLE key (the car's box), on Robolectric's Bluetooth shadows: when the app connects it offers the
 * key's GATT service (write 6e400002, notify 6e400003, random 6e400004), answers the random read, accepts the
 * authentication frame 241008&lt;code&gt;000024 only with the code of its passkey (refuses the write otherwise),
 * records the frames written after it and answers lock/unlock with a status frame 24A008… and the NFC card queries.
 * The shadows deliver GATT callbacks at once; the key hands them to the main looper as the phone's Bluetooth stack does.
 */
public class FakeBleKey {
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RANDOM = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    private final byte[] passkey;
    private final byte[] random = {0x5A, 0x13, (byte) 0xC4, 0x7E, 0x02, (byte) 0x99};
    /** Frames the app wrote after authenticating, as hex. */
    public final List<String> frames = new ArrayList<>();
    /** NFC cards stored in the key (4 bytes each, hex). */
    public final List<String> cards = new ArrayList<>();
    public boolean authenticated;
    public boolean notifying;
    public boolean locked = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    private FakeBleKey(String mac, String passkey) {
        this.mac = mac;
        this.passkey = ConvertUtils.hexString2Bytes(passkey);
    }

    /** Turns the phone's Bluetooth on (the app's and Nordic's adapters are two objects here) and puts a key with this mac and passkey in range. */
    public static FakeBleKey inRange(String mac, String passkey) {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        ((ShadowBluetoothAdapter) Shadow.extract(BluetoothAdapter.getDefaultAdapter())).setEnabled(true);
        FakeBleKey key = new FakeBleKey(mac, passkey);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(key::onConnect);
        return key;
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        authenticated = false;
        notifying = false;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rnd = new BluetoothGattCharacteristic(RANDOM,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        rnd.setValue(random);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(rnd);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Stack());
        main.post(() -> shadow.notifyConnection(mac));
    }

    /** The code the key expects: passkey ^ random ^ 0xFF, byte by byte. */
    private String expectedCode() {
        byte[] code = new byte[6];
        for (int i = 0; i < 6; i++) {
            code[i] = (byte) (passkey[i] ^ random[i] ^ 0xFF);
        }
        return ConvertUtils.bytes2HexString(code);
    }

    /** A frame written by the app; returns the GATT status of the write. */
    private int onFrame(String hex) {
        if (!authenticated) {
            if (!hex.equals("241008" + expectedCode() + "000024")) {
                return 0x80; // the key refuses a wrong code
            }
            authenticated = true;
            return BluetoothGatt.GATT_SUCCESS;
        }
        frames.add(hex);
        if (hex.equals("240408000000000000000024") || hex.equals("240308000000000000000024")) {
            locked = hex.startsWith("2404");
            notifyFrame("24A008" + (locked ? "20" : "00") + "00000000000000" + "24");
        } else if (hex.equals("241408000000000000000024")) {
            notifyFrame(String.format("2414%02X", cards.size()) + "000000000000000024");
        } else if (hex.startsWith("241508")) {
            int from = Integer.parseInt(hex.substring(6, 8), 16) - 1;
            StringBuilder out = new StringBuilder("2415");
            for (int i = from; i < from + 3; i++) {
                out.append(i < cards.size() ? cards.get(i) : "00000000");
            }
            notifyFrame(out.append("24").toString());
        }
        return BluetoothGatt.GATT_SUCCESS;
    }

    private void notifyFrame(String hex) {
        byte[] value = ConvertUtils.hexString2Bytes(hex);
        main.postDelayed(() -> {
            if (notifying) {
                app.onCharacteristicChanged(gatt, notify, value);
            }
        }, 50);
    }

    /** The phone's Bluetooth stack: hands the shadow's callbacks to the app on the main looper. */
    private class Stack extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            main.post(() -> app.onCharacteristicRead(g, c, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            int result = onFrame(ConvertUtils.bytes2HexString(c.getValue()));
            main.post(() -> app.onCharacteristicWrite(g, c, result));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            main.post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> app.onMtuChanged(g, mtu, status));
        }
    }
}
