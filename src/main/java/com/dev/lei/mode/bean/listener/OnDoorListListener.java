/*
 * Callback that receives a whole list of DoorInfoBean entries at once.
 */
package com.dev.lei.mode.bean.listener;

import com.dev.lei.mode.bean.DoorInfoBean;

import java.util.List;

public interface OnDoorListListener {
    void onDoorList(List<DoorInfoBean> list);
}
