/*
 * A device MAC paired with one log line, printed as the MAC, a space, then the text.
 */
package com.rennefen.zllib.ble

class ZLBleLog {
    var mac: String //设备mac
    var str: String //日志

    constructor(mac: String, str: String) {
        this.mac = mac
        this.str = str
    }

    override fun toString(): String {
        return "$mac $str"
    }
}
