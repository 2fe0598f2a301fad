/*
 * Lists the two BLE authentication modes. $ENTRIES is built once from values() when the class
 * loads, and getEntries returns that same shared list.
 */
package com.rennefen.zllib.ble;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 认证方式
 */
public enum BleAuthType {
    /**
     * 普通认证
     */
    NORMAL,

    /**
     * SMart厂商认证
     */
    DSMART;
    @NotNull
    private static final EnumEntries<BleAuthType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static EnumEntries<BleAuthType> getEntries() {
        return $ENTRIES;
    }
}
