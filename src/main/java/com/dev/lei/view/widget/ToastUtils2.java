package com.dev.lei.view.widget;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 在主线程显示居中短提示（支付结果页使用）
 */
public class ToastUtils2 {
    public static void show(String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.make().setGravity(android.view.Gravity.CENTER, 0, 0).show(msg);
    }
}
