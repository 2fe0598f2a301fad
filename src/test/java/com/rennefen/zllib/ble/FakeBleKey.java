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

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Test stand-in of the BLE key (the car's box), on Robolectric's Bluetooth shadows: when the app connects it offers the
 * key's GATT service (write 6e400002, notify 6e400003, random 6e400004), answers the random read, accepts the
 * authentication frame 241008&lt;code&gt;000024 only with the code of its passkey (refuses the write otherwise),
 * records the frames written after it and answers lock/unlock with a status frame 24A008…, the NFC card queries, adds
 * (2413: learns the next card held to it, see showCard) and deletes (2416), the terminal parameter queries (ICCID,
 * IMSI, server, APN, APN account, baud rate, version) and APN settings (245F/2460 with a value); after the upgrade
 * command it receives a file over YModem. Its FRK OTA service (fe00: write ff01, notify ff02) takes a firmware as the
 * FR801x does: base address, 4K page erase, writes, then reboot with the length and CRC, which it checks.
 * The shadows deliver GATT callbacks at once; the key hands them to the main looper as the phone's Bluetooth stack does.
 */
public class FakeBleKey {
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RANDOM = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID OTA_SERVICE = UUID.fromString("02f00000-0000-0000-0000-00000000fe00");
    static final UUID OTA_WRITE = UUID.fromString("02f00000-0000-0000-0000-00000000ff01");
    static final UUID OTA_NOTIFY = UUID.fromString("02f00000-0000-0000-0000-00000000ff02");
    static final int OTA_BASE = 0x20000, PAGE = 0x1000;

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
    /** Terminal parameters the key reports (ICCID 245C, IMSI 245D, server 245E, APN 245F) and its baud rate index. */
    public String iccid = "89860012345678901234", imsi = "460001234567890", ip = "tcp.device-server.example:8100",
            apn = "CMNET", apnUser = "";
    public int baud = 1;
    /** Version reply after 2410: model index, then three version bytes. */
    public String version = "02010005";
    /** The file received over YModem after the upgrade command 8502AA5579 (name from block 0, bytes cut to its size). */
    public String fileName;
    public byte[] file;
    private int ymodem; // 0 off, 1 asking for block 0, 2 data blocks, 3 after the first EOT, 4 waiting for the closing block 0
    private int block, size, asks;
    private ByteArrayOutputStream data;
    /** After 2413 the key takes the next card held to it. */
    public boolean learning;
    /** The firmware taken by the FRK OTA, set once the reboot command's length and CRC match what was written. */
    public byte[] firmware;
    public boolean otaNotifying;
    private final byte[] flash = new byte[0x10000];
    private final boolean[] erased = new boolean[flash.length / PAGE];

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify, otaNotify;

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
        BluetoothGattService ota = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(new BluetoothGattCharacteristic(OTA_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        otaNotify = new BluetoothGattCharacteristic(OTA_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        otaNotify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        ota.addCharacteristic(otaNotify);
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        shadow.addDiscoverableService(service);
        shadow.addDiscoverableService(ota);
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(otaNotify);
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
        if (ymodem != 0 && !hex.startsWith("2441")) {
            receive(ConvertUtils.hexString2Bytes(hex));
            return BluetoothGatt.GATT_SUCCESS;
        }
        frames.add(hex);
        if (hex.equals("8502AA5579")) {
            ymodem = 1;
            asks = 0;
            data = new ByteArrayOutputStream();
            askForBlock0();
        } else if (hex.equals("240408000000000000000024") || hex.equals("240308000000000000000024")) {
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
        } else if (hex.matches("24(5[C-F]|60)0024")) {
            String v = hex.startsWith("245C") ? iccid : hex.startsWith("245D") ? imsi : hex.startsWith("245E") ? ip
                    : hex.startsWith("245F") ? apn : apnUser;
            notifyFrame(hex.substring(0, 4) + String.format("%02X", v.length())
                    + ConvertUtils.bytes2HexString(v.getBytes()) + "24");
        } else if (hex.matches("24(5F|60)[0-9A-F]+24")) { // 24 5F|60 <len> <value> 24: sets the APN or its account
            byte[] b = ConvertUtils.hexString2Bytes(hex);
            String v = new String(b, 3, Math.min(b[2] & 0xFF, b.length - 4), StandardCharsets.UTF_8);
            if (hex.startsWith("245F")) {
                apn = v;
            } else {
                apnUser = v;
            }
        } else if (hex.equals("241308000000000000000024")) {
            learning = true;
        } else if (hex.matches("241608[0-9A-F]{8}0000000024")) {
            boolean deleted = cards.remove(hex.substring(6, 14));
            notifyFrame("2416" + (deleted ? "01" : "00") + "000000000000000024");
        } else if (hex.equals("24410024")) {
            notifyFrame(String.format("244101%02X24", baud));
        } else if (hex.equals("241008000000000000000024")) {
            notifyFrame("2410" + version + "0000000000" + "24");
        }
        return BluetoothGatt.GATT_SUCCESS;
    }

    /** A card held to the key's reader: while learning the key stores it and answers 2413 00. */
    public void showCard(String card) {
        if (learning) {
            learning = false;
            if (!cards.contains(card)) {
                cards.add(card);
            }
            notifyFrame("241300000000000000000024");
        }
    }

    /** An FRK OTA command: opcode, header length (2), address (4, LE) [, data length (2), data]; answers result, opcode, length (2) [, base address]. */
    private int onOta(byte[] b) {
        int op = b[0] & 0xFF, at = b.length >= 7 ? le(b, 3) - OTA_BASE : 0;
        boolean ok = true;
        if (op == 3) {
            ok = at >= 0 && at < flash.length && at % PAGE == 0;
            if (ok) {
                erased[at / PAGE] = true;
                Arrays.fill(flash, at, at + PAGE, (byte) 0xFF);
            }
        } else if (op == 5) {
            int len = (b[7] & 0xFF) | (b[8] & 0xFF) << 8;
            ok = at >= 0 && at + len <= flash.length && len == b.length - 9 && erased[at / PAGE] && erased[(at + len - 1) / PAGE];
            if (ok) {
                System.arraycopy(b, 9, flash, at, len);
            }
        } else if (op == 9) { // reboot: takes the image only if its length and CRC match
            int len = le(b, 3);
            byte[] image = Arrays.copyOf(flash, Math.min(len, flash.length));
            firmware = le(b, 7) == crc(image) ? image : null;
            return BluetoothGatt.GATT_SUCCESS;
        }
        byte[] reply = op == 1 ? new byte[]{0, 1, 4, 0, 0, 0, 2, 0} : new byte[]{(byte) (ok ? 0 : 1), (byte) op, 0, 0};
        main.postDelayed(() -> {
            if (otaNotifying) {
                app.onCharacteristicChanged(gatt, otaNotify, reply);
            }
        }, 50);
        return BluetoothGatt.GATT_SUCCESS;
    }

    private static int le(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    /** The FR801x image check: CRC-32 table, the high part by signed division, the first 256 bytes left out. */
    private static int crc(byte[] image) {
        int crc = 0;
        for (int i = 256; i < image.length; i++) {
            int c = ((crc / 256) ^ image[i]) & 0xFF;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            crc = (crc << 8) ^ c;
        }
        return crc;
    }

    /** The bootloader asks for block 0 with 'C' every second until it comes. */
    private void askForBlock0() {
        if (ymodem == 1 && asks++ < 30) {
            notifyFrame("43");
            main.postDelayed(this::askForBlock0, 1000);
        }
    }

    /** A YModem packet (SOH, no, ~no, 128 bytes, CRC-16 high, low) or EOT; answers ACK 06, NAK 15, 'C' 43. */
    private void receive(byte[] b) {
        if (b.length == 1 && b[0] == 0x04 && (ymodem == 2 || ymodem == 3)) {
            ymodem++;
            notifyFrame(ymodem == 3 ? "15" : "0643");
            return;
        }
        int crc = 0;
        for (int i = 3; i < 131 && b.length == 133; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        if (b.length != 133 || b[0] != 0x01 || (b[1] ^ b[2]) != (byte) 0xFF
                || (crc & 0xFFFF) != ((b[131] & 0xFF) << 8 | (b[132] & 0xFF))) {
            notifyFrame("15");
            return;
        }
        int no = b[1] & 0xFF;
        if (ymodem == 1 && no == 0) {
            String[] info = new String(b, 3, 128, StandardCharsets.UTF_8).split("\0");
            fileName = info[0];
            size = Integer.parseInt(info[1].split(" ")[0]);
            block = 1;
            ymodem = 2;
            notifyFrame("0643");
        } else if (ymodem == 2 && no == (block & 0xFF)) {
            data.write(b, 3, Math.min(128, size - data.size()));
            block++;
            notifyFrame("06");
        } else if (ymodem == 4 && no == 0) {
            file = data.toByteArray();
            ymodem = 0;
            notifyFrame("06");
        } else {
            notifyFrame("15");
        }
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
            int result = OTA_WRITE.equals(c.getUuid()) ? onOta(c.getValue()) : onFrame(ConvertUtils.bytes2HexString(c.getValue()));
            main.post(() -> app.onCharacteristicWrite(g, c, result));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (d.getCharacteristic() == otaNotify) {
                otaNotifying = on;
            } else {
                notifying = on;
            }
            main.post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> app.onMtuChanged(g, mtu, status));
        }
    }
}
