/*
 * Lists the commands the car widget can request, in the order the constants are declared.
 */
package com.rennefen.zl.widget.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum WidgetAction {
    /**
     * 上锁
     */
    LOCK,

    /**
     * 开锁
     */
    UNLOCK,

    /**
     * 鸣笛寻车
     */
    HORN,

    /**
     * 刷新小组件
     */
    REFRESH;
    /**
     * Built once from values() when the class loads, so getEntries() always returns this same
     * list.
     */
    @NotNull
    private static final EnumEntries<WidgetAction> $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    public static EnumEntries<WidgetAction> getEntries() {
        return $ENTRIES;
    }
}
