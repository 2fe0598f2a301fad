/*
 * Lets the user choose which authorized users are linked to a door key. loadPage fetches the
 * authorization list for the key's door in one request. markBoundUsers then fetches the key's
 * current alarm users and pre-checks each matching authorization before handing the list to the
 * base class. The footer button sends the checked ids and mobiles as comma-joined strings and
 * closes the screen on success; the title action checks every row.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.DoorKeyAlarmUser;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.bean.DoorKeyUser;
import com.dev.lei.mode.event.EventUpdateKeyInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.DoorKeyBindUserAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 钥匙关联用户界面
 *
 */
public class DoorKeyBindUserListActivity extends BaseListActivity<AuthorizeBean> {

    private TitleBar titleBar;

    private DoorKeyBean doorKeyBean;

    private View footerView;

    /**
     * 关联用户
     */
    private void markBoundUsers(List<AuthorizeBean> authList) {
        ApiClient.getInstance().getKeyAlarmUsers(doorKeyBean.getId(), new HttpCallback<List<DoorKeyAlarmUser>>() {
            @Override
            public void onSuccess(List<DoorKeyAlarmUser> response, String msg) {
                // 标记当前钥匙关联的用户
                for (AuthorizeBean authorizeBean : authList) {
                    for (DoorKeyAlarmUser alarmUser : response) {
                        if (authorizeBean.getId().equals(alarmUser.getAuthorizeId())) {
                            authorizeBean.set_checked(true);
                            break;
                        }
                    }
                }
                onDataResult(true, msg, authList);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showShort(msg + code);
                onDataResult(false, msg + code, null);
            }
        });
    }


    /**
     * Collects checked rows into two strings in the same order, with the trailing comma removed;
     * for example, checked ids 3 and 7 give "3,7". With nothing checked both strings are empty,
     * and the request is still sent.
     */
    private void submitBinding(View view) {
        List<AuthorizeBean> dataList = adapter.getData();
        String authorizeIds = "";
        String authorizeMobiles = "";
        for (AuthorizeBean authorizeBean : dataList) {
            if (authorizeBean.is_checked()) {
                authorizeIds += authorizeBean.getId() + ",";
                authorizeMobiles += authorizeBean.getMobile() + ",";
            }
        }
        if (authorizeIds.length() > 0) {
            authorizeIds = authorizeIds.substring(0, authorizeIds.length() - 1);
        }
        if (authorizeMobiles.length() > 0) {
            authorizeMobiles = authorizeMobiles.substring(0, authorizeMobiles.length() - 1);
        }
        ApiClient.getInstance().bindKeyUsers(doorKeyBean.getId(), authorizeIds, authorizeMobiles, new HttpCallback<List<DoorKeyUser>>() {

            @Override
            public void onSuccess(List<DoorKeyUser> response, String msg) {
                ToastUtils.showShort(msg);
                finish();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                ToastUtils.showShort(msg + code);
            }
        });
    }


    public static void launch(DoorKeyBean doorKeyBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorKeyBindUserListActivity.class);
        intent.putExtra("key_intent", doorKeyBean);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Keeps the base paging defaults but turns load more off, so the whole list comes from a
     * single request.
     */
    @Override
    protected void enablePagingFlags() {
        super.enablePagingFlags();
        enableLoadMore = false;
    }

    @Override
    protected void loadPage() {
        ApiClient.getInstance().getAuthorizeList(doorKeyBean.get_doorId(), 1, new HttpCallback<List<AuthorizeBean>>() {

            @Override
            public void onSuccess(List<AuthorizeBean> response, String msg) {
                // An empty result hides the confirm footer and goes straight to the base class,
                // with no alarm-user lookup.
                footerView.setVisibility(response.size() == 0 ? View.GONE : View.VISIBLE);
                if (response.size() == 0) {
                    onDataResult(true, msg, response);
                } else {
                    markBoundUsers(response);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // The footer is hidden on failure as well, so confirm cannot be pressed without a
                // loaded list.
                footerView.setVisibility(View.GONE);
                ToastUtils.showShort(msg + code);
                onDataResult(false, msg + code, null);
            }
        });
    }

    @Override
    protected BaseAdapter<AuthorizeBean, BaseViewHolder> createAdapter() {
        return new DoorKeyBindUserAdapter();
    }

    @Override
    protected void init() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "关联用户", true, new TitleBar.TextAction("全选") {
            @Override
            public void performAction(View view) {
                // Checks every loaded row and redraws the list; nothing is sent until confirm is
                // pressed.
                List<AuthorizeBean> dataList = adapter.getData();
                for (AuthorizeBean authorizeBean : dataList) {
                    authorizeBean.set_checked(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // loadPage, markBoundUsers and submitBinding all read doorKeyBean, so it must be set
        // before any of them runs.
        doorKeyBean = (DoorKeyBean) getIntent().getSerializableExtra("key_intent");

        // The footer holding the confirm button is added to the adapter, so it appears after the
        // rows.
        footerView = View.inflate(this, R.layout.footer_btn, null);
        adapter.addFooterView(footerView);

        Button confirmButton = footerView.findViewById(R.id.btn_confirm);
        ((DoorKeyBindUserAdapter) adapter).setBindButton(confirmButton);

        confirmButton.setOnClickListener(view -> submitBinding(view));

    }
}
