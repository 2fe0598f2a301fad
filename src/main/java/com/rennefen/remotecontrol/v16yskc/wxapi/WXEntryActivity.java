/*
 * Adds nothing to WXCallbackActivity; all WeChat callback handling is inherited.
 */
package com.rennefen.remotecontrol.v16yskc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


}
