/*
 * Confirms and sends a car model choice from the list on ControlMasterSetModelActivity.
 * onModelSelected asks for confirmation. The confirm button calls sendModelCommand, which posts
 * the item's command value for the car, and ModelCommandCallback reports the result.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;

import com.dev.lei.mode.bean.CarModel;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.adapter.MasterModelAdapter;

class ModelAdapter extends MasterModelAdapter {
    final ControlMasterSetModelActivity activity;

    ModelAdapter(final ControlMasterSetModelActivity controlMasterSetModelActivity) {
        activity = controlMasterSetModelActivity;
    }

    private void sendModelCommand(CarModel item, DialogInterface dialog, int which) {
        // The car id is read through the activity's static accessor, and the model is sent as its
        // command value.
        ApiClient.getInstance().setCarProperty(
                ControlMasterSetModelActivity.getCarId(activity),
                item.getCmdValue(),
                new ModelCommandCallback(this));
    }

    @Override
    protected void onModelSelected(CarModel item) {
        // The cancel button only dismisses the dialog, and no request is sent.
        DialogHelper.getInstance().showAlert("确定执行该命令?", "执行",
                (dialog, which) -> sendModelCommand(item, dialog, which),
                (dialog, which) -> dialog.dismiss());
    }
}
