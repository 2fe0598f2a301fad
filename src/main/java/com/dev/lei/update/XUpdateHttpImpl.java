/*
 * Serves update checks and APK downloads for XUpdate from the app's own API and downloader.
 * asyncGet ignores the given URL and params, fetches the latest versions, and turns the first
 * entry into the JSON map XUpdate parses. A per-URL counter in AppStorage limits automatic prompts
 * for one version to three, while manual checks and forced updates always prompt. When the check
 * was manual, the user also gets a "latest version" toast whenever no newer version is offered.
 */
package com.dev.lei.update;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.app.AppStorage;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.FileDownloader;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.google.gson.Gson;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XUpdateHttpImpl implements IUpdateHttpService {
    /**
     * True when the user started the check; this enables the toasts and bypasses the three-prompt
     * limit.
     */
    private boolean manualCheck;

    public XUpdateHttpImpl(Boolean manualCheck) {
        this.manualCheck = manualCheck;
    }


    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull Callback callBack) {
        ApiClient.getInstance().getLatestUpgradeVersions(new HttpCallback<List<UpgradeVersion>>() {
            @Override
            public void onError(int statusCode, String errorMsg, Throwable throwable) {
                // The error goes back to XUpdate first, then a manual check also shows the toast.
                callBack.onError(throwable);
                notifyLatestIfManual();
            }

            @Override
            public void onSuccess(List<UpgradeVersion> datas, String message) {
                // The check time is saved on any successful reply, even an empty list, which
                // starts UpdateChecker's two-hour wait.
                UserSession.getInstance().saveCheckUpdateTime();
                if (datas.size() <= 0) {
                    notifyLatestIfManual();
                    return;
                }
                // Only the first entry is used, so the API is expected to return the newest
                // version first.
                UpgradeVersion version = datas.get(0);
                Map<String, Object> map = new HashMap<>();
                map.put("code", 0);
                // A forced version gives status 2 and a normal one gives status 1.
                map.put("updateStatus", version.isForce() ? 2 : 1);
                map.put("versionCode", version.getRevision());
                map.put("modifyContent", version.getRemark());
                map.put("versionName", version.getVersion());
                map.put("downloadUrl", version.getUrl());
                // The size is divided by 1000 with integer division; for example, 52,428,800
                // becomes 52,428.
                map.put("apkSize", version.getSize() / 1000);
                map.put("apkMd5", version.getMd5sum());
                Gson gson = new Gson();
                String json = gson.toJson(map);
                // The count is checked before it is incremented, so stored counts 0, 1 and 2 each
                // pass, which allows three automatic prompts per download URL.
                if (AppStorage.INSTANCE.getCount(version.getUrl()) < 3 || isManualCheck() || version.isForce()) {
                    AppStorage.INSTANCE.incrementCount(version.getUrl());
                    callBack.onSuccess(json);
                    long currentRevision = AppUtils.getAppVersionCode();
                    // The JSON is still delivered; the toast only adds notice when the installed
                    // version code already reaches the offered revision.
                    if (currentRevision >= version.getRevision()) {
                        notifyLatestIfManual();
                    }
                } else {
                    // Past the limit the same data is sent with status 0, so XUpdate gets a reply
                    // but shows no prompt.
                    map.put("updateStatus", 0);
                    callBack.onSuccess(gson.toJson(map));
                }


            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull Callback callBack) {

    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull DownloadCallback callback) {
        callback.onStart();
        FileDownloader.getInstance().download(url,path,new FileDownloader.DownloadListener(){
            @Override
            public void onProgress(int progress, long totalSize) {
                LogUtils.e("下载进度:" +progress);
                // The downloader reports whole percent, while XUpdate takes a fraction, so 45
                // becomes 0.45.
                callback.onProgress((float) progress/100f,totalSize);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onComplete(File file) {
                callback.onSuccess(file);
            }
        });
    }

    @Override
    public void cancelDownload(@NonNull String url) {

    }
    private boolean isManualCheck() {
        return manualCheck;
    }
    private void notifyLatestIfManual() {
        if (isManualCheck()) {
            showLatestToast();
        }
    }
    private void showLatestToast() {
        if (isManualCheck()) {
            ToastUtils.showLong("当前为最新版本");
        }
    }
}
