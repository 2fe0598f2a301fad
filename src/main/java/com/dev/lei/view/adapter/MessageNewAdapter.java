/*
 * Binds message-group rows into a list and handles taps on them. Each row shows an icon, a title,
 * a description, a time and a red dot; the dot shows when the group's showCircle or is_showNew
 * flag is set. Groups whose device type is 2 show their subtitle and release time, and all other
 * groups show their comment and create time. A tap is dropped when ClickControl reports a fast
 * click. Otherwise it hides the row's dot and stores the group's last message time in UserSession.
 * It then posts a ShowMsgCircleEvent with false if no group in the data still flags a dot, and
 * opens MessageNewListActivity for the group.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.MessageNewListActivity;

import org.greenrobot.eventbus.EventBus;

public class MessageNewAdapter extends BaseAdapter<MessageGroupBean, BaseViewHolder> {


    public MessageNewAdapter() {
        super(R.layout.item_msg_group);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MessageGroupBean item) {

        // getViewOrNull returns null when the layout has no tv_circle view, so every later use of
        // tvCircle checks for null first.
        View tvCircle = holder.getViewOrNull(R.id.tv_circle);

        // Device type 2 binds subtitle and release time, then returns so the shared binding below
        // does not overwrite those fields with comment and create time.
        if (item.get_deviceType() == 2) {
            holder.getView(R.id.tv_icon).setBackgroundResource(item.getIcon());
            if (tvCircle != null)
                tvCircle.setVisibility((item.showCircle() || item.is_showNew()) ? View.VISIBLE : View.GONE);
            holder.setText(R.id.msg, item.getCarTitle());
            holder.setText(R.id.msg_desc, item.getSubtitle());
            holder.setText(R.id.time, item.getReleaseTime());
            // The listener captures this row's tvCircle, so the tap hides the dot on the row that
            // was bound.
            holder.itemView.setOnClickListener(v -> onCarMessageClick(tvCircle, item, v));
            return;
        }

        holder.getView(R.id.tv_icon).setBackgroundResource(item.getIcon());
        holder.setText(R.id.msg, item.getCarTitle());
        holder.setText(R.id.msg_desc, item.getComment());
        holder.setText(R.id.time, item.getCreateTime());

        if (tvCircle != null)
            tvCircle.setVisibility((item.showCircle() || item.is_showNew()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(view -> {
            onCommentMessageClick(item, tvCircle, view);
        });

    }

    private void onCarMessageClick(View tvCircle, MessageGroupBean item, View v) {
        if (ClickControl.isFastClick()) {
            return;
        }

        if (tvCircle != null)
            tvCircle.setVisibility(View.GONE);
        //记录该分组最后一条消息的时间
        UserSession.getInstance().putMsgLastTime(item.getSubtitle(), item.getReleaseTime());

        //没有任何分组还需显示红点时，通知隐藏红点
        boolean isShowCircle = false;
        // The scan reads the beans' flags, not the views' visibility, so hiding the dot above does
        // not change the result.
        for (MessageGroupBean bean : getData()) {
            if (bean.showCircle() || bean.is_showNew()) {
                isShowCircle = true;
                break;
            }
        }
        if (!isShowCircle) {
            // The first event argument is 0 on this path and 1 on the comment path below.
            EventBus.getDefault().post(new ShowMsgCircleEvent(0, false));
        }

        MessageNewListActivity.start(item);

    }

    /**
     * Same steps as the device-type-2 handler, with three differences: the time key comes from the
     * comment and create time, the event argument is 1, and the dot is hidden after the scan
     * instead of before it.
     */
    private void onCommentMessageClick(MessageGroupBean item, View tvCircle, View v) {

        if (ClickControl.isFastClick()) {
            return;
        }

        //记录该分组最后一条消息的时间
        UserSession.getInstance().putMsgLastTime(item.getComment(), item.getCreateTime());

        //没有任何分组还需显示红点时，通知隐藏红点
        boolean isShowCircle = false;
        for (MessageGroupBean bean : getData()) {
            if (bean.showCircle() || bean.is_showNew()) {
                isShowCircle = true;
                break;
            }
        }
        if (!isShowCircle) {
            EventBus.getDefault().post(new ShowMsgCircleEvent(1, false));
        }

        if (tvCircle != null)
            tvCircle.setVisibility(View.GONE);

        MessageNewListActivity.start(item);


    }

}
