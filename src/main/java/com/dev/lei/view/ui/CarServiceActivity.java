/*
 * Shows a paged list of shops of one type near the user. loadPage uses the location provider's
 * last known position, or, if there is none, requests a single fix and runs again from the
 * callback. The shop type and the screen title come from the intent in init. Results and errors go
 * through BaseListActivity.onDataResult.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.app.LiveDataHolder;
import com.dev.lei.app.LocationManager2;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.ServiceAdapter;
import com.umeng.analytics.MobclickAgent;
import com.rennefen.map.api.bean.LatLon;
import com.rennefen.map.api.bean.LocationData;

import java.util.ArrayList;
import java.util.List;

public class CarServiceActivity extends BaseListActivity<ShopListBean> {
    private int type;
    private String title;
    /**
     * The adapter receives this list, which starts empty.
     */
    private List<ShopListBean> shops = new ArrayList<>();

    private void loadShops(String lat, String lng) {
        // pageIndex comes from the base list. Longitude comes before latitude in the argument
        // order, and each returned shop is tagged with item type 11 before it reaches the adapter.
        ApiClient.getInstance().getShopListByPage(type, pageIndex, lng, lat, new HttpCallback<List<ShopListBean>>() {
            @Override
            public void onSuccess(List<ShopListBean> data, String message) {
                for (ShopListBean it : data) {
                    it.setItem_type(11);
                }

                onDataResult(true, null, data);
            }

            @Override
            public void onError(int code, String title, Throwable error) {
                // The message joins the title and the code with no separator.
                onDataResult(false, title + code, null);
            }
        });

    }

    private void onLocationResult(boolean success, LocationData data) {
        if (success) {
            // Publishes the new fix through the shared LiveData, then calls loadPage again, which
            // reads the provider's last location.
            LiveDataHolder.INSTANCE.getLocationLiveData().setValue(data);
            loadPage();
        } else {
            onDataResult(false, "定位失败", null);
        }
    }

    public static void start(int type, String title) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarServiceActivity.class);
        intent.putExtra("key_intent", type);
        intent.putExtra("key_intent_2", title);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter<ShopListBean, BaseViewHolder> createAdapter() {
        return new ServiceAdapter(shops);
    }

    @Override
    protected void loadPage() {
        LocationManager2 manager = LocationManager2.INSTANCE;
        LocationData locationData = manager.getProvider().lastLocation();
        if (locationData != null) {
            LatLon ll = locationData.getPoint();
            // Coordinates become strings by concatenation, e.g. 31.2 becomes "31.2".
            loadShops(ll.getLat() + "", ll.getLng() + "");
        } else {
            // The provider's listener is replaced on each call, and a failed fix ends the load
            // with the message "定位失败".
            manager.getProvider().setListener((success, location) -> onLocationResult(success, location));
            manager.getProvider().startOnce();
        }

    }

    @Override
    protected void init() {
        // If the extra is missing, the type defaults to 0.
        type = getIntent().getIntExtra("key_intent", 0);
        title = getIntent().getStringExtra("key_intent_2");
        setTitle2(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }
}
