/*
 * Forwards WeChat payment outcomes to the app over EventBus. onCreate builds an IWXAPI with the
 * app id from AppConfig and passes it the launching intent, which the SDK dispatches to onReq or
 * onResp on this instance. onResp posts a WxPayFinishBean that is finished only for errCode 0,
 * then closes the activity in every case.
 */
package com.rennefen.remotecontrol.v9.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dev.lei.mode.bean.WxPayFinishBean;
import com.dev.lei.net.AppConfig;
import com.dev.lei.view.widget.ToastHelper;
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
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, AppConfig.getWxId());
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest intent; nothing is dispatched from here.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any other response type skips event posting and only finishes the activity.
        if (baseResp.getType() == 5) {//支付发起
            WxPayFinishBean bean = new WxPayFinishBean();
            // Lacking a default branch, any errCode besides 0, -4 and -2 produces neither toast
            // nor event before finish().
            switch (baseResp.errCode) {
                case 0://成功
                    Log.e("pay", " " + baseResp.transaction);
                    bean.setFinish(true);
                    EventBus.getDefault().post(bean);
                    break;
                case -4://失败
                    ToastHelper.showToast("微信支付失败");
                    bean.setFinish(false);
                    EventBus.getDefault().post(bean);
                    break;
                case -2://取消
                    ToastHelper.showToast("微信支付取消");
                    bean.setFinish(false);
                    EventBus.getDefault().post(bean);
                    break;
            }

        } finish();
    }
}
