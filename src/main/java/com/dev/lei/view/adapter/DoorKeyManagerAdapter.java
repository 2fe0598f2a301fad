/*
 * Lists door keys with an icon chosen by key type and a title made of the nickname plus the key
 * id; tapping a row opens that key's detail screen.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.view.ui.DoorKeyInfoActivity;

public class DoorKeyManagerAdapter extends BaseAdapter<DoorKeyBean, BaseViewHolder> {

    public DoorKeyManagerAdapter() {
        super(R.layout.item_door_key_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoorKeyBean itemData) {
        int keyType = itemData.getKeyType();
        // key_kp is the fallback, so type 4 and any unlisted type both show it.
        int iconId = R.drawable.key_kp;
        if (keyType == 1) {
            iconId = R.drawable.key_zw;
        } else if (keyType == 2) {
            iconId = R.drawable.key_mm;
        } else if (keyType == 4) {
            // 保持默认图标
        } else if (keyType == 8) {
            iconId = R.drawable.key_yk;
        }
        helper.setImageResource(R.id.iv_icon, iconId);
        // For example, nickname Home and key id 7 give the title Home(7).
        helper.setText(R.id.tv_title, itemData.getNickname() + "(" + itemData.getLockKeyId() + ")");

        helper.getView(R.id.ll_item).setOnClickListener(view -> DoorKeyInfoActivity.start(itemData));
    }

}
