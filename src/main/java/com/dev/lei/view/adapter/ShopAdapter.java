/*
 * Binds a sectioned shop listing in which header items show a group title and normal items show an
 * icon and a name. The tap action depends on actionType. Type 0 opens the provider list when there
 * is no redirect URL and a browser otherwise, type 1 does nothing, and type 3 opens the redirect
 * URL or a fixed mall page. Any other type ignores the tap. Icons are enlarged for two car types.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.view.ui.CarServiceActivity;

/**
 * 车机商城内容
 */
public class ShopAdapter extends BaseSectionQuickAdapter<GroupItemBean, BaseViewHolder> implements LoadMoreModule {

    public ShopAdapter() {
        // The list starts with no data. The header layout is given here and the normal item layout
        // is set next.
        super(R.layout.item_shop_title, null);
        setNormalLayout(R.layout.item_shop_group);
    }

    @Override
    protected void convertHeader(BaseViewHolder holder, GroupItemBean item) {
        // For car type 20, the v_driver view in the header is hidden.
        if(CarType.isCar20())
            holder.getView(R.id.v_driver).setVisibility(View.GONE);
        holder.setText(R.id.tv_title, item.getName());
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupItemBean item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        adjustIconSize(ivIcon);
        GlideUtil.loadPic(item.getThumbUrl(), ivIcon);
        helper.setText(R.id.tv_name, item.getName());
        helper.itemView.setOnClickListener(v -> {
            if (item.getActionType() == 0) {
                String url = item.getRedirectUrl();
                if (StringUtils.isEmpty(url))
                    CarServiceActivity.start(item.getServiceItemId(), item.getName());
                else
                    ActivityUtils.startActivity(IntentUtils.getExplorerIntent(url));
            } else if (item.getActionType() == 1) {
                //无操作
            } else if (item.getActionType() == 3) {
                String url = item.getRedirectUrl();
                if (StringUtils.isEmpty(url))
                    url = "https://shop.example:9000/shares/mall/index.html";
                ActivityUtils.startActivity(IntentUtils.getExplorerIntent(url));
            }
        });
    }

    private void adjustIconSize(ImageView ivIcon) {
        // Only car types 20 and 17 resize the icon; other types keep the layout's size. The cast
        // requires the icon's parent to be a LinearLayout.
        if(!CarType.isCar20() &&! CarType.isCar17())
            return;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        // Width and height come from base-module dimensions in pixels and are truncated to int.
        layoutParams.width = (int) Utils.getApp().getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w220);
        layoutParams.height = (int) Utils.getApp().getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w160);
        ivIcon.setLayoutParams(layoutParams);
    }
}
