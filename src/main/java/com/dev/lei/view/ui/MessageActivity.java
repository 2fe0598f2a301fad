/*
 * Shows a paged list of alarm or lock messages for one car and can clear them all. deviceType from
 * the intent picks the backend: 2 uses the car alarm list with a date window, and any other value
 * uses the lock message list. Each refresh first resets the window to the last 30 days. Every
 * result item is tagged with the device type, and lock items also get the car id, before the page
 * goes to the base list. The title's right-hand text asks for confirmation, clears on the server,
 * and then refreshes.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AlarmListBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.MessageAdapter;
import com.dev.lei.view.widget.InputDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageActivity extends BaseListActivity<AlarmListBean> {

    private String carId;
    private String startDate;
    /**
     * Set at the start of each refresh, together with startDate, and passed to the alarm request
     * on every page.
     */
    private String endDate;
    /**
     * 2 selects car alarms and 100 selects lock messages. It defaults to 0 when the extra is
     * missing.
     */
    private int deviceType;

    /**
     * Only types 2 and 100 have a clear call. For any other type, confirming just closes the
     * dialog. A failed clear shows a toast of the form message:code.
     */
    private void showDeleteDialog() {
        new InputDialog(ActivityUtils.getTopActivity(), R.string.title_alert)
                .setMessage(Utils.getApp().getString(R.string.hint_delete_item))
                .setButtonListener(new InputDialog.OnDialogButtonListener() {
                    @Override
                    public void onCancel(InputDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InputDialog dialog) {
                        dialog.dismiss();
                        if (deviceType == 2) {
                            ApiClient.getInstance().clearCarAlarm(carId, new HttpCallback<Object>() {
                                @Override
                                public void onSuccess(Object data, String msg) {
                                    // Reloads from the first page so the cleared list is shown.
                                    refreshList();
                                }

                                @Override
                                public void onError(int code, String msg, Throwable t) {
                                    ToastUtils.showLong(msg + ":" + code);
                                }
                            });
                        } else if (deviceType == 100) {
                            ApiClient.getInstance().clearLockMessage(carId, new HttpCallback<Object>() {
                                @Override
                                public void onSuccess(Object data, String msg) {
                                    refreshList();
                                }

                                @Override
                                public void onError(int code, String msg, Throwable t) {
                                    ToastUtils.showLong(msg + ":" + code);
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Index 0 is the back action. Any other index comes from the "clear all" text and opens the
     * confirmation dialog.
     */
    private void onDialogClick(int index, String msg) {
        if (index == 0) {
            finish();
        } else {
            showDeleteDialog();
        }
    }

    public static void start(String carId, String name, int deviceType) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), MessageActivity.class);
        intent.putExtra("key_intent", carId);
        intent.putExtra("key_intent_2", name);
        intent.putExtra("key_intent_3", deviceType);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void loadPage() {
        // endDate goes in the eDate position and startDate in the sDate position of requestAlarms.
        requestAlarms(carId, endDate, startDate, pageIndex);
    }

    @Override
    protected void onRefreshStart() {
        startDate = TimeUtils.getNowDateString();
        // 1000L * 60 * 60 * 24 * 30 is 2,592,000,000 ms, which is 30 days. The leading long
        // literal keeps the product from overflowing int, whose maximum is about 2.147 billion.
        endDate = TimeUtils.getLastDateString(1000L * 60 * 60 * 24 * 30);
    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        // The alternate list style applies only when CarType.isCar26() is true.
        if (CarType.isCar26()) {
            applyListStyle();
        }

        addDefaultItemDecoration(recyclerView);
    }

    @Override
    protected void init() {
        carId = getIntent().getStringExtra("key_intent");
        String carName = getIntent().getStringExtra("key_intent_2");
        // A missing extra gives 0, which takes the lock-message branch in requestAlarms and makes
        // clearing a no-op.
        deviceType = getIntent().getIntExtra("key_intent_3", 0);

        setTitleWithRightText(carName, getString(R.string.clear_all),
                (id, s) -> onDialogClick(id, s));
    }

    @Override
    protected BaseAdapter<AlarmListBean, BaseViewHolder> createAdapter() {
        return new MessageAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics agent records time spent on this page.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }


    /**
     * The lock branch uses neither the dates nor page. It sends the pageIndex field as a string
     * instead.
     */
    public void requestAlarms(String carId, String eDate, String sDate, int page) {
        if (deviceType == 2) {
            ApiClient.getInstance().getAlarmList(carId, eDate, sDate, page, new HttpCallback<List<AlarmListBean>>() {
                @Override
                public void onSuccess(List<AlarmListBean> data, String msg) {
                    for (AlarmListBean alarmListBean : data) {
                        alarmListBean.set_device_type(deviceType);
                    }

                    onRequestSuccess(data);
                }

                @Override
                public void onError(int code, String msg, Throwable t) {
                    onRequestError(code, msg);
                }
            });
        } else {
            ApiClient.getInstance().getLockMessageList(carId, String.valueOf(pageIndex), new HttpCallback<List<AlarmListBean>>() {
                @Override
                public void onSuccess(List<AlarmListBean> data, String msg) {
                    for (AlarmListBean alarmListBean : data) {
                        alarmListBean.set_device_type(deviceType);
                        // Each lock item carries the id this screen was opened with.
                        alarmListBean.setCarId(MessageActivity.this.carId);
                    }

                    onRequestSuccess(data);
                }

                @Override
                public void onError(int code, String msg, Throwable t) {
                    onRequestError(code, msg);
                }
            });
        }
    }

    /**
     * The code is appended to the message with no separator; for example, "timeout" and 500 give
     * "timeout500".
     */
    public void onRequestError(int code, String msg) {
        dismissLoading();
        onDataResult(false, msg + code, null);
    }

    public void onRequestSuccess(List<AlarmListBean> data) {
        dismissLoading();
        onDataResult(true, null, data);
    }
}
