package com.belvonix.lib_push;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.mode.event.PushMsgEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 阿里云推送的透传消息：内容 JSON（dataCate、dataType、soundText、time）转成 PushMsgEvent 发给主界面。
 */
public class PushMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        LogUtils.d("push message: " + message.getTitle() + " " + message.getContent());
        PushMsgEvent event = new Gson().fromJson(message.getContent(), PushMsgEvent.class);
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
