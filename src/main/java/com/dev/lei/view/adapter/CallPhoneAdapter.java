/*
 * Lists help contacts and acts on a tap according to each entry's call type: 0 is a phone number
 * opened in the dialer, and 1 opens a WeChat customer-service chat. The row's icon follows the
 * same type, using the phone icon for 0 and the WeChat icon for anything else.
 */
package com.dev.lei.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.HelpPhoneBean;
import com.dev.lei.net.AppConfig;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CallPhoneAdapter extends BaseAdapter<HelpPhoneBean, BaseViewHolder> {


    public CallPhoneAdapter() {
        super(R.layout.item_call_phone);
    }

    @Override
    protected void convert(BaseViewHolder holder, HelpPhoneBean helpPhoneBean) {
        ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView time = (TextView) holder.getView(R.id.tv_time);
        TextView content = (TextView) holder.getView(R.id.tv_desc);
        int imgRes = helpPhoneBean.getCallType() == 0 ? R.drawable.kf_phone : R.drawable.kf_wx;
        icon.setImageResource(imgRes);
        title.setText(helpPhoneBean.getName());
        time.setText(helpPhoneBean.getWorkTime());
        content.setText(helpPhoneBean.getRemark());
        holder.itemView.setOnClickListener(v -> {
            // Types other than 0 and 1 get the WeChat icon but do nothing when tapped.
            if (helpPhoneBean.getCallType() == 0) {
                PhoneUtils.dial(helpPhoneBean.getCallValue());
            } else if (helpPhoneBean.getCallType() == 1) {
                IWXAPI wx_api = WXAPIFactory.createWXAPI(Utils.getApp(), AppConfig.getWxId());
                if (wx_api.isWXAppInstalled()) {
                    // The chat request is sent only when the installed WeChat reports a support
                    // level of at least 671090490; below that the tap does nothing and shows no
                    // message.
                    int wxSdkVersion = wx_api.getWXAppSupportAPI();
                    if (wxSdkVersion >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";// 企业ID
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";// 客服URL
                        wx_api.sendReq(req);
                    }
                } else {
                    // Without WeChat installed, the user is told to install it first.
                    ToastUtils.showShort("请先安装微信");
                }
            }
        });
    }
}
