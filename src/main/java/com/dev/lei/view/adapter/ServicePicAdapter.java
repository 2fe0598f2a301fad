package com.dev.lei.view.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.PicBean;
import com.bumptech.glide.Glide;

/**
 * 商家入驻：店铺图片（点击选择上传）
 */
public class ServicePicAdapter extends BaseQuickAdapter<PicBean, BaseViewHolder> {

    public ServicePicAdapter() {
        super(R.layout.item_pic);
    }

    @Override
    protected void convert(BaseViewHolder holder, PicBean item) {
        holder.setText(R.id.tv_name, item.getName());
        ImageView imageView = holder.getView(R.id.iv_icon);
        if (StringUtils.isEmpty(item.getUrl())) {
            imageView.setImageResource(R.drawable.icon_add);
        } else {
            Glide.with(imageView).load(item.getUrl()).into(imageView);
        }
    }
}
