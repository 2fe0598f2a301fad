/*
 * Receives WeChat SDK callbacks: onCreate builds an IWXAPI with the configured app id and hands it
 * the launching intent, and the SDK then calls onReq or onResp on this activity. onResp turns a
 * pay result into a WxPayFinishBean posted on the default EventBus, showing a toast on denial or
 * cancellation, and then closes the activity.
 */
package com.rennefen.remotecontrol.v15xinbing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dev.lei.mode.bean.WxPayFinishBean;
import com.dev.lei.net.AppConfig;
import com.dev.lei.view.widget.ToastHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.getWxId());
        // Passes this activity as the handler, so the SDK delivers the parsed request or response
        // to onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one.
        setIntent(intent);
    }

// onReq就是从微信终端发送消息给应用，然后处理消息完后，切换回应用时触发
    @Override
    public void onReq(BaseReq req) {

    }

    // 支付结果的回调，也是支付完成后切换到应用时触发
    @Override
    public void onResp(BaseResp baseResp) {
        // Non-pay responses, and pay responses with an error code other than the three handled,
        // post no event but still reach finish below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            WxPayFinishBean finishBean = new WxPayFinishBean();
            //	ERR_OK=0（用户同意）
            //	ERR_AUTH_DENIED=-4（用户拒绝）
            //	ERR_USER_CANCEL=-2（用户取消）
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Log.e("pay"," " + baseResp.transaction);
                    finishBean.setFinish(true);
                    EventBus.getDefault().post(finishBean);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastHelper.showToast("微信支付失败");
                    finishBean.setFinish(false);
                    EventBus.getDefault().post(finishBean);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastHelper.showToast("微信支付取消");
                    finishBean.setFinish(false);
                    EventBus.getDefault().post(finishBean);
                    break;
            }
        }
        // Runs for every response, so the activity closes after each callback.
        finish();
    }

}
