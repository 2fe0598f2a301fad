// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): there is no Alipay app or Alipay server here, so every
// payment ends as the user cancelling it in the Alipay sheet ("6001"); whether an order is paid is only ever decided
// by the backend's order query.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
