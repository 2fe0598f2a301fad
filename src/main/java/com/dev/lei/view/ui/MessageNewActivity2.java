/*
 * Shows message groups in a single list without paging. loadPage fetches car groups, tags them
 * with device type 2 and remaps their data types, shows them and then triggers an unread check.
 * loadAllMessageGroups does the same for lock groups, with device type 100, appending them to
 * groupList and sorting. A ShowMsgCircleEvent turns the "new" marker on or off for group 100 or
 * 101.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.MessageNewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息通知列表
 */
public class MessageNewActivity2 extends BaseListActivity<MessageGroupBean> {
    /**
     * Both loaders share this list. It is cleared only at the start of loadPage, so
     * loadAllMessageGroups adds to whatever is already in it, and the list is handed to
     * onDataResult directly.
     */
    private List<MessageGroupBean> groupList = new ArrayList<>();

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), MessageNewActivity2.class));
    }

    @Override
    protected void enablePagingFlags() {
        super.enablePagingFlags();
        // Refresh settings come from the base class; loading more is turned off because all groups
        // come in one call.
        enableLoadMore = false;
    }

    // 加载全部分组，按 dataType 升序排列
    private void loadAllMessageGroups() {
        // Lock groups get device type 100. Their data types 1 and 2 become 101 and 103, which
        // keeps them apart from the car groups' values.
        ApiClient.getInstance().getMessageGroupsAll(new HttpCallback<List<MessageGroupBean>>() {
            @Override
            public void onSuccess(List<MessageGroupBean> data, String msg) {
                for (MessageGroupBean messageCategory : data) {
                    messageCategory.set_deviceType(100);

                    switch (messageCategory.getDataType()) {
                        case 1:
                            messageCategory.setDataType(101);
                            break;
                        case 2:
                            messageCategory.setDataType(103);
                            break;
                    }

                    groupList.add(messageCategory);
                }

                // For example, types 104, 100 and 101 end up in the order 100, 101, 104.
                // Subtraction is a safe comparator for values this small.
                Collections.sort(groupList, (item1, item2) -> item1.getDataType() - item2.getDataType());

                onDataResult(true, null, groupList);
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
                onDataResult(false, msg + code, null);
            }
        });
    }

    @Override
    protected void loadPage() {
        // Clearing first keeps a refresh from adding a second copy of every group.
        groupList.clear();
        ApiClient.getInstance().getMessageGroups(new HttpCallback<List<MessageGroupBean>>() {

            @Override
            public void onSuccess(List<MessageGroupBean> data, String msg) {

                for (MessageGroupBean item : data) {
                    item.set_deviceType(2);

                    // Car types 1 to 4 map to 100, 104, 105 and 102. Any other value keeps its
                    // original number.
                    switch (item.getDataType()) {
                        case 1:
                            item.setDataType(100);
                            break;
                        case 2:
                            item.setDataType(104);
                            break;
                        case 3:
                            item.setDataType(105);
                            break;
                        case 4:
                            item.setDataType(102);
                            break;
                    }
                    groupList.add(item);
                }

                onDataResult(true, null, groupList);

                // Runs only after the groups are shown, and only on success.
                UserSession.getInstance().checkMessageUnread(false);
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
                onDataResult(false, msg + code, null);
            }
        });
    }

    @Override
    protected void init() {
        setTitle2(getString(R.string.message));
        // Registered here and unregistered in onDestroy. EventBus needs the public @Subscribe
        // method below.
        EventBus.getDefault().register(this);
    }

    @Override
    protected BaseAdapter<MessageGroupBean, BaseViewHolder> createAdapter() {
        return new MessageNewAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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

    @Subscribe
    public void showMsgCircle(ShowMsgCircleEvent event) {
        // Event type 2 targets group 100 and type 3 targets group 101; other types are ignored.
        // The loop stops at the first match after one notifyDataSetChanged.
        if (event.getType() == 2 || event.getType() == 3) {

            List<MessageGroupBean> data = adapter.getData();
            try {
                for (int i = 0; i < data.size(); i++) {
                    MessageGroupBean item = data.get(i);
                    if (item.getDataType() == 100 && event.getType() == 2) {
                        item.set_showNew(event.isShow());
                        adapter.notifyDataSetChanged();
                        return;
                    } else if (item.getDataType() == 101 && event.getType() == 3) {
                        item.set_showNew(event.isShow());
                        adapter.notifyDataSetChanged();
                        return;
                    }

                }
            } catch (Exception e) {
                // Any exception while updating is only printed, so the event is otherwise dropped.
                e.printStackTrace();
            }
        }
    }
}
