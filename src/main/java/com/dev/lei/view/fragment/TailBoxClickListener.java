/*
 * Handles the tail box button for a BaseCarFragment. A tap checks the control mode, then asks for
 * confirmation with an open or close message chosen from the fragment's tailboxOpen flag. On
 * confirm, the command goes to the simulator, over Bluetooth or to the server, depending on the
 * mode.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dev.lei.R;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.BleCommandController;

class TailBoxClickListener implements View.OnClickListener {

    final BaseCarFragment fragment;

    TailBoxClickListener(final BaseCarFragment fragment) {
        this.fragment = fragment;

    }

    // Runs the tail box command for the chosen control mode once the dialog is confirmed
    private void onConfirm(int controlEnabled, DialogInterface dialog, int which) {
        // Called first for every mode, before any branch.
        BaseCarFragment.accessLockRefresh(fragment);
        // Mode 0 toggles the simulator. Mode 2 sends CMD_CODE_0508 over BLE and records result 1
        // at once, without waiting for a reply. Mode 1 shows loading and calls the server, whose
        // answer arrives through TailBoxCallback. Any other value does nothing.
        if (controlEnabled == 0) {
            BaseCarFragment.accessSimulator(fragment).toggleTailBox();
            return;
        }
        if (controlEnabled == 2) {
            BleCommandController.getInstance().sendCommand(AppConstants.CMD_CODE_0508, true);
            BaseCarFragment.accessSpeakCommand(fragment, BaseCarFragment.CMD_TAILBOX);
            BaseCarFragment.accessCommandResult(fragment, 1, BaseCarFragment.CMD_TAILBOX);
            return;
        }
        if (controlEnabled == 1) {
            this.fragment.showLoading(true);
            ApiClient.getInstance().setTailbox(this.fragment.currentCar.getCarId(), new TailBoxCallback(this));
        }
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        // A result of -1 means control is unavailable, so no dialog is shown.
        int controlEnabled = fragment.checkControlEnable("");
        if (controlEnabled == -1) {
            return;
        }

        new AlertDialog.Builder(activity).setTitle(R.string.title_tailbox).setMessage(fragment.tailboxOpen ? R.string.hint_close_tail_box : R.string.hint_open_tail_box).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel()).setPositiveButton(R.string.confirm, (dialog, which) -> onConfirm(controlEnabled, dialog, which)).show();
    }
}
