/*
 * Shows every shop group as one flat staggered grid, with each group's name as a header entry
 * followed by that group's items. An advert banner can be added as an adapter header. loadPage
 * fetches the groups from ApiClient and flattens them for onDataLoaded, and initLayoutManager
 * picks the column count and top padding by car type. The banner is built in initData only for
 * types other than Car20 and Car17, and it is released in onDestroy.
 */
package com.dev.lei.view.fragment;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.AdvertManager;
import com.dev.lei.view.adapter.ShopAdapter;
import com.dev.lei.view.widget.Car19BannerView;
import com.belvonix.dev.module_base.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment2 extends BaseListFragment<GroupItemBean> {

    private Car19BannerView bannerView;
    /**
     * Taken from the runtime class when the instance is built, so a subclass reports its own
     * simple name to MobclickAgent.
     */
    private final String pageName = getClass().getSimpleName();

    private void initBanner() {
        bannerView = new Car19BannerView(getContext());
        // Uses the w250 dimension resource, converted to whole pixels by the cast.
        int bHeight = (int) getResources().getDimension(R.dimen.w250);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bHeight);
        bannerView.setLayoutParams(layoutParams);
        // When adverts are already available they load at once. Otherwise a single load is posted
        // to run 500 ms later, and nothing is scheduled after that.
        if (AdvertManager.getInstance().hasAdverts()) {
            bannerView.loadAdverts();
        } else {
            bannerView.postDelayed(() -> refreshBanner(), 500);
        }
        // Uses the adapter from createAdapter, so this must run after the base class has built it.
        adapter.addHeaderView(bannerView);
    }

    private void refreshBanner() {
        bannerView.loadAdverts();
    }

    private boolean shouldShowBanner() {
        return !CarType.isCar20() && !CarType.isCar17();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ShopAdapter();
    }

    @Override
    void enableRefreshAndLoadMore() {
        // Unlike Service3ChildFragment this does not call super, so only load-more is changed and
        // refresh keeps the value the base class gave it.
        this.loadMoreEnabled = false;
    }

    @Override
    protected void loadPage() {
        ApiClient.getInstance().getShopGroupList(new HttpCallback<List<ShopGroupBean>>() {
            @Override
            public void onError(int code, String msg, Throwable throwable) {
                // The message is joined directly to the code, so "timeout" with code 500 becomes
                // "timeout500".
                onDataLoaded(false, msg + code, null);
            }

            @Override
            public void onSuccess(List<ShopGroupBean> data, String msg) {
                // Two groups, A with two items and B with one, flatten to five entries: header A,
                // A1, A2, header B, B1. The header entries are new beans that carry only the group
                // name and are marked with set_header(true).
                List<GroupItemBean> beans = new ArrayList<>();
                ShopGroupBean item;
                for (int i = 0; i < data.size(); i++) {
                    item = data.get(i);
                    GroupItemBean headerBean = new GroupItemBean();
                    headerBean.setName(item.getName());
                    headerBean.set_header(true);
                    beans.add(headerBean);
                    for (GroupItemBean bean : item.getItems()) {
                        beans.add(bean);
                    }
                }
                onDataLoaded(true, null, beans);
            }
        });
    }

    @Override
    protected void initLayoutManager() {
        int pTop = (int) getResources().getDimension(R.dimen.h60);
        int spanCount;
        // Car20 and Car17 get 3 columns and h60 top padding, and every other type gets 4. Car21 is
        // then set to 3 whatever the first branch chose, and it gets padding only if it also
        // matched Car20 or Car17.
        if (CarType.isCar20() || CarType.isCar17()) {
            spanCount = 3;
            recyclerView.setPadding(0, pTop, 0, 0);
        } else {
            spanCount = 4;
        }
        if (CarType.isCar21()) {
            spanCount = 3;
        }
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void initData() {
        if (shouldShowBanner()) {
            initBanner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when shouldShowBanner was false and no banner was ever made.
        if (bannerView != null) {
            bannerView.release();
        }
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
