/*
 * Two integer toggle values, 1 and 2; zero matches neither.
 */
package com.dev.lei.constant;

public interface ToggleState {
    int ENUM_ONE = 1;
    int ENUM_TWO = 2;
}
