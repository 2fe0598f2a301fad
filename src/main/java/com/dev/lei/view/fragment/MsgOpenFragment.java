/*
 * Shows the per-item notification switches of one MsgFragmentBean, with an all-on/off switch in
 * the list header. newInstance stamps the device IMEI on the bean and its items and passes the
 * bean in the arguments. initData shows those items without a network load and sets the header
 * switch from them. Clicking the header switch sends the request that fits the bean's type, and
 * ItemToggleCallback or AllToggleCallback apply the result through the static accessors.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.OpenMessageAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MsgOpenFragment extends BaseListFragment<MsgFragmentBean.ItemsBean> {

    private SwitchButton allSwitch;
    private MsgFragmentBean fragmentBean;

    /**
     * Package-level accessors for the two callbacks, which need the bean and the switch once the
     * server replies.
     */
    static MsgFragmentBean getFragmentBean(MsgOpenFragment fragment) {
        return fragment.fragmentBean;
    }

    static SwitchButton getAllSwitch(MsgOpenFragment fragment) {
        return fragment.allSwitch;
    }

    @Override
    void enableRefreshAndLoadMore() {
        super.enableRefreshAndLoadMore();
        loadMoreEnabled = false;
        // All data comes from the arguments, so neither refresh nor load-more is offered, and
        // loadPage does nothing.
        refreshEnabled = false;
    }

    @Override
    protected void loadPage() {

    }

    @Override
    protected void initLayoutManager() {
        super.initLayoutManager();
        if (CarType.isCar26()) {
            setupLayout();
        }
        addSpaceDecoration();
    }

    @Override
    protected BaseAdapter<MsgFragmentBean.ItemsBean, BaseViewHolder> createAdapter() {
        return new OpenMessageAdapter();
    }

    @Override
    public void initData() {
        setTitleBarVisible(false, false);

        View header = View.inflate(getContext(), R.layout.header_open_all, null);
        adapter.addHeaderView(header);
        allSwitch = (SwitchButton) header.findViewById(R.id.switch_all);
        allSwitch.setOnClickListener(view -> onAllSwitchClick(view));

        // Needs the bean that newInstance stored under this key.
        fragmentBean = (MsgFragmentBean) (getArguments().getSerializable("key_intent"));
        onDataLoaded(true, "", fragmentBean.getItems());
        syncAllSwitch();
    }

    private void onAllSwitchClick(View view) {
        // The click has already flipped the switch, so isChecked is the requested state; only the
        // success callback applies it. Types other than 2 and 100 send no request and keep the
        // switch as it was.
        boolean isChecked = allSwitch.isChecked();
        // revert the toggle until the server confirms the change
        allSwitch.setChecked(!isChecked);
        if (fragmentBean.get_type() == 2) {
            ApiClient.getInstance().setAlarmPushSwitchesEnabled(fragmentBean.getCarId(), fragmentBean.getCateId() + "", isChecked, new ItemToggleCallback(this, isChecked));
        } else if (fragmentBean.get_type() == 100) {
            // The door setting is sent as "1" or "0", and cateId is turned into a string by
            // concatenation.
            ApiClient.getInstance().setDoorOpen(fragmentBean.getCarId(), fragmentBean.getCateId() + "", isChecked ? "1" : "0", new AllToggleCallback(this, isChecked));
        }
    }

    public static MsgOpenFragment newInstance(MsgFragmentBean bean, String deviceImei) {
        MsgOpenFragment fragment = new MsgOpenFragment();
        Bundle args = new Bundle();
        // The given bean itself is changed: it and every item get the IMEI as car id before
        // serialization.
        bean.setCarId(deviceImei);
        List<MsgFragmentBean.ItemsBean> items = bean.getItems();
        for (MsgFragmentBean.ItemsBean item : items) {
            item.setCarId(deviceImei);
        }
        args.putSerializable("key_intent", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    private void syncAllSwitch() {
        List<MsgFragmentBean.ItemsBean> dtaList = adapter.getData();
        boolean allOpened = true;
        for (MsgFragmentBean.ItemsBean itemsBean : dtaList) {
            // The header switch is on only when every item is open; an empty list leaves allOpened
            // true, so the switch shows on.
            if (!itemsBean.isIsOpen()) {
                allOpened = false;
                break;
            }
        }
        allSwitch.setChecked(allOpened);
    }
}
