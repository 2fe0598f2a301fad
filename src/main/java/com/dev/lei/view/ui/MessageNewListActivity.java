/*
 * Shows one group of messages for a car or door device, fetched as a single page from ApiClient
 * and passed to the base list through onDataResult. start passes the group bean as a serializable
 * extra, init reads it back, and loadPage then picks the request from the group's device type and
 * data type. Every returned item is stamped with the group's two types. The red-dot branches also
 * mark each item as new or seen against the last time stored in UserSession, and place new items
 * ahead of seen ones.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.MessageNewListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageNewListActivity extends BaseListActivity<MessageListBean> {

    /**
     * Backing list passed to MessageNewListAdapter when the base class asks for the adapter.
     */
    private List<MessageListBean> dataList = new ArrayList<>();
    /**
     * Group chosen on the previous screen; loadPage reads it, so loadPage must run only after init
     * has set it.
     */
    private MessageGroupBean groupBean;

    /**
     * Launches from whatever activity is on top and passes the group under "key_intent", the same
     * key init reads back.
     */
    public static void start(MessageGroupBean bean) {
        Activity activity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(activity, MessageNewListActivity.class);
        intent.putExtra("key_intent", bean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void init() {
        // Cast from the serializable extra; if the activity is opened without it, groupBean is
        // null and the getCarTitle call fails here.
        groupBean = (MessageGroupBean) getIntent().getSerializableExtra("key_intent");
        setTitle2(groupBean.getCarTitle());

    }

    @Override
    protected BaseQuickAdapter<MessageListBean, BaseViewHolder> createAdapter() {
        return new MessageNewListAdapter(dataList);
    }

    @Override
    protected void enablePagingFlags() {
        super.enablePagingFlags();
        // Keeps the base paging flags except load-more, so each group loads as one full list.
        enableLoadMore = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking; each start and resume here is paired with the end and
        // pause in onPause.
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void loadPage() {
        // Only device types 2 and 100 send a request; for any other type no callback runs and
        // onDataResult is never reached.
        if (groupBean.get_deviceType() == 2) {
            if (groupBean.getDataType() == 102) {
                // Data type 102 under device type 2 takes the latest operate-log group list, kept
                // in server order with no red-dot handling.
                ApiClient.getInstance().getCarLatestOperateLogGroupList(new HttpCallback<List<MessageListBean>>() {
                    @Override
                    public void onError(int code, String message, Throwable e) {
                        // The failure text is the server message with the numeric code appended,
                        // e.g. "timeout" and 500 give "timeout500".
                        onDataResult(false, message + code, null);
                    }

                    @Override
                    public void onSuccess(List<MessageListBean> result, String message) {

                        for (MessageListBean bean : result) {
                            // Stamping each row with the group's data type and device type lets
                            // every row carry the branch it came from.
                            bean.setDataType(groupBean.getDataType());
                            bean.set_deviceType(groupBean.get_deviceType());
                        }


                        onDataResult(true, message, result);
                    }


                });
            } else {
                ApiClient.getInstance().getMessageList(groupBean.getDataType(), new HttpCallback<List<MessageListBean>>() {
                    @Override
                    public void onError(int code, String message, Throwable e) {
                        onDataResult(false, message + code, null);
                    }

                    @Override
                    public void onSuccess(List<MessageListBean> result, String message) {
                        //车设备红点
                        boolean showNew = groupBean.getDataType() == 100;
                        // Only data type 100 is split into new and seen rows; any other data type
                        // passes the server list through in its original order.
                        List<MessageListBean> newListSort = new ArrayList<>();
                        List<MessageListBean> oldListSort = new ArrayList<>();
                        for (MessageListBean bean : result) {
                            bean.setDataType(groupBean.getDataType());
                            bean.set_deviceType(groupBean.get_deviceType());


                            if (showNew) {
                                // A row counts as new when its receive time differs from the last
                                // time stored for its car id; e.g. a stored "10:00" against an
                                // rcvTime of "10:05" sets _showNew to true.
                                String lastTime = UserSession.getInstance().getMsgLastTime(bean.getCarId());
                                boolean same = bean.getRcvTime().equals(lastTime);
                                bean.set_showNew(!same);
                                if (!same) {
                                    newListSort.add(bean);
                                } else {
                                    oldListSort.add(bean);
                                }
                            }


                        }

                        if (showNew) {
                            if (newListSort.size() > 0) {
                                // Each bucket is ordered by GPS time with AppUtil.compareTime, and
                                // new rows go ahead of seen ones; e.g. new A, seen B and new C
                                // give A and C in time order, then B.
                                Collections.sort(newListSort, (o1, o2) -> AppUtil.compareTime(o1.getGpsTime(), o2.getGpsTime()));
                            }
                            if (oldListSort.size() > 0) {
                                Collections.sort(oldListSort, (o1, o2) -> AppUtil.compareTime(o1.getGpsTime(), o2.getGpsTime()));
                            }
                            newListSort.addAll(oldListSort);
                            result = newListSort;
                        }

                        onDataResult(true, message, result);
                    }


                });
            }

        } else if (groupBean.get_deviceType() == 100) {
            // Data type 101 under device type 100 fetches the latest messages and always runs the
            // red-dot split, because showNew repeats this branch's test.
            if (groupBean.getDataType() == 101) {
                ApiClient.getInstance().getMessageListLatest(new HttpCallback<List<MessageListBean>>() {
                    @Override
                    public void onError(int code, String message, Throwable e) {
                        onDataResult(false, message + code, null);
                    }

                    @Override
                    public void onSuccess(List<MessageListBean> result, String message) {
                        //门锁设备红点
                        boolean showNew = groupBean.getDataType() == 101;
                        List<MessageListBean> newListSort = new ArrayList<>();
                        List<MessageListBean> oldListSort = new ArrayList<>();
                        for (MessageListBean bean : result) {
                            bean.setDataType(groupBean.getDataType());
                            bean.set_deviceType(groupBean.get_deviceType());


                            if (showNew) {
                                // Door rows look up the stored last time by door id and compare it
                                // with createTime rather than rcvTime.
                                String lastTime = UserSession.getInstance().getMsgLastTime(bean.getDoorId());
                                boolean same = bean.getCreateTime().equals(lastTime);
                                bean.set_showNew(!same);
                                if (!same) {
                                    newListSort.add(bean);
                                } else {
                                    oldListSort.add(bean);
                                }
                            }


                        }

                        if (newListSort.size() > 0) {
                            // Sorted by createTime here, where the car branch sorts by GPS time;
                            // new rows are still placed ahead of seen ones.
                            Collections.sort(newListSort, (o1, o2) -> AppUtil.compareTime(o1.getCreateTime(), o2.getCreateTime()));
                        }
                        if (oldListSort.size() > 0) {
                            Collections.sort(oldListSort, (o1, o2) -> AppUtil.compareTime(o1.getCreateTime(), o2.getCreateTime()));
                        }
                        newListSort.addAll(oldListSort);

                        onDataResult(true, message, newListSort);
                    }


                });
            } else {
                // Any other data type under device type 100 takes the door operate-log group list,
                // stamped but not reordered.
                ApiClient.getInstance().getDoorLatestOperateLogGroupList(new HttpCallback<List<MessageListBean>>() {
                    @Override
                    public void onError(int code, String message, Throwable e) {
                        onDataResult(false, message + code, null);
                    }

                    @Override
                    public void onSuccess(List<MessageListBean> result, String message) {

                        for (MessageListBean bean : result) {
                            bean.setDataType(groupBean.getDataType());
                            bean.set_deviceType(groupBean.get_deviceType());
                        }

                        onDataResult(true, message, result);
                    }


                });
            }
        }
    }

}
