/*
 * Lists the user's doors and lets the user pick one as the current door, or add a new one from the
 * title bar. Paging is turned off, so the list arrives in a single result. Loading starts through
 * DoorManager.fetchDoorList. On success the list is shown by the EventOnDoorList subscriber, and
 * on error the failure goes to onDataResult. A wifi-unbind event, a new intent and a door-change
 * callback from DoorManager all trigger a full reload.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.listener.OnCurrentDoorChangeListener;
import com.dev.lei.mode.event.EventOnDoorList;
import com.dev.lei.mode.event.UnBindWifiLockEvent;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.DoorManagerAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 门锁管理
 *
 */
public class DoorManagerActivity extends BaseListActivity<DoorInfoBean>
                                 implements OnCurrentDoorChangeListener {

    /**
     * Picking a row makes that door current in the DoorManager singleton and closes the screen.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DoorInfoBean data = this.adapter.getData().get(position);
        DoorManager.getInstance().setCurrentDoor(data);
        finish();
    }

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorManagerActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void enablePagingFlags() {
        super.enablePagingFlags();
        // With load-more off the base list does not request further pages.
        enableLoadMore = false;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        TitleBarUtil.setTitleBar(findView(R.id.title_bar), "门锁管理", true,
            new TitleBar.TitleBarButton(R.drawable.add, (int) getResources().getDimension(R.dimen.w70)) {

                @Override
                public void onClick(View v) {
                    ActivityUtils.startActivity(AddOrEditDoorActivity.class);
                }

                @Override
                public int getMarginRight() {
                    return (int) getResources().getDimension(R.dimen.w20);
                }
            });
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        // Registers for door changes; onDestroy removes this listener again.
        DoorManager.getInstance().addDoorChangeListener(this);
    }

    @Override
    protected void loadPage() {
        // The success callback does not call onDataResult; in this code the list reaches the
        // screen only through refreshList(EventOnDoorList).
        DoorManager.getInstance().fetchDoorList(new HttpCallback<List<DoorInfoBean>>() {
            @Override
            public void onSuccess(List<DoorInfoBean> list, String s) {

            }

            @Override
            public void onError(int id, String errMsg, Throwable t) {
                // The error id comes before the message with no separator, e.g. 404 and "not
                // found" give "404not found".
                onDataResult(false, id + errMsg, null);
            }
        });
    }

    @Override
    protected BaseAdapter<DoorInfoBean, BaseViewHolder> createAdapter() {
        return new DoorManagerAdapter();
    }


    @Subscribe
    public void bindWifiSuccess(UnBindWifiLockEvent event) {
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DoorManager.getInstance().removeDoorChangeListener(this);
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void refreshList(EventOnDoorList event) {
        // Passes the event's list straight to the base list as a successful result with no
        // message.
        onDataResult(true, null, event.getList());
    }


    @Override
    public void onDoorChange(DoorInfoBean bean) {
        refreshList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshList();
    }

    /**
     * The activity adds itself as a door-change listener when paused and removes itself in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
        DoorManager.getInstance().addDoorChangeListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计添加
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
        DoorManager.getInstance().removeDoorChangeListener(this);
    }
}
