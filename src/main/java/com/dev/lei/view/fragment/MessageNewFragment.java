/*
 * Shows the message groups as a single refreshable list. loadPage fetches the groups, tags each
 * one and maps its server data type to an adapter item type, then hands the list to the base class
 * through onDataLoaded. The fragment also listens on the EventBus for ShowMsgCircleEvent, which
 * toggles the new-message marker on one group. It reports page start and end to analytics on
 * resume and pause.
 */
package com.dev.lei.view.fragment;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.MessageNewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageNewFragment extends BaseListFragment<MessageGroupBean> {

    private List<MessageGroupBean> messages = new ArrayList<>();
    private String pageName = getClass().getSimpleName();

    @Override
    void enableRefreshAndLoadMore() {
        super.enableRefreshAndLoadMore();
        // Only one page exists, so load-more is switched off after the base class sets its
        // defaults; car type 26 also gets the extra layout setup.
        loadMoreEnabled = false;
        if (CarType.isCar26()) {
            setupLayout();
        }
    }

    @Override
    protected void loadPage() {
        // The shared list is emptied before each request, so a refresh replaces the groups rather
        // than adding to them.
        messages.clear();
        ApiClient.getInstance().getMessageGroups(new HttpCallback<List<MessageGroupBean>>() {
            @Override
            public void onSuccess(List<MessageGroupBean> messageGroupBeans, String tip) {
                for (MessageGroupBean messageGroupBean : messageGroupBeans) {
                    messageGroupBean.set_deviceType(2);
                    int dataType = messageGroupBean.getDataType();
                    // map server data types to the adapter's item types
                    if (dataType == 1) {
                        messageGroupBean.setDataType(100);
                    } else if (dataType == 2) {
                        messageGroupBean.setDataType(104);
                    } else if (dataType == 3) {
                        messageGroupBean.setDataType(105);
                    } else if (dataType == 4) {
                        messageGroupBean.setDataType(102);
                    }
                    // Types other than 1 to 4 keep their server value: 4 becomes 102, but 7 stays
                    // 7.
                    messages.add(messageGroupBean);
                }
                onDataLoaded(true, null, messages);
            }

            @Override
            public void onError(int status, String result, Throwable e) {
                // The error text is the message with the status appended, e.g. "timeout" and 500
                // give "timeout500".
                onDataLoaded(false, result + status, null);
            }
        });
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        addSpaceDecoration();
    }

    @Override
    protected BaseAdapter<MessageGroupBean, BaseViewHolder> createAdapter() {
        return new MessageNewAdapter();
    }

    @Override
    public void initData() {
        String title = getString(R.string.message);
        boolean showBackButton = true;
        // Car type 25 uses the tab title and hides the back button.
        if (CarType.isCar25()) {
            title = getString(R.string.tab3_msg);
            showBackButton = false;
        }
        setTitleWithBack(title, showBackButton);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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

    @Subscribe
    public void showMsgCircle(ShowMsgCircleEvent event) {
        // Type 2 targets the first group with item type 100 (server type 1), and type 3 the first
        // with item type 101; other event types are ignored.
        if (event.getType() != 2 && event.getType() != 3) {
            return;
        }
        List<MessageGroupBean> data = adapter.getData();
        try {
            // Only the first matching group is updated, then the loop stops; exceptions are
            // printed and not rethrown.
            for (MessageGroupBean item : data) {
                if (item.getDataType() == 100 && event.getType() == 2) {
                    item.set_showNew(event.isShow());
                    adapter.notifyDataSetChanged();
                    break;
                }
                if (item.getDataType() == 101 && event.getType() == 3) {
                    item.set_showNew(event.isShow());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
