/*
 * Downloads a file from the URL in the start intent and hands it to the system package installer.
 * Progress and failure go out as broadcasts carrying the ACTION_* constants. On completion, an
 * install step is posted through BaseMainApplication.mainHandler that broadcasts ACTION_DONE,
 * opens the installer and finishes all activities.
 */
package com.dev.lei.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.net.FileDownloader;

import java.io.File;

public class UpdateService extends IntentService {
    public static final String KEY_URL = "key_url";
    public static final String KEY_PROGRESS = "key_progress";
    /**
     * Action names are prefixed with the app's package name, so receivers must filter on these
     * constants rather than on literals.
     */
    public static final String ACTION_PROGRESS = Utils.getApp().getPackageName() + ".ACTION_UPDATE_PROGRESS";
    public static final String ACTION_DONE = Utils.getApp().getPackageName() + ".ACTION_DOWNLOAD_SUCCESS";
    public static final String ACTION_FAILED = Utils.getApp().getPackageName() + ".ACTION_DOWNLOAD_FAILED";
    private String url = "";
    private String downloadPath = "";

    public UpdateService() {
        super("UpdateService");
    }

    public UpdateService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        url = intent.getStringExtra(KEY_URL);
        // An absent or empty URL ends the work with no broadcast, so listeners get neither done
        // nor failed.
        if (StringUtils.isEmpty(url)) return;
        File externalFilesDir = new File(getExternalFilesDir(null), "51车联");
        downloadPath = externalFilesDir.getAbsolutePath() + File.separator;
        FileDownloader.DownloadListener downloadListener = new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress, long totalSize) {
                Intent intent = new Intent(ACTION_PROGRESS);
                // Only the progress value is sent; totalSize is dropped.
                intent.putExtra(KEY_PROGRESS, progress);
                getApplicationContext().sendBroadcast(intent);
            }

            @Override
            public void onError(Exception e) {
                Intent intent = new Intent(ACTION_FAILED);
                // The failed broadcast has no extras, so the exception is not passed on.
                getApplicationContext().sendBroadcast(intent);

            }

            @Override
            public void onComplete(File file) {
                BaseMainApplication.mainHandler.post(() -> {
                    installApk(file);
                });
            }

            private void installApk(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(Utils.getApp(), Utils.getApp().getPackageName() + ".file", file) : Uri.fromFile(file);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                // NEW_TASK is needed because the start comes from the application context, and the
                // read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent_success = new Intent(ACTION_DONE);
                getApplicationContext().sendBroadcast(intent_success);
                Utils.getApp().getApplicationContext().startActivity(intent);
                //杀死activity
                ActivityUtils.finishAllActivities();
            }
        };
        FileDownloader.getInstance().download(url, downloadPath, downloadListener);
    }
}
