/*
 * Handles the server reply to MsgOpenFragment's header-switch request for a type 100 bean
 * (setDoorOpen). On success it puts the requested state on the header switch and on every item,
 * then redraws the list. On failure it only shows the server message, so the switch stays
 * reverted.
 */
package com.dev.lei.view.fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.net.HttpCallback;

import java.util.List;

class AllToggleCallback implements HttpCallback<Object> {
    final MsgOpenFragment fragment;
    final boolean checked;

    AllToggleCallback(final MsgOpenFragment fragment, final boolean checked) {
        this.fragment = fragment;
        this.checked = checked;
    }

    @Override
    public void onSuccess(Object o, String tip) {
        MsgOpenFragment.getAllSwitch(fragment).setChecked(checked);
        List<MsgFragmentBean.ItemsBean> items = MsgOpenFragment.getFragmentBean(fragment).getItems();
        for (MsgFragmentBean.ItemsBean item : items) {
            item.setIsOpen(checked);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int status, String result, Throwable e) {
        ToastUtils.showShort(result);
    }
}
