/*
 * A Glide bitmap transformation that redraws each bitmap with rounded corners onto a same-size
 * ARGB_8888 bitmap. That bitmap comes from Glide's pool when one is available. The corner radius
 * is a static field converted from dp to pixels.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {

    // 圆角半径，所有实例共用
    private static float radius = ConvertUtils.dp2px(4);

    /**
     * Writes the shared static field, so every instance, including ones made earlier, uses the
     * radius from the most recent construction.
     */
    public RoundedCornerTransformation(Context context, int dp) {
        radius = ConvertUtils.dp2px(dp);
    }

    // 用来返回一个圆角bitmap

    /**
     * @param pool   从bitmap缓存池中获取一个参数指定了宽度和高度的bitmap。
     * @param bitmap 需要处理的bitmap
     * @return 处理后的bitmap
     */
    private static Bitmap toRoundedBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling with a rect exactly the bitmap's size fills the shape with the source
        // pixels unscaled; pixels outside the rounded corners are not drawn.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // 第二、三个参数为x、y方向的圆角半径
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    /**
     * outWidth and outHeight are ignored; the result keeps the input's size.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return toRoundedBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
