/*
 * Serializable holder for one BLE device binding: identifiers, MAC address, passkey, prefix,
 * control box id, a command string, baud rate and sense/NFC flags. getMacAddress reformats the
 * stored MAC the first time it sees one without colons. equals and hashCode use only seven of the
 * fields.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;
import java.util.Objects;

public class BluetoothBean implements Serializable {

    private String bluetoothId;
    private String terminalNo;
    private int state;
    private boolean isCanStart;
    private String macAddress;
    private String passkey;
    private String prefix;
    private int isSense = 0;
    private String btNfcId;
    private int isNfc = 0;
    private int deviceCateId;
    private int controlBoxId;
    private String command;
    private int baudRate;

    /**
     * These two start as "" rather than null, unlike the other strings, and neither takes part in
     * equals.
     */
    private String _carId = "";
    private String functionIds = "";

    public int getBaudRate() {
        return baudRate;
    }

    public String getBluetoothId() {
        return bluetoothId;
    }

    public String getBtNfcId() {
        return btNfcId;
    }

    public String getCommand() {
        return command;
    }

    public int getControlBoxId() {
        return controlBoxId;
    }

    public int getDeviceCateId() {
        return deviceCateId;
    }

    @Override
    public String toString() {
        // Shows only five fields and leaves out passkey and prefix. It reads macAddress raw, so it
        // may show the unseparated form.
        return "BluetoothBean{" +
                "bluetoothId='" + bluetoothId + '\'' +
                ", terminalNo='" + terminalNo + '\'' +
                ", state=" + state +
                ", isCanStart=" + isCanStart +
                ", mac=" + macAddress +
                '}';
    }

    /**
     * Only state, isCanStart, bluetoothId, terminalNo, macAddress, passkey and prefix count, so
     * beans that differ only in controlBoxId, command or functionIds are equal. macAddress is
     * compared raw and case-sensitively. After getMacAddress, "aabbccddeeff" is stored as
     * "aa:bb:cc:dd:ee:ff", which still differs from "AA:BB:CC:DD:EE:FF".
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BluetoothBean that = (BluetoothBean) o;
        return state == that.state &&
                isCanStart == that.isCanStart &&
                Objects.equals(bluetoothId, that.bluetoothId) &&
                Objects.equals(terminalNo, that.terminalNo) &&
                Objects.equals(macAddress, that.macAddress) &&
                Objects.equals(passkey, that.passkey) &&
                Objects.equals(prefix, that.prefix);
    }

    /**
     * Uses the same seven fields as equals. Because getMacAddress can rewrite macAddress, a bean
     * put in a hash set before that call may not be found after it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bluetoothId, terminalNo, state, isCanStart, macAddress, passkey, prefix);
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setControlBoxId(int controlBoxId) {
        this.controlBoxId = controlBoxId;
    }

    public void setDeviceCateId(int deviceCateId) {
        this.deviceCateId = deviceCateId;
    }

    /**
     * Writes the colon form back into the field, and only the returned value is uppercased.
     * macAddress must be set first, because length() is called on it.
     */
    public String getMacAddress() {
        // Insert colons between byte pairs when the address is stored without separators
        if (macAddress.length() > 0 && !macAddress.contains(":")) {
            // Example "a1b2c3d4e5f6": a colon goes after each pair, giving "a1:b2:c3:d4:e5:f6:".
            // The next line drops the trailing colon, and the caller receives "A1:B2:C3:D4:E5:F6".
            macAddress = macAddress.replaceAll("(.{2})", "$1:");
            macAddress = macAddress.substring(0, macAddress.length() - 1);
        }

        return macAddress.toUpperCase();
    }

    public String getPasskey() {
        return passkey;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getState() {
        return state;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public boolean isIsCanStart() {
        return isCanStart;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setPasskey(String passkey) {
        this.passkey = passkey;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setIsCanStart(boolean canStart) {
        isCanStart = canStart;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setIsSense(int sense) {
        isSense = sense;
    }

    public void setIsNfc(int nfc) {
        isNfc = nfc;
    }

    public void setBtNfcId(String btNfcId) {
        this.btNfcId = btNfcId;
    }

    public int getIsSense() {
        return isSense;
    }

    public int getIsNfc() {
        return isNfc;
    }

    public void set_carId(String carId) {
        _carId = carId;
    }

    public String get_carId() {
        return _carId;
    }

    public String getFunctionIds() {
        return functionIds;
    }

    public void setFunctionIds(String functionIds) {
        this.functionIds = functionIds;
    }
}
