/*
 * Lists the keys of one door's lock and refreshes that list whenever an EventUpdateKeyInfo is
 * posted, for example after a key is renamed or deleted. The door comes from the intent as a
 * DoorInfoBean, and only its first lock is queried. Each returned key is stamped with the door id
 * and lock id before it goes to the list base class through onDataResult.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.event.EventUpdateKeyInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.DoorKeyManagerAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 钥匙管理
 *
 */
public class DoorKeyManagerActivity extends BaseListActivity<DoorKeyBean> {

    private TitleBar titleBar;

    public static void start(DoorInfoBean bean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorKeyManagerActivity.class);
        intent.putExtra("key_intent", bean);
        ActivityUtils.startActivity(intent);
    }



    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "钥匙管理", true, null);
    }

    /**
     * With no locks on the door no request is made and onDataResult is never called.
     */
    @Override
    protected void loadPage() {
        final DoorInfoBean doorInfo = (DoorInfoBean) getIntent().getSerializableExtra("key_intent");

        if (doorInfo.getLockInfos() != null && doorInfo.getLockInfos().size() > 0) {
            ApiClient.getInstance().getDoorKeyList( doorInfo.getLockInfos().get(0).getLockId(),
                    new HttpCallback<List<DoorKeyBean>>() {
                        @Override
                        public void onSuccess(List<DoorKeyBean> result, String msg) {
                            List<LockInfoBean> lockInfos = doorInfo.getLockInfos();
                            // The lock id is read again here, with an empty string as the
                            // fallback, and copied onto every key so that later screens opened
                            // with a key bean know its door and lock.
                            String lockId = lockInfos != null && lockInfos.size() > 0 ? lockInfos.get(0).getLockId() : "";
                            for(DoorKeyBean bean:result){
                                bean.set_doorId(doorInfo.getDoorId());
                                bean.set_lockId(lockId);
                            }
                            onDataResult(true, msg, result);
                        }

                        @Override
                        public void onError(int code, String msg, Throwable t) {
                            // The error code is appended to the message with no separator, e.g.
                            // "timeout" and 500 give "timeout500".
                            onDataResult(false, msg + code, null);
                        }
                    });

        }
    }

    @Override
    protected BaseAdapter<DoorKeyBean, BaseViewHolder> createAdapter() {
        return new DoorKeyManagerAdapter();
    }

    @Subscribe
    public void onNickNameChange(EventUpdateKeyInfo event) {
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

}
