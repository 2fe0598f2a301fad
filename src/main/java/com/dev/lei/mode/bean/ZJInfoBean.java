/*
 * Plain data holder, extending BaseModel, for three strings (a Bluetooth id, a MAC address and a
 * passkey), each read and written by its own getter and setter with no checks.
 */
package com.dev.lei.mode.bean;

public class ZJInfoBean extends  BaseModel{

    private String bluetoothId;
    private String macAddress;
    private String passkey;

    public String getBluetoothId() {
        return bluetoothId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getPasskey() {
        return passkey;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setPasskey(String passkey) {
        this.passkey = passkey;
    }
}
