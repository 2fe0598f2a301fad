/*
 * Two integer key-type codes, 1 and 2, kept as interface constants.
 */
package com.dev.lei.mode.bean;

public interface KEYType {
    int HONDA = 1;
    int TOYOTA = 2;
}
