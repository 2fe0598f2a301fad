/*
 * Binds each LogBean into an item_operate_log row as three labelled lines: operator mobile,
 * operation content and operation time.
 */
package com.dev.lei.view.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LogBean;

public class OperateLogAdapter extends BaseAdapter<LogBean, BaseViewHolder> {

    public OperateLogAdapter() {
        super(R.layout.item_operate_log);
    }

    @Override
    protected void convert(BaseViewHolder holder, LogBean item) {

        holder.setText(R.id.title, "操作人：" + item.getMobile());
        holder.setText(R.id.content, "操作内容：" + item.getComment());
        holder.setText(R.id.time, "操作时间：" + item.getCreateTime());
    }

}
