/*
 * Callback that is passed the DoorInfoBean that is now current.
 */
package com.dev.lei.mode.bean.listener;

import com.dev.lei.mode.bean.DoorInfoBean;

public interface OnCurrentDoorChangeListener {
    void onDoorChange(DoorInfoBean door);
}
