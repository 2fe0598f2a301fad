// Stand-in for XUpdate: newBuild(...).update() asks the app's IUpdateHttpService for the version info.
// Its default parser reads the answer; a newer versionCode than the installed one opens the prompt
// (widget.UpdateDialogActivity, as XUpdate does for a non-activity context), which downloads through the same service.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.widget.UpdateDialogActivity;

import org.json.JSONObject;

import java.util.HashMap;

public class XUpdate {
    private static final String TAG = "XUpdate";
    private static final XUpdate INSTANCE = new XUpdate();
    private Application app;

    public static XUpdate get() {
        return INSTANCE;
    }

    public void init(Application application) {
        app = application;
    }

    public static Builder newBuild(Context context, String updateUrl) {
        return new Builder(context, updateUrl);
    }

    public static class Builder {
        private final Context context;
        private final String url;
        private boolean wifiOnly = true;
        private boolean get = true;
        private IUpdateHttpService httpService;

        Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Builder isWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public Builder isGet(boolean get) {
            this.get = get;
            return this;
        }

        public Builder updateHttpService(IUpdateHttpService service) {
            httpService = service;
            return this;
        }

        public void update() {
            if (httpService == null || (wifiOnly && !isWifi())) {
                Log.w(TAG, "update skipped: no http service or not on Wi-Fi");
                return;
            }
            IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    Log.i(TAG, "update info: " + result);
                    prompt(result);
                }

                @Override
                public void onError(Throwable throwable) {
                    Log.w(TAG, "update check failed", throwable);
                }
            };
            if (get) {
                httpService.asyncGet(url, new HashMap<>(), callback);
            } else {
                httpService.asyncPost(url, new HashMap<>(), callback);
            }
        }

        private void prompt(String result) {
            try {
                JSONObject json = new JSONObject(result);
                long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
                if (json.optInt("code", -1) != 0 || json.optInt("updateStatus") == 0 || json.optLong("versionCode") <= installed) {
                    return;
                }
                Intent intent = new Intent(context, UpdateDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                for (String key : new String[]{"versionName", "modifyContent", "downloadUrl"}) {
                    intent.putExtra(key, json.optString(key));
                }
                UpdateDialogActivity.httpService = httpService;
                context.startActivity(intent.putExtra("updateStatus", json.optInt("updateStatus")));
            } catch (Exception e) {
                Log.w(TAG, "update info not understood", e);
            }
        }

        private boolean isWifi() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }
}
