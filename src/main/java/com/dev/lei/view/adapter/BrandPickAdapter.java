/*
 * Binds car brand contacts to rows with an icon, a name and an alphabet index header, and lets
 * callers hide every index header at once.
 */
package com.dev.lei.view.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.mode.bean.ContactBean;

public class BrandPickAdapter extends BaseAdapter<ContactBean, BaseViewHolder> {

    public BrandPickAdapter() {
        super(R.layout.adapter_car_brand);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactBean contactBean) {
        ImageView icon=(ImageView)holder.getView(R.id.iv_car_icon);
        Glide.with(BaseMainApplication.instance).load(contactBean.getCarIcon())
                .into(icon);
        // The index header shows only when the entry asks for it and has a non-empty index letter.
        holder.setGone(R.id.lin_index, !contactBean.isShowIndex() || StringUtils.isEmpty(contactBean.getIndex()));
        holder.setText(R.id.tv_car_number, contactBean.getName());
        holder.setText(R.id.index, contactBean.getIndex());

    }

    /**
     * Clears the show-index flag on every entry, then redraws all rows so every header hides.
     */
    public void clearIndexVisibility() {
        for (ContactBean data : getData()) {
            data.setShowIndex(false);
        }
        notifyDataSetChanged();
    }

}
