// Stand-in for Aliyun push's CloudPushService interface.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void setLogLevel(int level);

    void register(Context context, CommonCallback callback);
}
