package com.belvonix.lib_push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.blankj.utilcode.util.LogUtils;

/**
 * 阿里云推送初始化：建通知渠道，注册推送，回调设备ID（注册失败时为空串）。
 */
public class PushUtil {
    public static final String CHANNEL_ID = "push";

    public interface DeviceIdCallback {
        void onDeviceId(String deviceId);
    }

    public static void initInCtx(Context context, String channelName, String channelDesc, DeviceIdCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDesc);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) nm.createNotificationChannel(channel);
        }
        PushServiceFactory.init(context.getApplicationContext());
        CloudPushService service = PushServiceFactory.getCloudPushService();
        service.register(context.getApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) callback.onDeviceId(response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.e("push register failed: " + errorCode + " " + errorMessage);
                if (callback != null) callback.onDeviceId("");
            }
        });
    }
}
