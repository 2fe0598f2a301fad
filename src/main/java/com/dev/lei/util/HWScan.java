package com.dev.lei.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;

import java.util.List;

/**
 * 扫码（终端号 / VIN）：申请相机权限后打开扫码页，onActivityResult 中用 parseResult 取结果。
 * 扫码页按 zxing CodeUtils 约定回传：extras "result_type"（1 成功，2 失败）与 "result_string"。
 */
public class HWScan {

    public static final int REQUEST_CODE_SCAN = 0x0A5C;

    /** 扫码页（与 AddCarActivity 用的是同一个） */
    static final String SCAN_ACTIVITY = "com.dev.lei.view.ui.ZxingActivity";

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    public static void startScan(Activity activity) {
        ZLPermission.requestPermissionCamera(R.string.hint_permission_camera_scan, new ZLPermission.OnPermissionListener() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                if (activity.isFinishing()) return;
                Intent intent = new Intent().setClassName(activity, SCAN_ACTIVITY);
                activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
        });
    }

    /**
     * @return 扫码内容；不是扫码结果或扫码失败时返回 null
     */
    public static String parseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SCAN || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return null;
        }
        int type = bundle.getInt(RESULT_TYPE);
        if (type == RESULT_SUCCESS) {
            return bundle.getString(RESULT_STRING);
        }
        if (type == RESULT_FAILED) {
            ToastUtils.showLong("解析二维码失败");
        }
        return null;
    }
}
