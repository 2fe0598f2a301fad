package com.dev.lei.view.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.util.IntentUtils;

/**
 * 新版本提示：显示版本号与更新说明，"立即更新"用浏览器下载安装包；强制更新时不能关闭
 */
public class UpdatePromptActivity extends BaseActivity {
    private static final String KEY_VERSION = "version";
    private static final String KEY_REMARK = "remark";
    private static final String KEY_URL = "url";
    private static final String KEY_FORCE = "force";

    private String url;
    private boolean force;

    public static void start(Context context, UpgradeVersion version) {
        if (context == null || version == null) {
            return;
        }
        Intent intent = new Intent(context, UpdatePromptActivity.class);
        intent.putExtra(KEY_VERSION, version.getVersion());
        intent.putExtra(KEY_REMARK, version.getRemark());
        intent.putExtra(KEY_URL, version.getUrl());
        intent.putExtra(KEY_FORCE, version.isForce());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_prompt;
    }

    @Override
    protected void initView() {
        setGestureCheckEnabled(false);
        url = getIntent().getStringExtra(KEY_URL);
        force = getIntent().getBooleanExtra(KEY_FORCE, false);
        TextView versionText = findView(R.id.tv_version);
        TextView contentText = findView(R.id.tv_content);
        String version = getIntent().getStringExtra(KEY_VERSION);
        versionText.setText("发现新版本 V" + (version == null ? "" : version));
        contentText.setText(getIntent().getStringExtra(KEY_REMARK));
        findView(R.id.btn_cancel).setVisibility(force ? View.GONE : View.VISIBLE);
        setFinishOnTouchOutside(!force);
    }

    @Override
    protected void initListener() {
        findView(R.id.btn_confirm).setOnClickListener(this::onUpdateClick);
        findView(R.id.btn_cancel).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
    }

    private void onUpdateClick(View view) {
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showShort("下载地址无效");
            return;
        }
        try {
            startActivity(IntentUtils.getExplorerIntent(url));
        } catch (Exception e) {
            ToastUtils.showShort("未找到浏览器");
        }
        if (!force) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!force) {
            super.onBackPressed();
        }
    }
}
