package com.dev.lei.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择（PictureSelector v3）
 */
public class PictureUtil {

    /** 单选一张图片 */
    public static void selectOne(Activity activity, List<LocalMedia> selected,
                                 OnResultCallbackListener<LocalMedia> listener) {
        gallery(activity, 1)
                .setSelectedData(selected)
                .forResult(listener);
    }

    /** 单选一张图片（旧回调） */
    public static void selectOne19(Activity activity,
                                   com.luck.picture.lib.listener.OnResultCallbackListener<LocalMedia> listener) {
        gallery(activity, 1).forResult(adapt(listener));
    }

    /** 服务申请图片，最多 max 张 */
    public static void selectService(Activity activity, int max, List<LocalMedia> selected,
                                     com.luck.picture.lib.listener.OnResultCallbackListener<LocalMedia> listener) {
        gallery(activity, max)
                .setSelectedData(selected)
                .forResult(adapt(listener));
    }

    /** 选中图片的本地文件路径：裁剪 > 压缩 > 沙盒 > 原路径 */
    public static String getPath(LocalMedia media) {
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (!TextUtils.isEmpty(media.getSandboxPath())) {
            return media.getSandboxPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }

    private static PictureSelectionModel gallery(Activity activity, int max) {
        return PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.INSTANCE)
                .setSelectionMode(max > 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)
                .setMaxSelectNum(max)
                .isDisplayCamera(true)
                .isGif(false);
    }

    private static OnResultCallbackListener<LocalMedia> adapt(
            com.luck.picture.lib.listener.OnResultCallbackListener<LocalMedia> listener) {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                listener.onResult(result);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
    }

    /** PictureSelector 用 Glide 加载图片 */
    private static class GlideEngine implements ImageEngine {
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }
}
