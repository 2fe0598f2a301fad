/*
 * Renders a menu list of ItemView rows and turns a tap on a row into an action picked by the
 * item's event type. The actions open car management, settings, about, feedback or help screens,
 * show a popup menu, or log out. Only item type 10 is registered and bound, so items of other
 * types get no binding here.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ItemData;
import com.dev.lei.mode.bean.ItemEvent;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.operate.FeedbackHelper;
import com.dev.lei.operate.PopupMenu;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.ui.AboutActivity;
import com.dev.lei.view.ui.CarManagerActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.widget.ItemView;

import java.util.List;

public class ItemAdapter extends BaseMultiItemAdapter<ItemData, BaseViewHolder> implements ItemEvent {

    /**
     * Created on the first use of event 4 and then reused, so it stays tied to whichever activity
     * was on top when it was first created.
     */
    private PopupMenu popupMenu;

    public ItemAdapter(List<ItemData> data) {
        super(data);
        addItemType(10, R.layout.item_icon_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemData item) {
        switch (item.getItemType()) {
            case 10:
                ItemView itemView = helper.getView(R.id.item);
                itemView.setData(item);
                // The listener is set on the ItemView itself and works out the action only at tap
                // time, from the item's event type.
                itemView.setOnClickListener(view -> onItemClick(item, view));
                break;
        }
    }

    private void onItemClick(final ItemData item, View view) {
        handleEvent(item.getEventType());
    }

    private void handleEvent(int type) {
        // Event types without a case are silently ignored.
        switch (type) {
            case 1:
                CarManagerActivity.start(null);
                break;
            case 2:
                SettingActivity.start();
                break;
            case 3:
                AboutActivity.start();
                break;
            case 4:
                if (popupMenu == null) {
                    popupMenu = new PopupMenu(ActivityUtils.getTopActivity());
                }
                popupMenu.show();
                break;
            case 5:
                FeedbackActivity.start(false);
                break;
            case 6:
                new FeedbackHelper().show(ActivityUtils.getTopActivity());
                break;
            case 7:
                // 无论接口成功与否都退出登录
                ApiClient.getInstance().logout(AppPrefs.getInstance().getLoginInfo().getAccess_token(), false, new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        AppPrefs.getInstance().logout();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        AppPrefs.getInstance().logout();
                    }
                });
                break;
            case 8:
                HtmlActivity2.start(Utils.getApp().getString(R.string.help_document), AppConfig.getHelpUrl());
                break;
        }
    }

}
