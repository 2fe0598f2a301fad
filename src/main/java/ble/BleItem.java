/*
 * Wraps a discovered Bluetooth device together with a name, address and signal strength that are
 * set separately. Identity comes from the name and address, not from the device.
 */
package ble;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

public class BleItem {

    private BluetoothDevice device;

    private String name = "";

    private String address = "";

    private int rssi = 0;

    public BleItem(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Two items with equal name and address are equal even when they hold different devices, so a
     * HashSet of scan results keeps only one of them; hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleItem deviceBean = (BleItem) o;
        return Objects.equals(name, deviceBean.name) && Objects.equals(address, deviceBean.address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, address);
    }
}
