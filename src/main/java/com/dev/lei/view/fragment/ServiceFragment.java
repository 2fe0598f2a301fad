/*
 * Shows the service tab as a staggered grid of shops, loaded around a one-shot device location.
 * loadPage starts location; the first non-null fix stores longitude and latitude, stops the helper
 * and calls the presenter's loadData. showShops rebuilds the shared items list from type-10 shop
 * cells plus blank padding cells, then loadShops fetches introduce entries (type 13) and asks the
 * presenter for nearby shops using the stored coordinates. appendShops adds those as type-11 cells
 * and passes the whole list to onDataLoaded. The error and empty pages retry by restarting
 * location.
 */
package com.dev.lei.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.dev.lei.R;
import com.dev.lei.mvp.contract.ServiceContract;
import com.dev.lei.mvp.presenter.ServicePresenter;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.ServiceAdapter_old;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseListFragment<ShopListBean> implements ServiceContract.View2, LoadMoreModule {


    private ServiceContract.Presenter presenter;
    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private String pageName = getClass().getSimpleName();

    /**
     * Single list backing the adapter: showShops clears it, while loadShops and appendShops add to
     * it. Each entry's item_type tells the adapter which kind of cell it is.
     */
    private List<ShopListBean> items = new ArrayList<>();

    /**
     * Grid column count, reset in initLayoutManager and reused by showShops to pad the last row.
     */
    private int spanCount = 4;


    /**
     * Empty until the first location fix; copied onto shop items and passed to loadNearbyShops.
     */
    private String longitude = "";
    private String latitude = "";

    private LocationHelper locationHelper;

    void loadShops() {
        // The nearby request is made from both callbacks, so a failed introduce fetch still leads
        // to the nearby shops load.
        ApiClient.getInstance().getIntroduceInfo(AppConfig.getAppType(), new HttpCallback<List<ShopListBean>>() {

            @Override
            public void onSuccess(List<ShopListBean> result, String msg) {
                ServiceFragment.this.presenter.loadNearbyShops(longitude, latitude);
                // Introduce entries are appended after the padded type-10 block; an empty result
                // adds nothing.
                if (result.size() > 0) {
                    for (ShopListBean shopListBean : result) {
                        shopListBean.setItem_type(13);
                        items.add(shopListBean);
                    }
                }
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ServiceFragment.this.presenter.loadNearbyShops(longitude, latitude);

            }
        });
    }


    private void onLoadErrorRetry(View v) {
        loadPage();
    }

    private void onEmptyRetry(View v) {
        loadPage();
    }

    /**
     * Set on the first accepted fix so later listener callbacks do not reload data; each
     * requestLocation resets it.
     */
    boolean located;

    private void requestLocation() {
        located = false;
        locationHelper.registerListener(0, new BDAbstractLocationListener() {
            private void restartLocation() {
                ServiceFragment.this.locationHelper.start();
            }


            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only the first non-null fix is used: it stores the coordinates as strings,
                // starts the presenter load and stops the helper.
                if (bdLocation != null && !located) {
                    located = true;
                    longitude = "" + bdLocation.getLongitude();
                    latitude = "" + bdLocation.getLatitude();
                    ServiceFragment.this.presenter.loadData();
                    locationHelper.stop();
                } else {

                    // Otherwise location restarts after 500 ms, but only while the fragment is
                    // still attached; recyclerView is used only to post the delay.
                    if (!isDetached()) {
                        recyclerView.postDelayed(() -> restartLocation(), 500);
                    }

                }
            }
        });
        locationHelper.start();
    }


    @Override
    protected void loadPage() {
        requestLocation();
    }


    @Override
    protected void initLayoutManager() {
        spanCount = 4;
        if (CarType.isCar17()) {
            spanCount = 3;
        }
        // Orientation 1 is StaggeredGridLayoutManager.VERTICAL, so spanCount is the number of
        // columns.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        if (CarType.isCar26()) {
            setupLayout();
        }


    }


    @Override
    public void setPresenter(ServiceContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showEmpty(int code, String msg) {
        // Results can arrive after the fragment has left its activity, so nothing is shown then.
        if (errorPager == null || !isAdded()) {
            return;
        }
        errorPager.setMessage(msg)
                .setOnRetryClickListener(v -> onEmptyRetry(v))
                .show();
        dismissDialog();
    }

    @Override
    public void showLoadError(int code, String msg) {
        if (errorPager == null || !isAdded()) {
            return;
        }
        // Ends the list's loading state with no data before the error page covers it.
        onDataLoaded(false, "", null);
        errorPager.setMessage(msg + "")
                .setOnRetryClickListener(v -> onLoadErrorRetry(v))
                .show();
        dismissDialog();
    }


    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(findView(R.id.titleBar), getString(R.string.title_service), false, null);
        new ServicePresenter(this);
        locationHelper = new LocationHelper();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ServiceAdapter_old(items);
    }


    @Override
    public void showShops(List<ShopListBean> shopList) {
        items.clear();
        dismissDialog();

        // car17 builds show no type-10 shop cells, only the padding below.
        if (!CarType.isCar17()) {
            for (ShopListBean shopListBean : shopList) {
                shopListBean.setItem_type(10);
                shopListBean.set_lng(longitude);
                shopListBean.set_lat(latitude);
                items.add(shopListBean);
            }
        }


        // Blank cells fill out the last grid row. With 4 columns and 6 shops, 6 % 4 = 2, so 4 - 2
        // = 2 empty cells bring the list to 8.
        int empty = spanCount - items.size() % spanCount;

        if (empty != 0) {
            for (int i = 0; i < empty; i++) {
                ShopListBean shopListBean = new ShopListBean();
                shopListBean.setItem_type(10);
                shopListBean.set_empty(true);
                items.add(shopListBean);
            }
        }

        // Starts the introduce and nearby requests that complete the list; the adapter is
        // refreshed only later, in appendShops.
        loadShops();
    }

    @Override
    public void appendShops(List<ShopListBean> shopList) {
        // Hides any earlier error or empty page before the refreshed list is shown.
        errorPager.hide();
        for (ShopListBean shopListBean : shopList) {
            shopListBean.setItem_type(11);
            items.add(shopListBean);
        }
        onDataLoaded(true, "", items);
        dismissDialog();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);

    }


}
