package com.rennefen.zllib.ble

/**
 * 蓝牙连接状态：mac 设备地址，conn 是否已连接（鉴权成功）
 */
data class ZLBleState(val mac: String, val conn: Boolean)
