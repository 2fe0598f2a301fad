/*
 * Shows the user's cars in a list where each row has a switch, and sends a switch change to the
 * server as that car's maintenance-mode setting. initData builds the adapter, routes its switch
 * callback to onSwitchItem and starts loadCarList, whose result fills the adapter. A switch change
 * goes through sendMaintainMode to ApiClient.setCarFunction. On success the stored flag is
 * flipped, on error it is written back unchanged, and both paths redraw the list. Each request
 * shows the loading indicator first, and each of the four callback paths dismisses it.
 */
package com.dev.lei.view.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.RecyclerViewUtils;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.WeiXiuMoShiAdapter;
import com.dev.lei.viewHaodel.ItemCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SetRepairModelActivity extends BaseActivity {

    RecyclerView recyclerView;

    private WeiXiuMoShiAdapter weiXiuMoShiAdapter;
    private CarInfoBean car;

    /**
     * The position indexes the adapter's data list directly, so it must match a row the adapter
     * still holds; the Boolean is unboxed into sendMaintainMode's boolean parameter.
     */
    private void onSwitchItem(int position, Boolean b) {
        sendMaintainMode(position, weiXiuMoShiAdapter.data.get(position).getCarId(), b);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wei_xiu_mo_shi;
    }

    protected void loadCarList() {
        toggleLoading(true);
        UserSession.getInstance().fetchCarList(false, new HttpCallback<List<CarInfoBean>>() {
            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                SetRepairModelActivity.this.onLoadFailed();
            }

            @Override
            public void onSuccess(List<CarInfoBean> data, String msg) {
                // Delivers the list to onCarListLoaded, which replaces the adapter data and
                // redraws.
                SetRepairModelActivity.this.onCarListLoaded(data);
            }
        });
    }

    public void onLoadFailed() {
        dismissLoading();
    }

    protected void onCarListLoaded(List<CarInfoBean> carInfoList) {
        weiXiuMoShiAdapter.setData(carInfoList);
        weiXiuMoShiAdapter.notifyDataSetChanged();
        dismissLoading();
    }

    // keeps the stored state so the list redraws the switch as it was
    protected void refreshMaintainMode(int position){
        weiXiuMoShiAdapter.data.get(position).setMaintainMode(weiXiuMoShiAdapter.data.get(position).isMaintainMode());
        weiXiuMoShiAdapter.notifyDataSetChanged();
        dismissLoading();
    }


    protected void toggleMaintainMode(int position){
        // Flips the stored flag instead of writing the value that was sent: stored false, switch
        // turned on, server accepts, flag becomes true and the redrawn switch shows on.
        weiXiuMoShiAdapter.data.get(position).setMaintainMode(!weiXiuMoShiAdapter.data.get(position).isMaintainMode());
        weiXiuMoShiAdapter.notifyDataSetChanged();
        dismissLoading();
    }

    /**
     * position is final because the anonymous callback captures it to find the row once the server
     * replies.
     */
    protected void sendMaintainMode(final int position, String carId, boolean maintainMode) {
        toggleLoading(true);
        ApiClient.getInstance().setCarFunction(carId, maintainMode, new HttpCallback<Object>() {
            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                refreshMaintainMode(position);
            }

            @Override
            public void onSuccess(Object result, String msg) {
                toggleMaintainMode(position);
            }
        });
    }



    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.debug_model));

        weiXiuMoShiAdapter = new WeiXiuMoShiAdapter(this, R.layout.item_service_type_switch);
        // The cast picks ItemCallback<Boolean> as the lambda's target type, so data arrives as the
        // switch's new state.
        weiXiuMoShiAdapter.setListener((ItemCallback<Boolean>) (position, data) -> {
            onSwitchItem(position,data);
        });

        // recyclerView must already be assigned by initView, since it is used here without a null
        // check.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewUtils.setupLinearList(recyclerView, this);
        recyclerView.setAdapter(weiXiuMoShiAdapter);

        loadCarList();

        car = UserSession.getInstance().getCurrentCar();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycler);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts, both keyed by activityName.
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
