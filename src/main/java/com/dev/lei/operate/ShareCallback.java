/*
 * Share result listener that only reacts to failure, showing a long toast with the share-failed
 * string; start, success and cancel are ignored.
 */
package com.dev.lei.operate;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareCallback implements UMShareListener {
    final ShareHelper shareHelper;

    ShareCallback(final ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The string is resolved through the application context, so no activity is needed.
        ToastUtils.showLong(Utils.getApp().getString(R.string.hint_share_failed));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }
}
