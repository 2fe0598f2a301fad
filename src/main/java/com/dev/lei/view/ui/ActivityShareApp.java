package com.dev.lei.view.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShareInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.operate.ShareDialog;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

/**
 * 分享APP：显示下载页二维码，分享按钮弹出微信/朋友圈/QQ/空间分享面板
 */
public class ActivityShareApp extends BaseActivity {

    private ImageView qrImage;
    private ShareInfoBean shareInfo;

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), ActivityShareApp.class));
    }

    /** 把 View 当前的显示内容画成 Bitmap（未布局时返回 null） */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_app;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "分享APP", true, null);
        qrImage = findView(R.id.tvQr);
    }

    @Override
    protected void initListener() {
        findView(R.id.btnShare).setOnClickListener(this::onShareClick);
    }

    @Override
    protected void initData() {
        ApiClient.getInstance().getShareInfos(AppConfig.getAppId(), new HttpCallback<List<ShareInfoBean>>() {
            @Override
            public void onSuccess(List<ShareInfoBean> result, String message) {
                if (result != null && !result.isEmpty() && isActivityAlive()) {
                    shareInfo = result.get(0);
                    qrImage.post(() -> CarFeatureChecker.createQrCode(shareInfo.getPageUrl(), qrImage,
                            Math.max(qrImage.getWidth(), 300)));
                }
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                ToastUtils.showShort(message);
            }
        });
    }

    private void onShareClick(View view) {
        if (ClickControl.isFastClick()) {
            return;
        }
        if (shareInfo == null) {
            ToastUtils.showShort(R.string.hint_share_failed);
            return;
        }
        new ShareDialog().openBoard(this, shareInfo);
    }
}
