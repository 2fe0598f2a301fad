/*
 * Holds a GroupItemBean list; the constructor ends by storing the caller's own reference, so
 * getList returns that list, or null if null was passed.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.GroupItemBean;

import java.util.ArrayList;
import java.util.List;

public class EventSelectedServiceContent {

    private List<GroupItemBean> list;

    public EventSelectedServiceContent(List<GroupItemBean> mlist) {
        list =new ArrayList<>();
        list = mlist;
    }

    public List<GroupItemBean> getList() {
        return list;
    }
}
