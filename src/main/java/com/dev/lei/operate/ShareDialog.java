package com.dev.lei.operate;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShareInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * 分享 APP：取服务端分享信息，弹出微信/朋友圈/QQ/空间分享面板
 */
public class ShareDialog {

    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtils.showLong(R.string.hint_share_failed);
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
        }
    };

    public void show(Activity activity) {
        if (activity == null) {
            return;
        }
        ApiClient.getInstance().getShareInfos(AppConfig.getAppId(), new HttpCallback<List<ShareInfoBean>>() {
            @Override
            public void onSuccess(List<ShareInfoBean> result, String message) {
                if (result != null && !result.isEmpty() && !activity.isFinishing()) {
                    openBoard(activity, result.get(0));
                }
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                ToastUtils.showShort(message);
            }
        });
    }

    /** 分享面板：选了平台就把这条分享信息作为网页分享出去 */
    public void openBoard(Activity activity, ShareInfoBean info) {
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback((platform, media) -> share(activity, info, media))
                .open();
    }

    private void share(Activity activity, ShareInfoBean info, SHARE_MEDIA media) {
        UMWeb web = new UMWeb(info.getPageUrl());
        web.setTitle(info.getTitle());
        web.setThumb(new UMImage(activity, info.getThumbUrl()));
        web.setDescription(info.getDescription());
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(shareListener).share();
    }
}
