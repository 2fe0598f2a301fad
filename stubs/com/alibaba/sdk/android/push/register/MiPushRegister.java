// Stand-in for Aliyun push's Xiaomi channel: not available, reports false.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
