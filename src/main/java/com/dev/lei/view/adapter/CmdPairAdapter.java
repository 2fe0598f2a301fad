package com.dev.lei.view.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.KeyPairItem;

/**
 * 钥匙配对：主机返回的菜单项，点击由子类处理
 */
public abstract class CmdPairAdapter extends BaseQuickAdapter<KeyPairItem, BaseViewHolder> {

    public CmdPairAdapter() {
        super(0);
        setOnItemClickListener((adapter, view, position) -> onMenuItemClick(getItem(position)));
    }

    public abstract void onMenuItemClick(KeyPairItem item);

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(44)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        return createBaseViewHolder(textView);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, KeyPairItem item) {
        ((TextView) holder.itemView).setText(item.value);
    }
}
