/*
 * Callback that receives the MenuBean item that an add or delete click refers to.
 */
package com.dev.lei.mode.bean.listener;

import com.dev.lei.mode.bean.MenuBean;

public interface OnMenuAddOrDelClickListener {

    void onItem(MenuBean item);
}
