/*
 * Renders a mixed service list in which the holder's view type selects one of five layouts:
 * category tiles, shop rows, an empty placeholder, introduction cards and detailed shop rows.
 * convert binds the fields and click actions for that type. Categories open the provider list for
 * their service item, and shop and detail rows open the shop detail screen by shopId. Introduction
 * cards open a web page, and detail rows can also dial the shop or open a map chooser. Each of the
 * five types sets or clears the row click listener on every bind, so a recycled holder never keeps
 * another item's action.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.RoundedCornerTransformation;
import com.dev.lei.view.ui.CarServiceActivity;
import com.dev.lei.view.ui.HtmlActivity;
import com.dev.lei.view.ui.ServiceDetailActivity;

import java.util.List;

public class ServiceAdapter extends BaseMultiItemAdapter<ShopListBean, BaseViewHolder> {
    /**
     * These view-type ids are registered against layouts in the constructor. A row of any other
     * type falls to the default branch and gets nothing bound.
     */
    public static final int TYPE_CATEGORY = 10;
    public static final int TYPE_SHOP = 11;
    public static final int TYPE_EMPTY = 12;
    public static final int TYPE_INTRODUCE = 13;
    public static final int TYPE_SHOP_DETAIL = 14;

    /**
     * Each type is paired with its layout before any row is bound.
     */
    public ServiceAdapter(List<ShopListBean> data) {
        super(data);
        addItemType(TYPE_CATEGORY, R.layout.item_service_type);
        addItemType(TYPE_SHOP, R.layout.fragment_car_service);
        addItemType(TYPE_EMPTY, R.layout.item_empty_service);
        addItemType(TYPE_INTRODUCE, R.layout.item_introduce);
        addItemType(TYPE_SHOP_DETAIL, R.layout.item_service_19);

    }

    @Override
    protected void convert(BaseViewHolder helper, ShopListBean item) {
        switch (helper.getItemViewType()) {
            case TYPE_CATEGORY:
                helper.setImageResource(R.id.img, item.getIcon()).setText(R.id.tv, item.getName());
                helper.itemView.setOnClickListener(v -> {
                    // A category whose service item id is 100 does nothing when tapped. Every
                    // other category opens its provider list.
                    if (100 == item.getServiceItemId()) {
                        //100 不跳转
                    } else {
                        //跳转到服务商列表
                        CarServiceActivity.start(item.getServiceItemId(), item.getName());
                    }
                });
                break;
            case TYPE_SHOP:
                helper.setText(R.id.tv_shop_name, item.getName());
                helper.setText(R.id.tv_shop_type, item.getServiceItemName());

                double distance = item.getDistance();
                String m = Utils.getApp().getString(R.string.m);
                String km = Utils.getApp().getString(R.string.km);
                // At 1000 or more, the distance is divided and truncated to whole units with the
                // km suffix, so 2750 gives "2" plus km. Below 1000, the raw double is shown with
                // the m suffix, so 350 gives "350.0" plus m.
                String distanceText = distance >= 1000 ? (int) (distance / 1000) + km : distance + m;
                helper.setText(R.id.tv_distance, distanceText);

                ImageView ivShopIcon = helper.getView(R.id.iv_shop_icon);
                // An empty path falls back to the launcher icon. Setting an image in both branches
                // also replaces a picture left over from a recycled row.
                if (StringUtils.isEmpty(item.getPath())) {
                    ivShopIcon.setImageResource(R.mipmap.ic_launcher);
                } else
                    GlideUtil.loadPic(item.getPath(), ivShopIcon);
                helper.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(ActivityUtils.getTopActivity(), ServiceDetailActivity.class);
                    intent.putExtra("shopId", item.getShopId());
                    ActivityUtils.startActivity(intent);
                });
                break;
            case TYPE_EMPTY:
                helper.itemView.setOnClickListener(null);
                break;
            case TYPE_INTRODUCE:
                helper.setText(R.id.tv_desc, item.getDescription()).setText(R.id.tv_title, item.getTitle());
                ImageView ivIntroduce = helper.getView(R.id.iv_introduce);
                GlideUtil.loadNoPlace(item.getThumbUrl(), ivIntroduce);

                helper.itemView.setOnClickListener(v -> {
                    // The fast-click guard keeps a quick double tap from opening the page twice.
                    if (ClickControl.isFastClick())
                        return;
                    HtmlActivity.startFromTopActivity(Utils.getApp().getString(R.string.production), item.getPageUrl());
                });
                break;
            case TYPE_SHOP_DETAIL:
                ImageView ivShopIcon19 = helper.getView(R.id.iv_shop_icon);
                // The view's own context is used for both Glide and the rounded-corner transform,
                // which has radius 6.
                Context mContext = ivShopIcon19.getContext();
                if (StringUtils.isEmpty(item.getPath())) {
                    ivShopIcon19.setImageResource(R.mipmap.ic_launcher);
                } else
                    Glide.with(ivShopIcon19.getContext()).load(item.getPath())
                            .transform(new RoundedCornerTransformation(mContext, 6))
                            .optionalCenterCrop()
                            .into(ivShopIcon19);
                // Commas in the service item names become spaces, so "Wash,Repair" shows as "Wash
                // Repair". The name must not be null here.
                helper.setText(R.id.tv_shop_name, item.getServiceItemName().replaceAll(",", " "));
                helper.setText(R.id.tv_time, "营业时间：" + item.getBeginTime() + "-" + item.getEndTime());
                helper.setText(R.id.tv_phone, item.getMobile());
                //保留一位小数点，四舍五入

                String format = String.format("%.1f", item.getDistance() / 1000d);
                helper.setText(R.id.tv_address, format + "km/" + item.getAddress());

                helper.getView(R.id.tv_phone).setOnClickListener(v -> {
                    PhoneUtils.dial(item.getMobile());
                });
                helper.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(ActivityUtils.getTopActivity(), ServiceDetailActivity.class);
                    intent.putExtra("shopId", item.getShopId());
                    ActivityUtils.startActivity(intent);
                });

                // The map chooser receives the shop's coordinates and address from the same bean.
                helper.getView(R.id.tv_goto).setOnClickListener(v -> {
                    DialogHelper.getInstance().showMapChooser(ActivityUtils.getTopActivity(),
                            item.getLat(), item.getLng(), item.getAddress());
                });
                break;
            default:
                break;
        }
    }
}
