/*
 * Confirms and sends a control box version choice from the list on
 * ControlMasterSetVersionActivity. onVersionSelected asks for confirmation. The confirm button
 * calls sendVersionCommand, which posts the item's id for the car, and VersionCommandCallback
 * reports the result.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;

import com.dev.lei.mode.bean.ControlBoxVersion;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.adapter.ControlBoxVersionAdapter;

class VersionAdapter2 extends ControlBoxVersionAdapter {
    final ControlMasterSetVersionActivity activity;

    VersionAdapter2(final ControlMasterSetVersionActivity controlMasterSetVersionActivity) {
        activity = controlMasterSetVersionActivity;
    }

    private void sendVersionCommand(ControlBoxVersion item, DialogInterface dialog, int which) {
        // The car id comes from the activity's static accessor, and the version is identified by
        // the item's id.
        ApiClient.getInstance().setCarVersion(
                ControlMasterSetVersionActivity.getCarId(activity),
                item.getId(),
                new VersionCommandCallback(this));
    }

    @Override
    protected void onVersionSelected(ControlBoxVersion item) {
        // The cancel button only dismisses the dialog, and no request is sent.
        DialogHelper.getInstance().showAlert("确定执行该命令?", "执行",
                (dialog, which) -> sendVersionCommand(item, dialog, which),
                (dialog, which) -> dialog.dismiss());
    }
}
