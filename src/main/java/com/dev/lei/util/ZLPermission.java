package com.dev.lei.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;

import java.util.List;

/**
 * 运行时权限申请（基于 utilcode PermissionUtils）
 */
public class ZLPermission {

    /**
     * 权限结果：onGranted(boolean) 每次都会回调；全部授予时回调 onGranted(List)，
     * 否则回调 onDenied(被拒绝, 永久拒绝)；最后总会回调 onNext()
     */
    public abstract static class OnPermissionListener {
        public void onGranted(boolean allGranted) {
        }

        public void onGranted(@NonNull List<String> permissions) {
        }

        public void onDenied(@NonNull List<String> permissions, @NonNull List<String> doNotAskAgainPermissions) {
        }

        public void onNext() {
        }
    }

    /** 只关心是否全部授予（lambda 用） */
    public interface OnPermissionResult {
        void onResult(boolean granted);
    }

    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static void requestPermissionBLE(OnPermissionListener listener) {
        request(0, blePermissions(), listener);
    }

    public static void requestPermissionBLE(OnPermissionResult result) {
        request(0, blePermissions(), wrap(result));
    }

    /** 后台扫描服务：蓝牙 + 精确定位 */
    public static void requestPermissionBLEScan(OnPermissionResult result) {
        String[] ble = blePermissions();
        String[] all = new String[ble.length + 1];
        System.arraycopy(ble, 0, all, 0, ble.length);
        all[ble.length] = Manifest.permission.ACCESS_FINE_LOCATION;
        request(0, all, wrap(result));
    }

    public static void requestPermissionLocation(@StringRes int msgRes, OnPermissionListener listener) {
        request(msgRes, LOCATION, listener);
    }

    public static void requestPermissionCamera(@StringRes int msgRes, OnPermissionListener listener) {
        request(msgRes, new String[]{Manifest.permission.CAMERA}, listener);
    }

    public static void requestPermissionStorage(@StringRes int msgRes, OnPermissionListener listener) {
        request(msgRes, storagePermissions(), listener);
    }

    public static void requestPermissionStorage(@StringRes int msgRes, OnPermissionResult result) {
        request(msgRes, storagePermissions(), wrap(result));
    }

    /** 联系人 */
    public static void requestPermissionLXR(OnPermissionResult result) {
        request(0, new String[]{Manifest.permission.READ_CONTACTS}, wrap(result));
    }

    /**
     * GPS 是否已打开；未打开时弹框引导去系统设置
     */
    public static boolean checkOpenGPS() {
        LocationManager lm = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        Activity top = ActivityUtils.getTopActivity();
        if (top != null && !top.isFinishing()) {
            new AlertDialog.Builder(top).setTitle(R.string.alert)
                    .setMessage(R.string.hint_open_gps)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.set, (dialog, which) ->
                            ActivityUtils.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .show();
        } else {
            ToastUtils.showLong(R.string.hint_open_gps);
        }
        return false;
    }

    private static String[] blePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return LOCATION;
    }

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static OnPermissionListener wrap(OnPermissionResult result) {
        return new OnPermissionListener() {
            @Override
            public void onGranted(boolean allGranted) {
                result.onResult(allGranted);
            }
        };
    }

    private static void request(@StringRes int msgRes, String[] permissions, OnPermissionListener listener) {
        PermissionUtils.permission(permissions)
                .callback((isAllGranted, granted, deniedForever, denied) -> {
                    listener.onGranted(isAllGranted);
                    if (isAllGranted) {
                        listener.onGranted(granted);
                    } else {
                        if (msgRes != 0) {
                            ToastUtils.showLong(msgRes);
                        }
                        listener.onDenied(denied, deniedForever);
                    }
                    listener.onNext();
                })
                .request();
    }
}
