// Stand-in for XUpdate's update prompt (shown when the context given to XUpdate is not an activity): the version and
// its notes; "立即升级" downloads the apk through the app's IUpdateHttpService into the cache (xupdate/), shows its
// progress and hands the file to the system installer; a forced update cannot be closed.
package com.xuexiang.xupdate.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;

public class UpdateDialogActivity extends Activity {
    /** The app's http service for the update being prompted (XUpdate sets it before opening the prompt). */
    public static IUpdateHttpService httpService;
    private boolean force;
    private Button update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        force = in.getIntExtra("updateStatus", 1) == 2;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("是否升级到" + in.getStringExtra("versionName") + "版本？");
        TextView content = new TextView(this);
        content.setText(in.getStringExtra("modifyContent"));
        update = new Button(this);
        update.setText("立即升级");
        update.setOnClickListener(v -> download(in.getStringExtra("downloadUrl")));
        root.addView(title);
        root.addView(content);
        root.addView(update);
        if (!force) {
            Button close = new Button(this);
            close.setText("关闭");
            close.setOnClickListener(v -> finish());
            root.addView(close);
        }
        setContentView(root);
    }

    private void download(String url) {
        String dir = new File(getCacheDir(), "xupdate").getPath();
        httpService.download(url, dir, url.substring(url.lastIndexOf('/') + 1), new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                runOnUiThread(() -> {
                    update.setEnabled(false);
                    update.setText("下载中 0%");
                });
            }

            @Override
            public void onProgress(float progress, long total) {
                runOnUiThread(() -> update.setText("下载中 " + Math.round(progress * 100) + "%"));
            }

            @Override
            public void onSuccess(File file) {
                runOnUiThread(() -> {
                    Uri apk = FileProvider.getUriForFile(UpdateDialogActivity.this, getPackageName() + ".file", file);
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    if (!force) finish();
                });
            }

            @Override
            public void onError(Throwable throwable) {
                runOnUiThread(() -> {
                    update.setEnabled(true);
                    update.setText("立即升级");
                    Toast.makeText(UpdateDialogActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!force) super.onBackPressed();
    }
}
