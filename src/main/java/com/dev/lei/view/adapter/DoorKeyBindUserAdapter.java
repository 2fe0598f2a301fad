/*
 * Lists users as checkboxes whose checked state is stored in each AuthorizeBean, so selections
 * survive row recycling.
 */
package com.dev.lei.view.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorizeBean;

public class DoorKeyBindUserAdapter extends BaseAdapter<AuthorizeBean, BaseViewHolder> {
    private Button bindButton;

    public DoorKeyBindUserAdapter() {
        super(R.layout.item_door_key_bind_user);
    }

    public void setBindButton(Button bindButton) {
        this.bindButton = bindButton;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthorizeBean item) {
        CheckBox cbItem = helper.getView(R.id.cb_item);
        // The listener is cleared before setChecked so that restoring a recycled row's state does
        // not fire the previous item's listener and overwrite that other bean.
        cbItem.setOnCheckedChangeListener(null);
        cbItem.setChecked(item.is_checked());
        cbItem.setText(item.getName());
        cbItem.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(item, buttonView, isChecked));
    }

    private void onItemChecked(AuthorizeBean bean, CompoundButton buttonView, boolean isChecked) {
        // The bean, not the view, holds the selection, and the next bind of this row reads it back
        // from here.
        bean.set_checked(isChecked);
        for (AuthorizeBean data : getData()) {
            if (data.is_checked()) {
                break;
            }
        }
    }
}
