package com.dev.lei.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dev.lei.R;

/**
 * Glide 图片加载
 */
public class GlideUtil {

    private static final GlideUtil INSTANCE = new GlideUtil();

    public static GlideUtil getInstance() {
        return INSTANCE;
    }

    /** 带占位图加载 */
    public static void loadPic(String url, ImageView imageView) {
        Glide.with(imageView).load(url)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
    }

    /** 带占位图加载，圆角 radiusDp */
    public static void loadPic(String url, ImageView imageView, int radiusDp) {
        Glide.with(imageView).load(url)
                .transform(new RoundedCorners(ConvertUtils.dp2px(radiusDp)))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
    }

    /** 不带占位图加载 */
    public static void loadNoPlace(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** gif 只播放一次，播完回调 onEnd */
    public static void loadGifOnce(Context context, @DrawableRes int resId, ImageView imageView, Runnable onEnd) {
        Glide.with(context).asGif().load(resId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<GifDrawable> target, boolean isFirstResource) {
                        if (onEnd != null) onEnd.run();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(1);
                        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                resource.unregisterAnimationCallback(this);
                                if (onEnd != null) onEnd.run();
                            }
                        });
                        return false;
                    }
                })
                .into(imageView);
    }

    /** 清除磁盘缓存（必须在子线程执行） */
    public void clearImageDiskCache(Context context) {
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(() -> Glide.get(app).clearDiskCache()).start();
        } else {
            Glide.get(app).clearDiskCache();
        }
    }
}
