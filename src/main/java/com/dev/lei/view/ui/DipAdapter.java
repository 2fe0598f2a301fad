/*
 * Confirms and sends dip switch changes from the list on ControlMasterSetDipActivity. updateSwitch
 * records the switch's checked state and asks for confirmation. On confirm, sendDipCommand posts
 * the function id with "1" or "0" for the car, and DipCommandCallback reports the result.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;

import com.dev.lei.mode.bean.DipSwitchBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.adapter.MasterDipAdapter;
import com.kyleduo.switchbutton.SwitchButton;

class DipAdapter extends MasterDipAdapter {
    final ControlMasterSetDipActivity activity;

    DipAdapter(final ControlMasterSetDipActivity controlMasterSetDipActivity) {
        activity = controlMasterSetDipActivity;
    }

    /**
     * A true flag sends "1" and a false flag sends "0".
     */
    private void sendDipCommand(DipSwitchBean item, boolean flag, DialogInterface dialog, int which) {
        ApiClient.getInstance().setDipSwitch(
                ControlMasterSetDipActivity.getCarId(activity),
                item.getFunctionId(),
                flag ? "1" : "0",
                new DipCommandCallback(this));
    }

    @Override
    public void updateSwitch(final SwitchButton switchButton, DipSwitchBean item) {
        // The state is read before the dialog opens, so the command carries the value the switch
        // had when tapped; the cancel button only dismisses the dialog.
        final boolean flag = switchButton.isChecked();
        DialogHelper.getInstance().showAlert("确定执行该命令?", "执行",
                (dialog, which) -> sendDipCommand(item, flag, dialog, which),
                (dialog, which) -> dialog.dismiss());
    }
}
