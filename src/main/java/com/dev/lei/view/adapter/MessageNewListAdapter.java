/*
 * Multi-type adapter for message entries that picks a layout and a binding by view type code. Code
 * 100 is car rows, 101 door rows, 102 and 103 share the operate layout, 104 is system rows and 105
 * is image rows. Tapping a car or door row clears the bean's new flag, hides its dot, records the
 * last message time in UserSession and opens MessageActivity; their tv_set view opens
 * MessageOpenActivity. Operate rows open OperateLogActivity. A tap on a system or image row opens
 * its redirect URL in a browser intent. A long press on those rows asks for confirmation, then
 * deletes the entry through ApiClient and removes it locally on success.
 */
package com.dev.lei.view.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.NoticeType;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.MessageOpenActivity;
import com.dev.lei.view.ui.OperateLogActivity;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.InputDialog;

import java.util.List;

public class MessageNewListAdapter extends BaseMultiItemAdapter<MessageListBean, BaseViewHolder> implements NoticeType{
    public MessageNewListAdapter(List<MessageListBean> data) {
        super(data);

        // Each code registered here needs a matching case in convert's switch; a code with no case
        // gets its layout but no binding.
        addItemType(100, R.layout.item_msg_list_car);
        addItemType(104, R.layout.item_msg_list_system);
        addItemType(105, R.layout.item_msg_list_yh);
        addItemType(101, R.layout.item_msg_list_door);
        addItemType(103, R.layout.item_msg_list_operate);
        // Codes 102 and 103 share one layout; convert tells them apart only by which field goes
        // into the title.
        addItemType(102, R.layout.item_msg_list_operate);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MessageListBean item) {

        switch (holder.getItemViewType()) {
            case 101: {

                TextView tvDoorName = (TextView) holder.getView(R.id.title);

                // City, loupan and house number are joined with no separator.
                tvDoorName.setText(item.getCityName() + item.getLoupan() + item.getHouseNo());

                holder.setText(R.id.msg_desc, "提醒:" + item.getComment());
                // The dot is set from the bean's flag on every bind, so a reused holder does not
                // keep the previous row's dot.
                holder.setVisible(R.id.tv_circle, item.is_showNew());
                holder.setText(R.id.time, item.getCreateTime());
                holder.itemView.setOnClickListener(v -> {

                    if (!ClickControl.isFastClick()) {
                        // Clearing the bean's flag keeps the dot hidden when the row is rebound
                        // later; the view is also hidden directly because no notify call follows.
                        item.set_showNew(false);
                        holder.setVisible(R.id.tv_circle, false);
                        // Door rows key the stored time by door id and use the create time; car
                        // rows key it by car id and use the receive time.
                        UserSession.getInstance().putMsgLastTime(item.getDoorId(), item.getCreateTime());

                        // The third argument is 100 for door rows and 2 for car rows, matching the
                        // values passed to MessageOpenActivity from the same row.
                        MessageActivity.start(item.getDoorId(), item.getHouseNo(), 100);
                    }
                });

                holder.getView(R.id.tv_set).setOnClickListener(v -> {
                    MessageOpenActivity.start(item.getDoorId(), 100);
                });

                break;

            }
            case 102:
            case 103: {

                TextView tvTitle = (TextView) holder.getView(R.id.title);
                TextView msgDesc = (TextView) holder.getView(R.id.msg_desc);
                TextView time = (TextView) holder.getView(R.id.time);

                // The title set here is always overwritten below, so the mobile number only shows
                // through the description.
                tvTitle.setText(item.getMobile());
                time.setText(item.getCreateTime());
                // The description is the mobile number followed directly by the comment.
                msgDesc.setText(item.getMobile() + item.getComment());

                if (holder.getItemViewType() == 102) {
                    tvTitle.setText(item.getPlateNo());
                } else {
                    tvTitle.setText(item.getCityName() + item.getLoupan() + item.getHouseNo());
                }

                holder.itemView.setOnClickListener(v -> OperateLogActivity.start(item));
                break;
            }
            case 100: {
                CarNumberView carNumValue = (CarNumberView) holder.getView(R.id.msg);
                // The car number view is reset before the new value is set because holders are
                // reused across rows.
                carNumValue.reset();
                carNumValue.setValue(item.getCarId());
                holder.setText(R.id.msg_desc, "提醒:" + item.getAlarmName());
                holder.setText(R.id.time, item.getGpsTime());
                holder.itemView.setOnClickListener(v -> {
                    if (!ClickControl.isFastClick()) {
                        item.set_showNew(false);
                        holder.setVisible(R.id.tv_circle, false);
                        // The stored time is the receive time, while the row displays the GPS
                        // time.
                        UserSession.getInstance().putMsgLastTime(item.getCarId(), item.getRcvTime());

                        MessageActivity.start(item.getCarId(), item.getPlateNo(), 2);
                    }

                });
                holder.setVisible(R.id.tv_circle, item.is_showNew());
                holder.getView(R.id.tv_set).setOnClickListener(v -> {
                    MessageOpenActivity.start(item.getCarId(), 2);
                });
                break;
            }

            case 104: {
                holder.setText(R.id.msg, item.getTitle());
                holder.setText(R.id.msg_desc, item.getContent());
                holder.setText(R.id.time, item.getReleaseTime());
                holder.itemView.setOnClickListener(v -> {
                    if (ClickControl.isFastClick()) {
                        return;
                    }
                    // A null or empty redirect URL makes the tap do nothing.
                    if (StringUtils.isEmpty(item.getRedirectUrl())) {
                        return;
                    }
                    Intent intent = IntentUtils.getExplorerIntent(item.getRedirectUrl());
                    ActivityUtils.startActivity(intent);
                });

                // Returning true from the handler consumes the long press, so no click fires after
                // it.
                holder.itemView.setOnLongClickListener(v -> onSystemItemLongClick(item, v));

                break;
            }

            case 105: {

                ImageView ivBanner = (ImageView) holder.getView(R.id.iv_content);
                GlideUtil.loadPic(item.getCoverImage(), ivBanner);
                holder.itemView.setOnClickListener(v -> {
                    if (ClickControl.isFastClick()) {
                        return;
                    }
                    if (StringUtils.isEmpty(item.getRedirectUrl())) {
                        return;
                    }
                    Intent intent = IntentUtils.getExplorerIntent(item.getRedirectUrl());
                    ActivityUtils.startActivity(intent);
                });

                holder.itemView.setOnLongClickListener(v -> onYhItemLongClick(item, v));

                break;
            }
        }
    }

    /**
     * Both long-press handlers delegate to deleteMessage and return true.
     */
    private boolean onSystemItemLongClick(MessageListBean item, View v) {
        deleteMessage(item);
        return true;
    }

    private boolean onYhItemLongClick(MessageListBean item, View v) {
        deleteMessage(item);
        return true;
    }

    /**
     * Shows a confirm dialog on the top activity. On confirm it calls ApiClient.deleteDoorKey with
     * the entry's id. A failure shows a toast of the message with the code in parentheses, such as
     * msg(404); success removes the entry and redraws the list.
     */
    private void deleteMessage(MessageListBean item) {
        InputDialog dialog = new InputDialog(ActivityUtils.getTopActivity(), R.string.title_alert);
        dialog.setMessage(Utils.getApp().getString(R.string.hint_delete_item)).setButtonListener(new InputDialog.OnDialogButtonListener() {
            @Override
            public void onCancel(InputDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InputDialog dialog) {
                dialog.dismiss();
                ApiClient.getInstance().deleteDoorKey(item.getId(), new HttpCallback<Object>() {
                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        ToastUtils.showLong(msg + "(" + code + ")");
                    }

                    @Override
                    public void onSuccess(Object value, String msg) {
                        // The bean is removed from the adapter's own list by object identity, and
                        // the whole list is then redrawn.
                        MessageNewListAdapter.this.getData().remove(item);
                        MessageNewListAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }).show();
    }
}
