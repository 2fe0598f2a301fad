/*
 * Builds and launches web-page shares: a share board offers four platforms, and the chosen one
 * receives a link card built from a ShareInfoBean with its title, description and thumbnail.
 * Failures are reported through ShareCallback. openShareApp instead opens the app-sharing screen.
 */
package com.dev.lei.operate;

import android.app.Activity;

import com.dev.lei.mode.bean.ShareInfoBean;
import com.dev.lei.view.ui.ActivityShareApp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * 分享助手，负责展示分享弹窗并处理分享操作。
 * <p>
 * 支持分享到微信、朋友圈、QQ、空间。
 *
 */
public class ShareHelper {

    private void shareWeb(Activity activity, ShareInfoBean infoBean, SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {

        // The thumbnail image is loaded from the bean's thumb URL.
        UMImage image = new UMImage(activity, infoBean.getThumbUrl());

        UMWeb web = new UMWeb(infoBean.getPageUrl());
        web.setTitle(infoBean.getTitle());//标题
        web.setThumb(image);  //缩略图
        web.setDescription(infoBean.getDescription());//描述
        new ShareAction(activity).setPlatform(shareMedia)//传入平台
                .withMedia(web)
                .setCallback(new ShareCallback(this))//回调监听器
                .share();
    }

    private void showShareBoard(Activity activity, ShareInfoBean infoBean) {
        // A null bean opens no board.
        if (infoBean == null) {
            return;
        }

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback((snsPlatform, share_media) -> shareWeb(activity, infoBean, snsPlatform, share_media))//设置分享按钮监听事件
                .open();
    }

    public void openShareApp(Activity activity) {
        ActivityShareApp.start();
    }
}
