/*
 * Bundles a command string with how many times to send it and the delay to use when sending it.
 */
package com.dev.lei.mode.bean;

public class DelayCmd {
    public String value;//指令
    public int count;//发送次数
    public int delay;//发送指令延迟时间

    public DelayCmd(String value, int count, int delay) {
        this.value = value;
        this.count = count;
        this.delay = delay;
    }
}
