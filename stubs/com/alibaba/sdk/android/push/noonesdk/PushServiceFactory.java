// Stand-in for Aliyun push's PushServiceFactory: the push channel is not rebuilt, register always fails.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void setLogLevel(int level) {
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            if (callback != null) {
                callback.onFailed("-1", "push service not available");
            }
        }
    };

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
