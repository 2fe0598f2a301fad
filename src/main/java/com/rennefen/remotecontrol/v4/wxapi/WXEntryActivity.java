/*
 * Empty subclass; every WeChat callback behaviour comes from WXCallbackActivity.
 */
package com.rennefen.remotecontrol.v4.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
