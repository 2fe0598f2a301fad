/*
 * Lists login device records with model, login time and version. Tapping a row asks for
 * confirmation, then calls deleteAuthorization with the record id. The row leaves the list only
 * after the server reports success, by removing it from the backing data and redrawing the whole
 * list. A failed call leaves the list as it was.
 */
package com.dev.lei.view.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LoginDevice;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;

public class LoginDeviceAdapter extends BaseAdapter<LoginDevice, BaseViewHolder> {

    public LoginDeviceAdapter() {
        super(R.layout.item_device_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, LoginDevice item) {
        TextView tvDevice = holder.getView(R.id.tv_device);
        TextView tvTime = holder.getView(R.id.tv_date_time);
        tvDevice.setText(item.getModelNo());
        // Login time and version share one text view, separated by two spaces.
        tvTime.setText(item.getLoginTime() + "  " + item.getVersion());
        holder.itemView.setOnClickListener(v -> showDeleteDialog(item, holder, v));
    }

    private void showDeleteDialog(LoginDevice item, BaseViewHolder holder, View v) {
        // The dialog is attached to whichever activity is on top at tap time, not to a context
        // held by the adapter.
        new AlertDialog.Builder(ActivityUtils.getTopActivity())
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_delete_item)
                .setPositiveButton(R.string.confirm, (itf, i) -> confirmDelete(item, holder, itf, i))
                .setNegativeButton(R.string.cancel, (itf, i) -> itf.dismiss())
                .create()
                .show();
    }

    private void confirmDelete(LoginDevice item, BaseViewHolder holder, DialogInterface dialog, int which) {
        // The position taken from getAdapterPosition is passed along, but deletion removes the row
        // by object, not by this index.
        deleteDevice(item, holder.getAdapterPosition());
    }

    private void deleteDevice(LoginDevice item, int postion) {
        ApiClient.getInstance().deleteAuthorization(item.getId(), new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                // Removing by object finds the row even if positions changed while the request was
                // pending.
                getData().remove(item);
                notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg, Throwable error) {

            }
        });
    }
}
