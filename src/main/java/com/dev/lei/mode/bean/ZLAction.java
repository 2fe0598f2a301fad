/*
 * Generic callback that hands over an index together with a value of type T.
 */
package com.dev.lei.mode.bean;

public interface ZLAction<T> {

    void onAction(int index, T t);
}
