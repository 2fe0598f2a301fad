/*
 * Holds a DoorInfoBean list that setList can replace; the constructor and setter store the
 * reference as passed, so the caller's list is shared.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.DoorInfoBean;

import java.util.List;

public class EventOnDoorList {

    private List<DoorInfoBean> list;

    public EventOnDoorList(List<DoorInfoBean> list) {
        this.list = list;
    }

    public List<DoorInfoBean> getList() {
        return list;
    }

    public void setList(List<DoorInfoBean> list) {
        this.list = list;
    }
}
