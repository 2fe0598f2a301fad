/*
 * List screen for CmdHostBean items, where a tap in HostSetAdapter is forwarded through
 * dispatchBeanClick to onHostBeanClick.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.host.CmdHostBean;
import com.dev.lei.view.adapter.HostSetAdapter;

import java.util.List;

public class HostSetListActivity extends BaseListActivity<CmdHostBean> {


    private void onHostBeanClick(CmdHostBean bean) {
    }


    @Override
    protected void loadPage() {

    }

    @Override
    protected void init() {
    }

    /**
     * A static forwarder that takes the activity explicitly; the anonymous adapter calls it with
     * HostSetListActivity.this.
     */
    static void dispatchBeanClick(HostSetListActivity activity, CmdHostBean bean) {
        activity.onHostBeanClick(bean);
    }


    /**
     * Opens HostSetAWActivity, not this list, with the car id under key_intent, starting from the
     * top activity.
     */
    public static void startHostSetActivity(String carId, List<CmdHostBean> hostcmd) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HostSetAWActivity.class);
        intent.putExtra("key_intent", carId);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter<CmdHostBean, BaseViewHolder> createAdapter() {
        // An anonymous HostSetAdapter subclass whose onHostSelected override routes each selection
        // back to this activity.
        return new HostSetAdapter() {
            @Override
            public void onHostSelected(CmdHostBean bean) {
                dispatchBeanClick(HostSetListActivity.this, bean);
            }
        };
    }


}
