/*
 * Shows a shop web page in an X5 WebView; its address is the shop URL held by CarManager. Every
 * onPageShow call posts requestShopUrl after 100 ms. That request stores the first returned
 * address in CarManager, then loadUrlIfNeeded loads it the first time, or reloads it when it
 * differs from the last loaded address. For file uploads, the chrome client keeps one pending
 * single-Uri callback in fileCallback and asks for storage permission twice. It then opens the
 * image picker, and PictureResultListener delivers the chosen file back through that callback.
 * Load errors show an ErrorPager with retry and reload actions.
 */
package com.dev.lei.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShopUrlBean;
import com.dev.lei.net.ResponseCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.PictureUtil;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.CarManager;
import com.dev.lei.view.widget.ErrorPager;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtmlFragmentYKX extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Last address loaded, written only by getUrl; loadUrlIfNeeded and the reload action read it.
     */
    private String url;
    /**
     * The pending file-chooser answer. It is cleared after a value is delivered, by the denial
     * branch or by PictureResultListener.
     */
    private ValueCallback<Uri> fileCallback;
    private ErrorPager errorPager;
    /**
     * Becomes true on the first resumed load attempt, even when no address exists; after that only
     * changed addresses cause a reload.
     */
    private boolean urlLoaded = false;

    private ImageView refreshButton;

    /**
     * Static accessors let PictureResultListener read and clear fileCallback on this fragment.
     */
    static ValueCallback<Uri> getFileCallback(HtmlFragmentYKX fragment) {
        return fragment.fileCallback;
    }

    static void setFileCallback(HtmlFragmentYKX fragment, ValueCallback<Uri> callback) {
        fragment.fileCallback = callback;
    }

    public static HtmlFragmentYKX newInstance(String str, String permission, boolean flag) {
        HtmlFragmentYKX hf = new HtmlFragmentYKX();
        Bundle b = new Bundle();
        b.putString("key_intent", str);
        b.putString("key_intent_2", permission);
        b.putBoolean("key_intent_3", flag);
        hf.setArguments(b);
        return hf;
    }

    /**
     * 按车型返回对应的基础地址
     *
     */
    private String resolveBaseUrl() {
        // Picks the Referer base for the payment page by car type. Types are tested in the order
        // 23, 22, 19, 8 and the first match wins; other types get no address.
        String baseUrl = "";
        if (CarType.isCar23()) {
            baseUrl = "http://www.brand-one.example/";
        } else if (CarType.isCar22()) {
            baseUrl = "https://open.brand-two.example/";
        } else if (CarType.isCar19()) {
            baseUrl = "https://m.brand-three.example/";
        } else if (CarType.isCar8()) {
            baseUrl = "https://brand-four.example";
        } else {
            baseUrl = "";
        }
        return baseUrl;
    }

    private void loadUrlIfNeeded() {
        // The flag is set before the empty check, so a missing address shows the error page once
        // and the first-load branch is not repeated.
        if (!urlLoaded && resumed) {
            urlLoaded = true;
            if (StringUtils.isEmpty(getUrl())) {
                errorPager.setHint("未配置URL").show();
                return;
            }
            webView.loadUrl(getUrl());
        } else if (resumed) {
            // Compares the address now in CarManager with the last loaded one. When they differ,
            // getUrl stores the new one and it is loaded.
            String url = CarManager.getInstance().getShopUrl();
            // A reload happens only when an earlier address exists; an empty this.url never
            // triggers this branch.
            if (!StringUtils.isEmpty(this.url) && !this.url.equals(url)) {
                //地址变化时重新加载
                webView.loadUrl(getUrl());
            }
        }
    }

    /**
     * 刷新：重新获取商城地址
     */
    private void onRefreshClicked(View v) {
        // Loading afterwards still goes through loadUrlIfNeeded, so the page reloads only if the
        // fetched address changed.
        requestShopUrl();
    }

    private String getUrl() {
        // Each call also invokes setTitleBarVisible(false, true) before reading the address.
        setTitleBarVisible(false, true);
        url = CarManager.getInstance().getShopUrl();
        return url;
    }

    private void openPicker(boolean isOpen) {
        if (isOpen) {
            // Opens the picker for one image with an empty preselection; the result goes to
            // PictureResultListener.
            PictureUtil.selectOne(getActivity(), new ArrayList<>(), new PictureResultListener(this));
        }
    }

    private void requestShopUrl() {
        // Does nothing while not resumed, including the delayed call posted from onPageShow.
        if (resumed) {
            ApiClient api = ApiClient.getInstance();
            api.requestShopUrl(new ResponseCallback<List<ShopUrlBean>>() {
                @Override
                public void onSuccess(List<ShopUrlBean> data, String msg) {
                    // Only the first entry of the returned list is used.
                    String url = data.get(0).getShopUrl();
                    CarManager.getInstance().setShopUrl(url);
                    // The detached check keeps a late network reply from loading into a fragment
                    // that has left its activity.
                    if (!isDetached()) {
                        loadUrlIfNeeded();
                    }
                }

                @Override
                public void onError(int code, String msg, Throwable t) {
                    // On failure it still loads whatever address CarManager already holds.
                    loadUrlIfNeeded();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initView(View view) {
        progressBar = (ProgressBar) findView(R.id.progress);
        errorPager = (ErrorPager) findView(R.id.error_page);
        refreshButton = (ImageView) findView(R.id.iv_refresh);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void loadData() {
        // The WebView is looked up and configured here rather than in initView, so it is set up
        // when loadData runs.
        webView = (WebView) findView(R.id.webview_x5);
        WebSettings webSetting = webView.getSettings();
        //允许js自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        webSetting.setAllowFileAccess(true);
        //设置布局适应
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置缩放
        webSetting.setSupportZoom(true);
        //设置缩放控制
        webSetting.setBuiltInZoomControls(true);
        //自适应屏幕
        webSetting.setUseWideViewPort(true);
        //设置不能多窗口显示
        webSetting.setSupportMultipleWindows(false);

        //设置支持使用名为appcache缓存机制
        webSetting.setAppCacheEnabled(true);
        //设置支持使用dom存储
        webSetting.setDomStorageEnabled(true);
        //启用JavaScript
        webSetting.setJavaScriptEnabled(true);
        //启用地理定位
        webSetting.setGeolocationEnabled(true);
        //设置Application缓存最大容量
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //如果页面需要调用第三方插件就必须设置
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Wraps the multi-Uri callback so both chooser entry points share the single-Uri
                // fileCallback; a null Uri is passed on as a null array.
                fileCallback = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        valueCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                };
                requestFileChooserPermission();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                super.openFileChooser(valueCallback, s, s1);
                // The older entry point already supplies a single-Uri callback, which is stored as
                // is.
                fileCallback = valueCallback;
                requestFileChooserPermission();
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            //隐藏视频
            @Override
            public void onHideCustomView() {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and maps directly onto the bar.
                progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Each new page start hides a previously shown error page.
                errorPager.hide();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // 显示错误加载页面
                String errorInfo = description + " RUL:" + failingUrl;
                // Retry reloads the failing address and reload loads the stored shop address; both
                // ignore fast repeated clicks.
                errorPager.setErrorText(errorInfo).setOnRetryListener(view -> {
                    if (ClickControl.isFastClick()) return;
                    ToastUtils.showLong("加载中....");
                    HtmlFragmentYKX.this.webView.loadUrl(failingUrl);
                }).setOnReloadListener(view -> {
                    if (ClickControl.isFastClick()) return;
                    ToastUtils.showLong("加载中....");
                    HtmlFragmentYKX.this.webView.loadUrl(HtmlFragmentYKX.this.url);
                }).show();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // These schemes go to the system through ACTION_VIEW. If starting the activity
                    // throws, for example because no app handles it, false lets the WebView handle
                    // the URL instead.
                    if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("mailto:") || url.startsWith("tel:")
                            || url.startsWith("dianping:") || url.startsWith("baidumap:") || url.startsWith("androidamap:")
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                //微信支付页面需要带上Referer
                if (url.startsWith("https://wx.tenpay.com/")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", resolveBaseUrl());
                    webView.loadUrl(url, extraHeaders);
                    return true;
                }
                // All other URLs are loaded by the WebView itself.
                return false;
            }
        });

    }

    @Override
    protected void initEvents() {
        refreshButton.setOnClickListener(this::onRefreshClicked);
    }

    @Override
    public void onPageShow(boolean isShow, String from) {
        super.onPageShow(isShow, from);
        if (refreshButton != null) {
            // Posted on both show and hide because isShow is not checked. The 100 ms delay runs
            // the request after the current callback finishes, and the request itself requires
            // resumed.
            refreshButton.postDelayed(this::requestShopUrl, 100);
        }
    }

    private void requestStoragePermission() {
        // Runs only after the first grant. openPicker receives the second result and does nothing
        // when it is false, leaving fileCallback pending.
        ZLPermission.requestPermissionStorage(R.string.hint_permission_storage, this::openPicker);
    }

    /**
     * 申请存储权限后选择图片
     */
    public void requestFileChooserPermission() {
        ZLPermission.requestPermissionStorage(R.string.hint_permission_storage, new ZLPermission.OnPermissionListener() {
            @Override
            public void onGranted(boolean isGranted) {
                // On denial the chooser is answered with null so the page's request completes, and
                // the callback is dropped.
                if (isGranted) {
                    requestStoragePermission();
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }
        });
    }

}
