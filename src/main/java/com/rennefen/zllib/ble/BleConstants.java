/*
 * Final class with no members of its own.
 */
package com.rennefen.zllib.ble;

public final class BleConstants {
}
