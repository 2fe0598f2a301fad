/*
 * Connection parameters for one device: the ter value, a mutable MAC, a passkey and an auth type
 * that defaults to NORMAL.
 */
package com.rennefen.zllib.ble

data class ZLBLEParam(
    val ter: String,
    var mac: String?,
    val passkey: String,
    val authType: BleAuthType = BleAuthType.NORMAL
)
