package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AddressBean;

/**
 * 选择位置：周边/搜索地址列表（单选）
 */
public class CarAddressAdapter extends BaseAdapter<AddressBean, BaseViewHolder> {

    public CarAddressAdapter() {
        super(R.layout.item_address);
        setOnItemClickListener((adapter, view, position) -> check(position));
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressBean item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_address, item.getAddress());
        holder.setImageResource(R.id.iv_checkbox, item.isChecked() ? R.drawable.icon_check_sel : R.drawable.icon_check_nor);
    }

    private void check(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setChecked(i == position);
        }
        notifyDataSetChanged();
    }

    /** 选中的地址，没有则为 null */
    public AddressBean getCheckedItem() {
        for (AddressBean bean : getData()) {
            if (bean.isChecked()) {
                return bean;
            }
        }
        return null;
    }
}
