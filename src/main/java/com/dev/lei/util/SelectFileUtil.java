package com.dev.lei.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 选择文件相关
 */
public class SelectFileUtil {

    /** uri 指向的文件是否存在（file:// 看文件，content:// 看能否打开） */
    public static boolean isUriFileExists(Uri uri) {
        if (uri == null) return false;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() != null && new File(uri.getPath()).isFile();
        }
        try (ParcelFileDescriptor pfd = Utils.getApp().getContentResolver().openFileDescriptor(uri, "r")) {
            return pfd != null;
        } catch (Exception e) {
            return false;
        }
    }
}
