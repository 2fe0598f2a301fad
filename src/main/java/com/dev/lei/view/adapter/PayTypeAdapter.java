/*
 * Lists payment methods with an icon, a name and a checkbox image, and keeps a single choice
 * through each bean's is_selected flag. A tap marks only that position as selected and redraws the
 * list. getSelectedPayment returns the first selected bean, or null. setData swaps in a new list
 * and redraws it.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.PaymentsBean;
import com.dev.lei.viewHaodel.RecyclerCommonAdapter;
import com.dev.lei.viewHaodel.ViewHolder;

import java.util.List;

public class PayTypeAdapter extends RecyclerCommonAdapter<PaymentsBean> {


    public PayTypeAdapter(Context mContext, List<PaymentsBean> mData) {
        super(mContext, mData, R.layout.adapter_payment);
    }

    @Override
    protected void convert(ViewHolder holder, PaymentsBean bean, int position) {
        TextView tvToolsName = (TextView) holder.getView(R.id.tv_tools_name);
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        ImageView ivCheckBox = (ImageView) holder.getView(R.id.iv_checkbox);

        // Only payment ids 1 and 2 set an icon and a name; any other id leaves both views
        // untouched by this binding.
        if (bean.getPaymentId() == 1) { // 支付宝支付
            ivIcon.setImageResource(R.mipmap.iconzhifubao);
            tvToolsName.setText(R.string.pay_type_al);
        }
        if (bean.getPaymentId() == 2) { //微信支付
            ivIcon.setImageResource(R.mipmap.weixingzhifu);
            tvToolsName.setText(R.string.pay_type_wx);
        }

        // The checkbox image comes from the bean's flag on every bind, so a rebind after a tap
        // moves the check mark to the new row.
        ivCheckBox.setImageResource(bean.is_selected() ? R.drawable.icon_check_sel : R.drawable.icon_check_nor);
        holder.itemView.setOnClickListener(v -> onItemSelected(position, v));
    }

    private void onItemSelected(int position, View view) {

        // Every entry is rewritten, so for position 1 in a list of 2, index 0 is cleared and index
        // 1 is set.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).set_selected(i == position);
        }
        PayTypeAdapter.this.notifyDataSetChanged();
    }

    public PaymentsBean getSelectedPayment() {
        for (int i = 0; i < data.size(); i++) {
            PaymentsBean bean = data.get(i);
            if (bean.is_selected()) {
                return bean;
            }
        }
        // Returns null when no method is selected; callers must handle that case before paying.
        return null;
    }

    public void setData(List<PaymentsBean> mDatas) {
        // The given list is used directly as the backing list.
        this.data = mDatas;
        notifyDataSetChanged();
    }

}
