// Stand-in for XUpdate's update prompt (shown when the context given to XUpdate is not an activity): the version and
// its notes, "立即升级" opens the download address; a forced update cannot be closed.
package com.xuexiang.xupdate.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UpdateDialogActivity extends Activity {
    private boolean force;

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
        Button update = new Button(this);
        update.setText("立即升级");
        update.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(in.getStringExtra("downloadUrl"))));
            if (!force) finish();
        });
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

    @Override
    public void onBackPressed() {
        if (!force) super.onBackPressed();
    }
}
