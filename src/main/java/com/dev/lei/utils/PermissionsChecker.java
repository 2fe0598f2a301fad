/*
 * Checks Android runtime permissions in two ways: statically against the app from Utils, or per
 * instance against a stored application context. The instance check reports whether any of several
 * permissions is denied.
 */
package com.dev.lei.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * 权限检测
 */
public class PermissionsChecker {
    private final Context appContext;

    public PermissionsChecker(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_DENIED;
    }

    private boolean isDenied(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    public boolean anyDenied(String... permissions) {
        // A null array counts as denied, while an empty array yields false.
        if (permissions == null) return true;
        for (String p : permissions) {
            if (isDenied(p)) return true;
        }
        return false;
    }
}
