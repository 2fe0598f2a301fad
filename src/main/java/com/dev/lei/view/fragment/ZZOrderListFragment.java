/*
 * Lists orders for the current car's GPS device. The page field selects the title (1 gives
 * order_1, anything else order_2) and is also the page value sent to getZzOrders. Results reach
 * the base list through onDataLoaded.
 */
package com.dev.lei.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ZZOrderBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.ZZOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZZOrderListFragment extends BaseListFragment<ZZOrderBean> {


    private int page = 1;

    /**
     * Takes effect on the next loadPage and getTitleResId call.
     */
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void initData() {
        loadPage();
    }

    @Override
    public int getTitleResId() {
        if (page == 1) {
            return R.string.order_1;
        }
        return R.string.order_2;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ZZOrderAdapter();
    }

    @Override
    void enableRefreshAndLoadMore() {
        super.enableRefreshAndLoadMore();
        // Assigned after super, so this value replaces whatever the base class set; the title bar
        // is also hidden.
        pageSize = 100;
        setTitleBarVisible(false, false);
    }

    @Override
    protected void loadPage() {
        CarInfoBean bean = UserSession.getInstance().getCurrentCar();
        // Without a current car or a bound GPS, no request is made and onDataLoaded is not called.
        if (bean != null && bean.getGps() != null) {
            String gpsId = bean.getGps().getGpsId();
            // The page number is sent as text, so 2 becomes "2".
            ApiClient.getInstance().getZzOrders(gpsId, page + "", new HttpCallback<List<ZZOrderBean>>() {
                @Override
                public void onError(int code, String msg, Throwable error) {
                    // Failures reach the base list as an unsuccessful load with an empty list.
                    onDataLoaded(false, "", new ArrayList<>());
                }

                @Override
                public void onSuccess(List<ZZOrderBean> data, String msg) {
                    onDataLoaded(true, "", data);
                }
            });
        }
    }
}
