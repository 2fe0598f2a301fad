/*
 * Shows authorization entries plus an add button, and handles revoking an entry. Entries of view
 * type 10 are authorization cards, and type 11 is the add row that calls the subclass's
 * onAddAuthor. Deleting goes through a confirmation dialog, then a server call chosen by the
 * entry's _type, and only a successful reply removes the entry from the list. Editing opens the
 * edit screen for the tapped entry.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.ui.AddOrEditAuthorActivity;
import com.dev.lei.view.widget.InputDialog;

import java.util.List;

public abstract class CarAuthorAdapter extends BaseMultiItemAdapter<AuthorizeBean, BaseViewHolder> {

    public CarAuthorAdapter(List<AuthorizeBean> data) {
        super(data);
        // Each entry's item type picks the layout: 10 for an authorization card, 11 for the add
        // row.
        addItemType(10, R.layout.item_author);
        addItemType(11, R.layout.item_car_manager_add);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AuthorizeBean authorizeBean) {
        switch (baseViewHolder.getItemViewType()) {
            case 10: {
                TextView starTime = (TextView) baseViewHolder.getView(R.id.tv_author_start);
                TextView end = (TextView) baseViewHolder.getView(R.id.tv_author_end);
                ImageView delete = (ImageView) baseViewHolder.getView(R.id.iv_delete);
                ImageView edit = (ImageView) baseViewHolder.getView(R.id.iv_edit);

                TextView carPlate = (TextView) baseViewHolder.getView(R.id.tv_car_number);
                TextView carBrand = (TextView) baseViewHolder.getView(R.id.tv_account);
                TextView carModel = (TextView) baseViewHolder.getView(R.id.tv_name);
                TextView disableTxt = (TextView) baseViewHolder.getView(R.id.tv_location_title);
                TextView commandTxt = (TextView) baseViewHolder.getView(R.id.tv_ctrl_title);
                TextView disable = (TextView) baseViewHolder.getView(R.id.tv_location);
                TextView command = (TextView) baseViewHolder.getView(R.id.tv_ctrl);
                // _type 2 is a car grant: the card shows the plate, the grantee's mobile and name,
                // and the location and control permission flags, each as selected or not-selected
                // text.
                if (authorizeBean.get_type() == 2) {
                    carPlate.setText(authorizeBean.getPlateNo());
                    carBrand.setText(authorizeBean.getGrantMobile());
                    carModel.setText(authorizeBean.getGrantName()); // 授权人名称
                    disableTxt.setVisibility(View.VISIBLE);
                    disable.setVisibility(View.VISIBLE);
                    commandTxt.setVisibility(View.VISIBLE);
                    command.setVisibility(View.VISIBLE);
                    disable.setText(authorizeBean.hasPermissionLocation() ? R.string.zl_author_sel : R.string.zl_author_nor);
                    command.setText(authorizeBean.hasPermissionCtrl() ? R.string.zl_author_sel : R.string.zl_author_nor);
                } else if (authorizeBean.get_type() == 100) {
                    baseViewHolder.setText(R.id.tv_car_number_title, "门牌号");
                    carPlate.setText(authorizeBean.getCityName() + authorizeBean.getLoupan() + authorizeBean.getHouseNo());
                    carBrand.setText(authorizeBean.getMobile());
                    carModel.setText(authorizeBean.getName());
                }

                // Start and end times, plus the delete and edit listeners, are set for every card,
                // whatever its _type.
                starTime.setText(authorizeBean.getBeginTime());
                end.setText(authorizeBean.getEndTime());
                delete.setOnClickListener(v -> onDeleteClick(authorizeBean, v));
                edit.setOnClickListener(v -> {
                    AddOrEditAuthorActivity.startEditAuthor(authorizeBean);
                });
            }
            break;
            case 11: {
                baseViewHolder.setText(R.id.tv_title, R.string.add_author);
                // The add row forwards its click to onAddAuthor through onAddClick.
                baseViewHolder.itemView.setOnClickListener(this::onAddClick);
            }
            break;
        }
    }

    /**
     * Asks on the top activity before deleting; the message uses the car wording for _type 2 and
     * the door wording for any other type. Only confirm goes on to revokeAuthor; cancel just
     * closes the dialog.
     */
    private void showDeleteConfirm(AuthorizeBean authorizeBean) {
        String msg = Utils.getApp().getString(authorizeBean.get_type() == 2 ? R.string.hint_delete_author : R.string.hint_delete_author_door);
        new InputDialog(ActivityUtils.getTopActivity(), R.string.title_alert).setMessage(msg)
                .setButtonListener(new InputDialog.OnDialogButtonListener() {
                    @Override
                    public void onCancel(InputDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InputDialog dialog) {
                        dialog.dismiss();
                        revokeAuthor(authorizeBean);
                    }
                }).show();
    }

    /**
     * Picks the delete endpoint by _type: 2 calls deleteAuthorize, 100 calls deleteDoorAuthorize,
     * and any other type sends nothing.
     */
    private void revokeAuthor(AuthorizeBean authorizeBean) {
        if (authorizeBean.get_type() == 2) {
            ApiClient.getInstance().deleteAuthorize(authorizeBean.getId(), new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    // The entry is removed from the shown list only after the server confirms,
                    // then every row is redrawn; on error the list stays as it was.
                    CarAuthorAdapter.this.getData().remove(authorizeBean);
                    CarAuthorAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onError(int errorCode, String msg, Throwable t) {

                }
            });
        } else if (authorizeBean.get_type() == 100) {
            ApiClient.getInstance().deleteDoorAuthorize(authorizeBean.getId(), new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object data,String msg) {
                    CarAuthorAdapter.this.getData().remove(authorizeBean);
                    CarAuthorAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onError(int errorCode, String msg, Throwable t) {

                }
            });
        }
    }

    /**
     * Subclasses supply what happens when the add row is tapped.
     */
    protected abstract void onAddAuthor();

    private void onAddClick(View v) {
        onAddAuthor();
    }

    /**
     * Delete taps never revoke directly; they always go through the confirmation dialog.
     */
    private void onDeleteClick(AuthorizeBean authorizeBean, View v) {
        showDeleteConfirm(authorizeBean);

    }
}
