/*
 * Shows the geofences of the car currently held by UserSession, all fetched in one request, since
 * load-more is turned off and getRails takes no page index. The title bar's right icon opens
 * AddOrEditRailActivity with a new RailBean marked as an addition for that car. Each row's action
 * either opens the same editor for that fence or, after a confirmation dialog, deletes it and
 * reloads the list. The list reloads in onStart, so returning from the editor shows its changes.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.RailBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.RailListAdapter;
import com.dev.lei.view.TitleBar;

import java.util.List;

public class RailListActivity extends BaseListActivity<RailBean> {



    @Override
    protected BaseQuickAdapter<RailBean, BaseViewHolder> createAdapter() {
        return new RailListAdapter(){
            @Override
            public void onRailAction(boolean isDel, RailBean bean) {
                // Delete asks first; the negative button does nothing, so nothing is removed
                // unless the user confirms.
                if(isDel){
                    DialogHelper.getInstance().showAlert(RailListActivity.this.getString(R.string.hint_confim_delete_rail), RailListActivity.this.getString(R.string.delete), (dialog, which) -> {
                        deleteRail(bean);
                    }, (dialog, which) -> {

                    });
                }else {
                    AddOrEditRailActivity.startEditRail(bean);
                }
            }
        };
    }

    @Override
    protected void init() {
        setTitleWithRightIcon(getString(R.string.car_pail), R.drawable.icon_add, (type, text) -> {
            // Type 0 is the title bar's back action; every other type is treated as add.
            if(type == 0){
                finish();
            }else {
                CarInfoBean car = UserSession.getInstance().getCurrentCar();
                // With no current car neither add nor loadPage does anything.
                if(car != null){
                    RailBean bean = new RailBean();
                    bean.setCarId(car.getCarId());
                    bean.setAdd(true);
                    AddOrEditRailActivity.startEditRail(bean);
                }
            }
        });
        ((TitleBar) findView(R.id.titleBar)).setRightTxt("添加");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, including the first launch and the return
        // from the edit screen.
        loadPage();
    }

    @Override
    protected void enablePagingFlags() {
        super.enablePagingFlags();
        // The flag is cleared after the base class sets its defaults, so the base class cannot
        // turn it back on.
        enableLoadMore = false;
    }

    @Override
    protected void loadPage() {
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if(car != null){
            ApiClient.getInstance().getRails(car.getCarId(), new HttpCallback<List<RailBean>>() {
                @Override
                public void onError(int code, String msg, Throwable t) {
                    onDataResult(false, msg, null);
                }

                @Override
                public void onSuccess(List<RailBean> data, String msg) {
                    onDataResult(true, null, data);
                }
            });
        }
    }

    private void deleteRail(RailBean bean) {
        // The fence id is sent as a string. On success the whole list is fetched again instead of
        // removing the row locally.
        ApiClient.getInstance().deleteFence(bean.getFenceId() + "", new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable t) {
                DialogHelper.getInstance().showMessage(msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                loadPage();
            }
        });
    }

    public static void start() {

        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), RailListActivity.class));

    }

}
