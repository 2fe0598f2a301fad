package com.dev.lei.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用系统相册选一张图片，按 aspectX:aspectY 居中裁剪、缩放到 outWidth x outHeight，
 * 存为缓存目录下的 name.jpg 后回调。
 */
public class SystemImagePicker {

    public interface OnPicked {
        void onPicked(File file);
    }

    public interface OnError {
        void onError(Throwable throwable);
    }

    private static final String TAG = "SystemImagePicker";
    private static final int REQUEST_PICK = 0x1C01;

    private final FragmentActivity activity;
    private final Fragment fragment;
    private final float aspectX, aspectY;
    private final int outWidth, outHeight;
    private final String name;
    private final OnPicked onPicked;
    private final OnError onError;

    public SystemImagePicker(FragmentActivity activity, float aspectX, float aspectY, int outWidth, int outHeight,
                             String name, OnPicked onPicked, OnError onError) {
        this(activity, null, aspectX, aspectY, outWidth, outHeight, name, onPicked, onError);
    }

    public SystemImagePicker(Fragment fragment, float aspectX, float aspectY, int outWidth, int outHeight,
                             String name, OnPicked onPicked, OnError onError) {
        this(null, fragment, aspectX, aspectY, outWidth, outHeight, name, onPicked, onError);
    }

    private SystemImagePicker(FragmentActivity activity, Fragment fragment, float aspectX, float aspectY,
                              int outWidth, int outHeight, String name, OnPicked onPicked, OnError onError) {
        this.activity = activity;
        this.fragment = fragment;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.name = name;
        this.onPicked = onPicked;
        this.onError = onError;
        // 页面重建（旋转、进程恢复）时相册可能还开着：接上恢复出来的结果 Fragment
        FragmentManager fm = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        ResultFragment rf = (ResultFragment) fm.findFragmentByTag(TAG);
        if (rf != null) {
            rf.picker = this;
        }
    }

    /** 打开系统相册；结果经一个无界面 Fragment 的 onActivityResult 返回 */
    public void pick() {
        FragmentManager fm = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        ResultFragment rf = (ResultFragment) fm.findFragmentByTag(TAG);
        if (rf == null) {
            rf = new ResultFragment();
            fm.beginTransaction().add(rf, TAG).commitNow();
        }
        rf.picker = this;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        try {
            rf.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            onError.onError(e);
        }
    }

    void onResult(Context context, int resultCode, @Nullable Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            onError.onError(new FileNotFoundException("no image picked"));
            return;
        }
        try {
            onPicked.onPicked(cropToFile(context, uri));
        } catch (Exception e) {
            onError.onError(e);
        }
    }

    private File cropToFile(Context context, Uri uri) throws IOException {
        // 先量尺寸，按目标尺寸的 2 倍采样解码
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= outWidth * 2 && opts.outHeight / (sample * 2) >= outHeight * 2) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap src;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            src = BitmapFactory.decodeStream(in, null, opts);
        }
        if (src == null) {
            throw new IOException("decode failed: " + uri);
        }
        // 按比例居中裁剪
        int w = src.getWidth(), h = src.getHeight();
        int cropW = w, cropH = Math.round(w * aspectY / aspectX);
        if (cropH > h) {
            cropH = h;
            cropW = Math.round(h * aspectX / aspectY);
        }
        Rect from = new Rect((w - cropW) / 2, (h - cropH) / 2, (w + cropW) / 2, (h + cropH) / 2);
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, from, new RectF(0, 0, outWidth, outHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        src.recycle();

        File file = new File(context.getCacheDir(), name + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            out.recycle();
        }
        return file;
    }

    /** 接收相册返回结果的无界面 Fragment */
    public static class ResultFragment extends Fragment {
        SystemImagePicker picker;

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_PICK && picker != null && getContext() != null) {
                picker.onResult(getContext(), resultCode, data);
            }
        }
    }
}
