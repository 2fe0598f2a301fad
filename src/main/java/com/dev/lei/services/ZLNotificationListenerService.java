package com.dev.lei.services;

import android.content.ComponentName;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.blankj.utilcode.util.LogUtils;

/**
 * 通知监听服务：由系统绑定，用于后台保活（本身不处理通知）。
 */
public class ZLNotificationListenerService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        LogUtils.d("notification listener connected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        // 被系统断开后请求重新绑定，保持后台存活
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(this, ZLNotificationListenerService.class));
        }
    }
}
