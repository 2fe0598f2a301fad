/*
 * Has no body; all WeChat callback handling is inherited from WXCallbackActivity.
 */
package com.rennefen.remotecontrol.v9.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
