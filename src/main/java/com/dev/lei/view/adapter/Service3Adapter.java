package com.dev.lei.view.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.ui.HtmlActivity2;

public class Service3Adapter extends BaseAdapter<GroupItemBean, BaseViewHolder> {

    public Service3Adapter() {
        super(R.layout.item_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupItemBean item) {
        ImageView ivPic = helper.getView(R.id.iv_pic);
        GlideUtil.loadPic(item.getThumbUrl(), ivPic);
        ivPic.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(GroupItemBean item, View v) {
        // A null or empty redirect URL makes the tap do nothing.
        if (!StringUtils.isEmpty(item.getRedirectUrl())) {
            String redirectUrl = item.getRedirectUrl();
            if (item.getActionType() == 3) {
                if (redirectUrl.startsWith("taobao://") || redirectUrl.startsWith("tmall://")) {//跳转到淘宝天猫
                    openShopUrl(redirectUrl);
                } else {
                    ActivityUtils.startActivity(IntentUtils.getExplorerIntent(redirectUrl));
                }
            } else {
                HtmlActivity2.start(item.getName(), redirectUrl);
            }
        }
    }


    /**
     * 通过url跳转到购买页面,url可以是一个链接,也可以是店铺URL和商品URL以;分隔
     */
    private void openShopUrl(String url) {
        try {
            // The value "a;b" splits into a shop part and a product part. With one part,
            // productUrl stays empty. With three or more parts, productUrl also stays empty,
            // because only a length of exactly 2 is read.
            String[] ss = url.split(";");
            String shopUrl = ss[0];
            String productUrl = "";
            if (ss.length == 2) {
                productUrl = ss[1];
            }
            String tb = "com.taobao.taobao";
            String tm = "com.tmall.wireless";
            // Taobao is checked first and receives the shop part. Tmall is tried only if Taobao is
            // missing, and it receives the product part, so with Tmall alone and no product part
            // nothing opens.
            if (AppUtil.isAppInstalled(tb)) {//淘宝
                Intent intentHome = IntentUtils.getExplorerIntent(shopUrl);
                ActivityUtils.startActivity(intentHome);
            } else if (AppUtil.isAppInstalled(tm)) {//天猫
                if (!StringUtils.isEmpty(productUrl))
                    ActivityUtils.startActivity(IntentUtils.getExplorerIntent(productUrl));
            } else {
                ToastUtils.showLong("请先安装淘宝或天猫APP");
            }
        } catch (Exception e) {
            // Any exception is only printed, so the tap simply has no effect.
            e.printStackTrace();
        }
    }
}
