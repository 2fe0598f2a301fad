/*
 * Pairs a device MAC with one chunk of received data, kept both as hex text and as raw bytes;
 * nothing here checks that the two forms match.
 */
package com.rennefen.zllib.ble

class ZLBleData {
    var mac: String      // 设备mac
    var hex: String      // 原始数据hex
    var bytes: ByteArray // 原始数据bytes

    constructor(
        mac: String,
        hex: String,
        bytes: ByteArray
    ) {
        this.mac = mac
        this.hex = hex
        this.bytes = bytes
    }
}
