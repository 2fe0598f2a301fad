/*
 * A full-screen popup listing help phone numbers fetched from the server. The first show starts a
 * loading dialog and requests the list through ApiClient, and it displays the popup only after a
 * successful reply. The result is cached in phoneList, so later shows open at once without a new
 * request. The popup is created non-focusable and closes through its close icon or dismiss.
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HelpPhoneBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.adapter.CallPhoneAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallPhonePopup {
    private View contentView;
    private CallPhoneAdapter adapter;
    private PopupWindowHelper popupHelper;
    /**
     * Empty until the first successful request. An error leaves it empty, so the next show
     * requests again.
     */
    private final List<HelpPhoneBean> phoneList = new ArrayList<>();

    public CallPhonePopup() {
        initViews();
    }

    private void initViews() {
        contentView = View.inflate(Utils.getApp(), R.layout.view_call_phone, null);
        ImageView closeView = contentView.findViewById(R.id.iv_close);
        RecyclerView listView = contentView.findViewById(R.id.rv_list);
        popupHelper = new PopupWindowHelper(contentView);
        // This must be set before the first show, because PopupWindowHelper applies focusability
        // only when it creates the PopupWindow.
        popupHelper.setFocusableDefault(false);
        adapter = new CallPhoneAdapter();
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(ActivityUtils.getTopActivity()));
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public void dismiss() {
        popupHelper.dismiss();
    }

    public boolean isShowing() {
        return popupHelper.isShowing();
    }

    //释放view
    public void release() {
        // Only the content view reference is dropped; the popup helper and the adapter are kept.
        contentView = null;
    }

    public void show(View anchor) {
        // A call while the popup is visible does nothing, which avoids duplicate requests and
        // stacked popups.
        if (popupHelper.isShowing()) {
            return;
        }
        if (!phoneList.isEmpty()) {
            popupHelper.showFromBack(anchor);
            return;
        }
        startLoading();
        ApiClient.getInstance().getHelpPhones(new HttpCallback<List<HelpPhoneBean>>() {
            @Override
            public void onError(int code, String msg, Throwable throwable) {
                stopLoading();
                ToastUtils.showShort(msg);
            }

            @Override
            public void onSuccess(List<HelpPhoneBean> bodyData, String msg) {
                stopLoading();
                // If anchor is null, the loading dialog still closes, but the list is neither
                // cached nor shown.
                if (anchor != null) {
                    phoneList.clear();
                    phoneList.addAll(bodyData);
                    adapter.setList(phoneList);
                    popupHelper.showFromBack(anchor);
                }
            }
        });
    }

    private void stopLoading() {
        DialogHelper.getInstance().dismissLoading();
    }

    private void startLoading() {
        DialogHelper.getInstance().showLoading("", true);
    }
}
