/*
 * Binds each NfcBean into an item_nfc row, showing only its card number in tv_number.
 */
package com.dev.lei.view.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.NfcBean;

public class NFCAdapter extends BaseQuickAdapter<NfcBean, BaseViewHolder> {

    public NFCAdapter() {
        super(R.layout.item_nfc);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, NfcBean item) {

        holder.setText(R.id.tv_number, item.getCardNumber());

    }
}
