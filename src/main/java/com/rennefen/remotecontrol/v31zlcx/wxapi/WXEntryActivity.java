/*
 * Adds nothing of its own; all WeChat callback handling is inherited from Umeng's
 * WXCallbackActivity.
 */
package com.rennefen.remotecontrol.v31zlcx.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
