/*
 * Holds three public string fields, code, key and value, that are read and written directly;
 * toString prints them in that order.
 */
package com.dev.lei.mode.bean;

public class KeyPairItem {
    public String code;
    public String key;
    public String value;

    @Override
    public String toString() {
        return "KeyPairItem{" +
                "code='" + code + '\'' +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
