// Stand-in for Aliyun push's vivo channel: not available, reports false.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {
    public static boolean register(Context context) {
        return false;
    }
}
