// Stand-in for Aliyun push's MessageReceiver: the push service broadcasts a received message (ACTION_RECEIVE,
// extras "title" and "content"); this hands it to onMessage.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    protected void onMessage(Context context, CPushMessage message) {
    }
}
