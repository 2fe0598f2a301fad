/*
 * Receives the WeChat pay result, reports it as a WxPayFinishBean on the default EventBus and then
 * closes. onCreate builds an IWXAPI from AppConfig's app id and passes it the launching intent, so
 * the SDK calls onResp here. onNewIntent only swaps the stored intent without handing it to the
 * API.
 */
package com.rennefen.remotecontrol.v14zhilian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dev.lei.mode.bean.WxPayFinishBean;
import com.dev.lei.net.AppConfig;
import com.dev.lei.view.widget.ToastUtils2;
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
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.getWxAppId());
        // handleIntent reads the intent extras and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // Non-pay responses post nothing and go straight to finish().
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            WxPayFinishBean bean = new WxPayFinishBean();
            // errCode 0 means paid, so the transaction id is logged and finish=true is posted.
            if (resp.errCode == 0)
            {
                Log.e("pay", " "+resp.transaction);
                bean.setFinish(true);
                EventBus.getDefault().post(bean);
            }
            else
            {
                String tips = "";
                // Only -4 (SDK auth-denied) and -2 (user cancel) toast and post finish=false;
                // another code such as -1 posts nothing.
                if (resp.errCode == -4)
                {
                    tips = "微信支付失败";
                    ToastUtils2.show(tips);
                    bean.setFinish(false);
                    EventBus.getDefault().post(bean);
                }
                else if (resp.errCode == -2)
                {
                    tips = "微信支付取消";
                    ToastUtils2.show(tips);
                    bean.setFinish(false);
                    EventBus.getDefault().post(bean);
                }
            }
        }
        // Reached for every response, so the activity closes once the callback is handled.
        finish();
    }
}
