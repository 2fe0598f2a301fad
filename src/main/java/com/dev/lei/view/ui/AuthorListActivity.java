/*
 * Shows the users authorized on a car or a door, depending on the AuthorData passed in the intent
 * extra "key_intent". loadPage picks a request by the data's type (2 for a car, 100 for a door),
 * tags each returned item with that type, and hands the list to onDataResult from the base list
 * screen. Adding an author opens AddOrEditAuthorActivity, reached from the adapter, a floating
 * button or the title bar depending on CarType. A result code of 295 reloads the list, and pause
 * and resume report page analytics.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.view.adapter.CarAuthorAdapter;
import com.dev.lei.view.TitleBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AuthorListActivity extends BaseListActivity<AuthorizeBean> {
    /**
     * Read from the intent in init; its type picks the request in loadPage and decides whether
     * getData is cast to CarInfoBean or DoorInfoBean. It stays null when start was called with
     * null.
     */
    private AuthorData authorData;

    private boolean isCar32() {
        return CarType.isCar32();
    }

    @Override
    protected BaseQuickAdapter<AuthorizeBean, BaseViewHolder> createAdapter() {
        // The adapter's add callback opens the add screen for the same car or door.
        return new CarAuthorAdapter(new ArrayList<>()) {


            @Override
            public void onAddAuthor() {
                AddOrEditAuthorActivity.startAddAuthor(authorData);
            }
        };
    }


    @Override
    protected void enablePagingFlags() {
        super.enablePagingFlags();
        // Each request returns the whole list at once, so load-more is turned off after the base
        // flags are set.
        enableLoadMore = false;
    }

    @Override
    protected void loadPage() {
        // Only types 2 and 100 send a request; any other type loads nothing and never calls
        // onDataResult.
        if (authorData.getType() == 2) {
            CarInfoBean carInfo = (CarInfoBean) authorData.getData();
            ApiClient.getInstance().getAuthorizedUsers(carInfo.getCarId(),
                    new HttpCallback<List<AuthorizeBean>>() {


                        @Override
                        public void onError(int errorCode, String msg, Throwable throwable) {
                            dismissLoading();
                            // The shown error joins the message and code with no separator, so
                            // "timeout" with code 500 becomes "timeout500".
                            onDataResult(false, msg + errorCode, null);
                        }

                        @Override
                        public void onSuccess(List<AuthorizeBean> list, String msg) {
                            dismissLoading();
                            for (AuthorizeBean info : list) {
                                // Every item gets the source type, which is 2 on this branch.
                                info.set_type(authorData.getType());
                            }
                            // On car 26 models an extra add entry is placed after the real
                            // entries, so the list is never empty on success.
                            if (CarType.isCar26()) {
                                list.add(AuthorizeBean.getAddItem());
                            }
                            onDataResult(true, null, list);
                        }
                    });
        } else if (authorData.getType() == 100) {
            final DoorInfoBean door = (DoorInfoBean) authorData.getData();
            ApiClient.getInstance().getAuthorizeList(door.getDoorId(), 0, new HttpCallback<List<AuthorizeBean>>() {

                @Override
                public void onError(int errorCode, String msg, Throwable throwable) {
                    dismissLoading();
                    onDataResult(false, msg + errorCode, null);
                }

                @Override
                public void onSuccess(List<AuthorizeBean> list, String msg) {
                    dismissLoading();
                    for (AuthorizeBean info : list) {
                        // Every item gets the source type, which is 100 on this branch.
                        info.set_type(authorData.getType());
                    }
                    onDataResult(true, null, list);
                }
            });
        }
    }

    @Override
    protected void init() {
        authorData = (AuthorData) getIntent().getSerializableExtra("key_intent");
        String title = getString(R.string.car_manager);
        // Car 32 models get a visible floating add button and label with a plain title; all others
        // get an add icon with text on the title bar.
        if (isCar32()) {
            FloatingActionButton buttonAdd = (FloatingActionButton) findView(R.id.btn_add);
            buttonAdd.setVisibility(View.VISIBLE);
            findView(R.id.tv_add).setVisibility(View.VISIBLE);
            buttonAdd.setOnClickListener(this::onAddClick);
            setTitle2(title);
        } else {
            setTitleWithRightIcon(title, R.drawable.icon_add, this::onRightAction);
            ((TitleBar) findView(R.id.titleBar)).setRightTxt("添加");
        }
    }

    private void onRightAction(int code, String msg) {
        // Code 0 from the title bar closes the screen; any other code opens the add screen.
        if (code == 0) {
            finish();
        } else {
            AddOrEditAuthorActivity.startAddAuthor(authorData);
        }
    }

    private void onAddClick(View view) {
        AddOrEditAuthorActivity.startAddAuthor(authorData);
    }

    public static void start(AuthorData authorData) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AuthorListActivity.class);
        // With null data the extra is not set, so init reads null and onResume then finishes the
        // screen.
        if (authorData != null) {
            intent.putExtra("key_intent", authorData);
        }
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 295 triggers a reload of the list; other results leave it as is.
        if (resultCode == 295) {
            loadPage();
        }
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
        // finish only schedules closing, so the analytics calls below still run.
        if (authorData == null) {
            finish();
        }
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }
}
