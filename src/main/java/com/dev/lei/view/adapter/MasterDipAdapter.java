/*
 * Lists DIP switch entries, each with its function name and an on/off switch. Every toggle is
 * handed to the subclass's updateSwitch together with the switch.
 */
package com.dev.lei.view.adapter;

import android.widget.CompoundButton;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DipSwitchBean;
import com.kyleduo.switchbutton.SwitchButton;

public abstract class MasterDipAdapter extends BaseAdapter<DipSwitchBean, BaseViewHolder> {

    public MasterDipAdapter() {
        super(R.layout.item_service_type_switch);
    }

    @Override
    protected void convert(BaseViewHolder holder, DipSwitchBean item) {
        // An empty or missing function name is replaced with a fixed placeholder label.
        holder.setText(R.id.tv_car_number, StringUtils.isEmpty(item.getFunctionName()) ? "未定义" : item.getFunctionName());
        SwitchButton view = holder.getView(R.id.switch_button);
        // Only the string "1" counts as on; any other value, null included, shows off. The
        // no-event setter matters because a rebound holder still carries the previous bind's
        // listener at this point. Firing it would call updateSwitch for a change the user never
        // made.
        view.setCheckedImmediatelyNoEvent("1".equals(item.getDipSwitch()));
        view.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(item, buttonView, isChecked));
    }

    private void onCheckedChanged(DipSwitchBean item, CompoundButton buttonView, boolean isChecked) {
        // isChecked itself is not passed on; the subclass receives the switch, which carries the
        // new state.
        updateSwitch((SwitchButton) buttonView, item);
    }

    protected abstract void updateSwitch(SwitchButton switchButton, DipSwitchBean item);
}
