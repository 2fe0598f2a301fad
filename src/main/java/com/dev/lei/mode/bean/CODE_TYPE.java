/*
 * Three code categories, ordinals 0 to 2: SMS, USER, COMMON.
 */
package com.dev.lei.mode.bean;

public enum CODE_TYPE {
    SMS,
    USER,
    COMMON
}
