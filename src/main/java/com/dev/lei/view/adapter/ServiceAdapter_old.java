/*
 * Binds one list of ShopListBean items to four row layouts chosen by view type: service-category
 * tiles, nearby shop cards, an empty-result page and introduction articles. convert branches on
 * the holder's view type, fills text and images from the bean and attaches a click listener that
 * opens the matching screen. In a staggered grid, shop cards and introduction rows are stretched
 * across every column when attached, while other rows keep one column.
 */
package com.dev.lei.view.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.view.ui.BreakActivity;
import com.dev.lei.view.ui.CarServiceActivity;
import com.dev.lei.view.ui.HtmlActivity;
import com.dev.lei.view.ui.ServiceDetailActivity;
import com.dev.lei.view.ui.ServiceInActivity;
import com.dev.lei.view.widget.ErrorPager;

import java.util.List;

public class ServiceAdapter_old extends BaseMultiItemAdapter<ShopListBean, BaseViewHolder> {
    /**
     * View type codes, each paired with a layout in the constructor; convert and
     * onViewAttachedToWindow compare the holder's view type against them.
     */
    public static final int TYPE_SERVICE_TYPE = 10;
    public static final int TYPE_CAR_SERVICE = 11;
    public static final int TYPE_EMPTY_SERVICE = 12;
    public static final int TYPE_INTRODUCE = 13;
    public ServiceAdapter_old(List<ShopListBean> data) {
        super(data);
        addItemType(TYPE_SERVICE_TYPE , R.layout.item_service_type);
        addItemType(TYPE_CAR_SERVICE , R.layout.fragment_car_service);
        addItemType(TYPE_EMPTY_SERVICE , R.layout.item_empty_service);
        addItemType(TYPE_INTRODUCE , R.layout.item_introduce);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopListBean item) {
        if (helper.getItemViewType() == TYPE_SERVICE_TYPE){
            ImageView img = helper.getView(R.id.img);
            // Placeholder tiles blank the icon and label so a recycled view shows no leftover
            // content, then return before any click listener is attached.
            if (item.is_empty()) {
                img.setImageDrawable(null);
                helper.setText(R.id.tv ,"");
                return;
            }
            img.setImageResource(item.getIcon());
            helper.setText(R.id.tv,item.getName());
            helper.itemView.setOnClickListener(view -> {
                Class cl = null;
                // Ids 99 and 100 open fixed screens through the shared startActivity call below;
                // any other id opens the car service screen with that id and name and returns
                // early, skipping that call.
                if (item.getServiceItemId() == 99) {
                    cl = BreakActivity.class;
                }else if (100 == item.getServiceItemId()) {
                    cl = ServiceInActivity.class;
                }else {
                    CarServiceActivity.start(item.getServiceItemId() ,item.getName());
                    return;
                }
                ActivityUtils.startActivity(cl);
            });
        }else if (helper.getItemViewType() == TYPE_CAR_SERVICE){
            helper.setText(R.id.tv_shop_name, item.getName());
            helper.setText(R.id.tv_shop_type, item.getServiceItemName());
            double distance = item.getDistance();
            String distanceStr;
            String m = Utils.getApp().getString(com.dev.lei.R.string.m);
            String km = Utils.getApp().getString(com.dev.lei.R.string.km);
            // Values of 1000 or more are shown as whole units of the km string, with the int cast
            // cutting the fraction, so 2750 becomes 2 plus km. Smaller values print the raw
            // double, so 450.0 shows as 450.0 plus the m string.
            if (distance >= 1000){
                int distanceTemp = (int) (distance / 1000);
                distanceStr = distanceTemp + km;
            }else
                distanceStr = distance + m;
            helper.setText(R.id.tv_distance, distanceStr);
            ImageView img = helper.getView(R.id.iv_shop_icon);
            // Without a path the launcher icon is set, so a recycled view never keeps an earlier
            // shop's picture.
            if (!StringUtils.isEmpty(item.getPath())) {
                GlideUtil.loadPic(item.getPath(), img);
            }else
                img.setImageResource(R.mipmap.ic_launcher);
            helper.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(ActivityUtils.getTopActivity(), ServiceDetailActivity.class);
                intent.putExtra("shopId", item.getShopId());
                ActivityUtils.startActivity(intent);
            });
        }else if (helper.getItemViewType() == TYPE_EMPTY_SERVICE){
            // The row itself takes no clicks; only the error page's retry action acts, opening the
            // service-in screen.
            helper.itemView.setOnClickListener(null);
            ErrorPager errorPager = helper.getView(R.id.error_page);
            errorPager.setHint(R.string.hint_empty_service)
                    .setOnRetryClickListener((v) -> {
                        ActivityUtils.startActivity(ServiceInActivity.class);
                    })
                    .show();
        }
        else if (helper.getItemViewType() == TYPE_INTRODUCE){
            helper.setText(R.id.tv_desc, item.getDescription());
            helper.setText(R.id.tv_title ,item.getTitle());
            ImageView img = helper.getView(R.id.iv_introduce);
            GlideUtil.loadNoPlace(item.getThumbUrl(), img);
            helper.itemView.setOnClickListener(view -> {
                // Taps that ClickControl reports as too fast are dropped, so a quick double tap
                // opens the page only once.
                if (ClickControl.isFastClick())
                    return;
                HtmlActivity.startFromTopActivity(Utils.getApp().getString(com.dev.lei.R.string.production)
                        , item.getPageUrl());
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The params are staggered-grid params only when a StaggeredGridLayoutManager lays out the
        // list; under any other manager the span is left alone.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            if (holder.getItemViewType() == TYPE_CAR_SERVICE || holder.getItemViewType() == TYPE_INTRODUCE) {
                params.setFullSpan(true);
            }
        }
    }
}
