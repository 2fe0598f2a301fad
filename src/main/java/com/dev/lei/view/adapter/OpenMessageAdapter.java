/*
 * Shows a name and a switch for each push-notification item. A tap calls
 * ApiClient.changePushSwitch, and the item's isOpen is updated only once the server call succeeds.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.kyleduo.switchbutton.SwitchButton;

public class OpenMessageAdapter extends BaseAdapter<MsgFragmentBean.ItemsBean, BaseViewHolder> {

    public OpenMessageAdapter() {
        super(R.layout.item_service_type_switch);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgFragmentBean.ItemsBean item) {
        ((TextView) holder.getView(R.id.tv_car_number)).setText(item.getName());
        SwitchButton switchButton = holder.getView(R.id.switch_button);
        switchButton.setOnClickListener(v -> onSwitchClick(switchButton, item, v));
        // setCheckedNoEvent sets the switch from the bean without firing the switch's
        // checked-change callback while a row is being bound.
        switchButton.setCheckedNoEvent(item.isIsOpen());
    }

    private void onSwitchClick(SwitchButton switchButton, MsgFragmentBean.ItemsBean item, View v) {

        // nowChecked is sent as the new state and stored on success, while the switch is put back
        // to the opposite value. The visible switch therefore follows the tap only after
        // notifyDataSetChanged rebinds the row from the updated bean; on error it stays put back.
        boolean nowChecked = switchButton.isChecked();
        switchButton.setChecked(!nowChecked);

        // The alarm id is turned into a string by appending it to an empty string.
        ApiClient.getInstance().changePushSwitch(item.get_type(), item.getCarId(), item.getAlarmId() + "",
                nowChecked, new HttpCallback<Object>() {
                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        ToastUtils.showShort(msg + code);
                    }

                    @Override
                    public void onSuccess(Object value, String msg) {
                        item.setIsOpen(nowChecked);
                        OpenMessageAdapter.this.notifyDataSetChanged();
                    }
                });
    }
}
