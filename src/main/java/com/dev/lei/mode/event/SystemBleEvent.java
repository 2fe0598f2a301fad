/*
 * Carries one public flag, isBleOpen, set at construction and writable afterwards.
 */
package com.dev.lei.mode.event;

/**
 * 系统通知蓝牙状态信息修改了
 */
public class SystemBleEvent {

    public boolean isBleOpen;

    public SystemBleEvent(boolean isBleOpen) {
        this.isBleOpen = isBleOpen;
    }
}
