/*
 * Shows alarm message rules with an SMS toggle and a phone toggle. Tapping either toggle flips
 * that 1/0 flag on the bean, calls updateRule with toEdit false, and redraws the row. Tapping the
 * row container calls updateRule with toEdit true.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ZZMessageRuleBean;

public abstract class ZZMessageRuleAdapter extends BaseQuickAdapter<ZZMessageRuleBean, BaseViewHolder> {

    public ZZMessageRuleAdapter() {
        super(R.layout.item_message_rule);
    }

    private void toggleSmsNotify(ZZMessageRuleBean item, View view) {
        // Any value other than 1 becomes 1, so 0 flips to 1 and 1 flips back to 0.
        item.setIsSmsNotify(item.getIsSmsNotify() == 1 ? 0 : 1);
        // updateRule receives the bean with the flag already flipped, before the row is redrawn.
        updateRule(item, false);
        notifyItemChanged(getItemPosition(item));
    }

    private void togglePhoneNotify(ZZMessageRuleBean item, View view) {
        item.setIsPhoneNotify(item.getIsPhoneNotify() == 1 ? 0 : 1);
        updateRule(item, false);
        notifyItemChanged(getItemPosition(item));
    }

    private void onRuleEdit(ZZMessageRuleBean item, View view) {
        updateRule(item, true);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ZZMessageRuleBean item) {
        holder.setText(R.id.tv_title, item.getAlarmName());
        TextView tv_message = holder.getView(R.id.tv_message);
        TextView tv_phone = holder.getView(R.id.tv_phone);
        ImageView iv_edit = holder.getView(R.id.iv_edit);
        // The selected state of each text view mirrors its flag, and it is refreshed by the redraw
        // that follows a toggle.
        tv_message.setSelected(item.getIsSmsNotify() == 1);
        tv_phone.setSelected(item.getIsPhoneNotify() == 1);
        tv_message.setOnClickListener(view -> toggleSmsNotify(item, view));
        tv_phone.setOnClickListener(view -> togglePhoneNotify(item, view));
        // The edit icon shows only when a threshold range is present, but the row click still
        // calls updateRule with toEdit true.
        iv_edit.setVisibility(StringUtils.isEmpty(item.getThresholdRange()) ? View.GONE : View.VISIBLE);
        holder.getView(R.id.ll_item).setOnClickListener(view -> onRuleEdit(item, view));
    }

    public abstract void updateRule(ZZMessageRuleBean bean, boolean toEdit);
}
