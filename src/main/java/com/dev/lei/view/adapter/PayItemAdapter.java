/*
 * Lists service packages with name and price and keeps a single choice through each bean's
 * selected flag. Tapping a row marks only that position as selected and redraws the list.
 * getSelectedItem returns the first bean whose flag is set, or null. setData replaces the backing
 * list and redraws it.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.view.widget.SlantedTextView;
import com.dev.lei.viewHaodel.RecyclerCommonAdapter;
import com.dev.lei.viewHaodel.ViewHolder;

import java.util.List;

public class PayItemAdapter extends RecyclerCommonAdapter<PayItemBean.ServicePackagesBean> {


    public PayItemAdapter(Context mContext, List<PayItemBean.ServicePackagesBean> mData) {
        super(mContext, mData, R.layout.item_payment_item);
    }

    @Override
    protected void convert(ViewHolder holder, PayItemBean.ServicePackagesBean bean, int position) {
        TextView tvServerName = (TextView) holder.getView(R.id.tvServerName);
        TextView tvServerPrice = (TextView) holder.getView(R.id.tvServerPrice);
        SlantedTextView stRecommend = (SlantedTextView) holder.getView(R.id.st_recommend);
        RelativeLayout rlPayItem = (RelativeLayout) holder.getView(R.id.rl_pay_item);

        tvServerName.setText(bean.getName());
        // The price is shown after a currency sign and a space; a price of 30 shows as "¥ 30".
        tvServerPrice.setText("¥ " + bean.getPrice());
        rlPayItem.setSelected(bean.isSelected());
        // The recommend label is hidden on every row.
        stRecommend.setVisibility(View.GONE);
        // The position is captured when the row is bound; every selection change rebinds all rows
        // through notifyDataSetChanged, so the captured value stays current.
        rlPayItem.setOnClickListener(v -> onItemSelected(position, v));
    }

    private void onItemSelected(int position, View view) {
        // Every entry is written, so only the tapped index ends up selected. For position 2 in a
        // list of 4, indexes 0, 1 and 3 become false and index 2 true.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelected(i == position);
        }
        PayItemAdapter.this.notifyDataSetChanged();
    }

    public PayItemBean.ServicePackagesBean getSelectedItem() {
        for (int i = 0; i < data.size(); i++) {
            PayItemBean.ServicePackagesBean bean = data.get(i);
            if (bean.isSelected()) {
                return bean;
            }
        }
        // Returns null when no bean is selected, for example before the first tap if none arrived
        // preselected.
        return null;
    }

    public void setData(List<PayItemBean.ServicePackagesBean> mDatas) {
        // The caller's list becomes the backing list itself; it is not copied.
        this.data = mDatas;
        notifyDataSetChanged();
    }

}
