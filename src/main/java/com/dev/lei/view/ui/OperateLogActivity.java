/*
 * Shows a paged list of operation log entries for the record passed in by start. start puts a
 * MessageListBean into the intent as a Serializable under "key_intent", and init reads it back.
 * loadPage then picks car logs or door logs by the record's fields. Every response goes to the
 * base class's onDataResult with the current pageIndex as a string.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LogBean;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.OperateLogAdapter;

import java.util.List;

public class OperateLogActivity extends BaseListActivity<LogBean> {

    private String startDate;

    private String endDate;

    private MessageListBean messageBean;

    public static void start(MessageListBean messageBean){
        Intent intent = new Intent(ActivityUtils.getTopActivity(), OperateLogActivity.class);
        intent.putExtra("key_intent", messageBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseAdapter<LogBean, BaseViewHolder> createAdapter() {
        return new OperateLogAdapter();
    }

    @Override
    protected void init() {
        messageBean = (MessageListBean) getIntent().getSerializableExtra("key_intent");
        setTitle2(getString(R.string.operate_log));
    }

    @Override
    protected void loadPage() {
        // Device type 2 takes priority: a record with that type loads car logs even if its data
        // type is 100. When neither branch matches, no request is made and onDataResult is not
        // called.
        if(messageBean.get_deviceType() == 2){ //车载设备
            ApiClient.getInstance().getCarLogs(messageBean.getCarId(), pageIndex + "", new HttpCallback<List<LogBean>>() {
                @Override
                public void onError(int code, String msg, Throwable t) {
                    // The error text is the message followed directly by the code, e.g. "timeout"
                    // and 500 give "timeout500".
                    onDataResult(false, msg + code, null);
                }

                @Override
                public void onSuccess(List<LogBean> data, String msg) {
                    onDataResult(true, null, data);
                }
            });
        }else if(messageBean.getDataType() == 100){
            ApiClient.getInstance().getDoorLogs(messageBean.getDoorId(), pageIndex + "", new HttpCallback<List<LogBean>>() {
                @Override
                public void onError(int code, String msg, Throwable t) {
                    onDataResult(false, msg + code, null);
                }

                @Override
                public void onSuccess(List<LogBean> data, String msg) {
                    onDataResult(true, null, data);
                }
            });
        }
    }

    @Override
    protected void onRefreshStart() {
        // Recomputed at each refresh, so the range follows the current clock rather than the time
        // the screen opened.
        startDate  = TimeUtils.getNowDateString();
        // 30 days in milliseconds
        endDate = TimeUtils.getLastDateString(2592000000L);
    }
}
