/*
 * Integer action type codes 0 to 3, one per constant.
 */
package com.dev.lei.mode.bean;

public interface ActionType {
    int TYPE_LOCAL = 0;
    int TYPE_SHOP_IN = 1;
    int TYPE_ILLEGAL = 2;
    int TYPE_URL = 3;
}
