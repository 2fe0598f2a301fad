/*
 * Shows a bottom sheet of help phone numbers for an activity. The list is fetched from the API and
 * kept, and choosing an entry opens the dialer with that number and closes the sheet.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HelpPhoneBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.BaseListAdapter;
import com.dev.lei.view.adapter.ItemViewHolder;
import com.dev.lei.view.widget.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助电话
 */
public class HelpPhoneDialog {

    private Activity activity;
    private BottomListDialog phoneDialog;
    private List<HelpPhoneBean> phoneList = new ArrayList<>();

    public HelpPhoneDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * An existing hidden dialog is shown again as is. Otherwise, including when the dialog is
     * currently showing, a new dialog is built from the cached list or after a fetch.
     */
    public void show2(){
        Dialog dialog = phoneDialog;
        if(dialog!=null&&!dialog.isShowing()){
            phoneDialog.show();
        } else {
            // A failed request shows nothing and leaves phoneList empty for the next attempt.
            if(phoneList.size()==0){
                // 先请求 电话
                ApiClient.getInstance().getHelpPhones(new HttpCallback<List<HelpPhoneBean>>() {
                    @Override
                    public void onError(int code, String message, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(List<HelpPhoneBean> result, String desc) {
                        phoneList.clear();
                        phoneList.addAll(result);
                        showPhoneDialog();
                    }
                });
            } else {
                showPhoneDialog();
            }
        }
    }

    // 显示选择电话

    private void showPhoneDialog() {
        // Each call builds a new adapter and dialog over the shared phoneList and replaces the
        // phoneDialog reference.
        BaseListAdapter<HelpPhoneBean> carAdapter = new BaseListAdapter<HelpPhoneBean>(activity, phoneList, R.layout.item_phone) {

            @Override
            public void convert(ItemViewHolder helper, HelpPhoneBean phone, int position) {
                TextView tvName = helper.findView(R.id.tv_name);
                TextView tvNumber = helper.findView(R.id.tv_phone);
                // The name gets a trailing colon so it reads as a label before the number.
                tvName.setText(phone.getName()+ ":");
                tvNumber.setText(phone.getTelephone());
                // 点击条目直接使用该号码
                helper.getItemView().setOnClickListener(v -> {
                    dialPhone(phone,v);
                });
            }

            private void dialPhone(HelpPhoneBean phone, View view) {
                PhoneUtils.dial(phone.getTelephone());
                // Dismisses whichever dialog the field points to at tap time.
                phoneDialog.dismiss();
            }
        };
        phoneDialog = new BottomListDialog(activity,carAdapter);
        phoneDialog.show();

    }
}
