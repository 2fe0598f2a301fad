/*
 * Declares no members; WeChat callbacks are handled entirely by the inherited WXCallbackActivity.
 */
package com.rennefen.remotecontrol.v32kfkc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
