/*
 * Hosts a web page in a fragment and loads the URL passed as the second argument only when the
 * page first becomes visible. loadData configures the WebView and installs two clients. The chrome
 * client feeds the progress bar and sends page file inputs through a storage-permission check to a
 * single-picture picker, whose result returns through PictureResultCallback via the shared
 * filePathCallback. The web client manages the error pager, hands listed app schemes to the
 * system, and reloads one host prefix with a Referer header.
 */
package com.dev.lei.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.PictureUtil;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.view.widget.ErrorPager;
import com.luck.picture.lib.entity.LocalMedia;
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
import java.util.Map;

public class HtmlFragmentYKXLocation extends BaseFragment {
    private ProgressBar progressBar;
    private ErrorPager errorPager;
    private String url = "";
    private WebView webView;
    /**
     * Pending file-input callback. Either chooser entry point sets it, and it is cleared after a
     * picture or a permission denial has been delivered.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Guards the one-time initial load in onPageShow and is set just before loadUrl in
     * loadInitialUrl.
     */
    private boolean urlLoaded = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initView(View root) {
        progressBar = findView(R.id.progress);
        errorPager = findView(R.id.error_page);
    }

    @Override
    protected void loadData() {
        setTitleBarVisible(false, true);

        // Reads key_intent_2, which is the url2 parameter of newInstance. The error pager's reload
        // button also returns to this URL.
        url = getArguments().getString("key_intent_2");
        webView = findView(R.id.webview_x5);

        // 初始化WebView设置，但不立即加载URL
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // i is the load progress from 0 to 100, which matches the ProgressBar's default
                // maximum.
                progressBar.setProgress(i);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Wraps this entry point's array callback in a single-Uri callback so both chooser
                // paths share filePathCallback. A null result is forwarded as null rather than as
                // an empty array.
                filePathCallback = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        valueCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                };
                openChooserWithPermission();
                // Returning true tells the WebView that the app will deliver the result through
                // the callback.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                super.openFileChooser(valueCallback, s, s1);
                // This entry point already supplies a single-Uri callback, so it is stored
                // directly after the superclass call.
                filePathCallback = valueCallback;
                openChooserWithPermission();
            }

            // Both custom-view hooks are left empty, so this fragment shows no custom view.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            @Override
            public void onHideCustomView() {
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hides the error pager at the start of every load, so a retry or reload that
                // begins clears an earlier error.
                errorPager.hide();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the request on any certificate error, so such a page does not load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView arg0, int arg1, String arg2, final String failingUrl) {
                super.onReceivedError(arg0, arg1, arg2, failingUrl);
                //重写WebViewClient的onReceivedError方法，设置错误页面显示的内容
                errorPager.setErrorMessage(arg2 + " RUL:" + failingUrl)
                        .setOnRetryListener(v -> {
                            // Repeat taps inside ClickControl's fast-click window are dropped, so
                            // one tap starts one reload. The retry button loads the failing
                            // address, while the reload button goes back to the fragment's initial
                            // url.
                            if (ClickControl.isFastClick())
                                return;
                            ToastUtils.showLong("加载中....");
                            //点击重新加载,failingUrl:页面加载的失败的url
                            webView.loadUrl(failingUrl);
                        })
                        .setOnReloadListener(v -> {
                            if (ClickControl.isFastClick())
                                return;
                            ToastUtils.showLong("加载中....");
                            //点击重新加载初始url
                            webView.loadUrl(url);
                        })
                        .show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                // Listed schemes go to the system as ACTION_VIEW intents and are kept out of the
                // WebView. If starting the activity throws, for example when no installed app
                // handles the scheme, returning false lets the WebView try the URL itself.
                try {
                    if (url.startsWith("weixin:") //微信
                            || url.startsWith("alipays:") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                            || url.startsWith("dianping:")//大众点评
                            || url.startsWith("baidumap:")//百度地图
                            || url.startsWith("androidamap:")//高德地图
                    ) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash
                    return false;
                }

                // URLs under this prefix are loaded again by hand with a Referer header picked by
                // car type. Returning true stops the WebView's own load, which would lack that
                // header.
                if (url.startsWith("https://wx.tenpay.com/")) {
                    //使用带referer的loadUrl重载方法

                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", resolveCarUrl());
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                // Any other URL is loaded by the WebView in the normal way.
                return false;
            }
        });
    }

    @Override
    public void onPageShow(boolean isVisibleToUser, String pageName) {
        super.onPageShow(isVisibleToUser, pageName);
        // Loads only on the first visible call. urlLoaded stays false until loadInitialUrl runs,
        // and afterwards visibility changes do not reload the page.
        if (isVisibleToUser && !urlLoaded) {
            webView.postDelayed(this::loadInitialUrl, 100);  // 延迟100ms加载
        }
    }

    /**
     * Picks the Referer by checking car types in the order car23, car22, car19, car8. The first
     * match wins, and an empty string is returned when none match.
     */
    private String resolveCarUrl() {
        if (CarType.isCar23()) {
            return "http://www.car-box.example/";
        }
        if (CarType.isCar22()) {
            return "https://open.czb365.com/";
        }
        if (CarType.isCar19()) {
            return "https://m.mobility.example/";
        }
        if (CarType.isCar8()) {
            return "https://vehicle-link.example";
        }
        return "";
    }

    private void loadInitialUrl() {
        urlLoaded = true;
        webView.loadUrl(url);  // 显式加载URL
    }

    protected void onPreload() {
    }


    /**
     * Stores all three arguments, but loadData reads only key_intent_2, so url2 is the page that
     * gets loaded.
     */
    public static HtmlFragmentYKXLocation newInstance(String url, String url2, boolean isWhiteStatus) {
        HtmlFragmentYKXLocation fragment = new HtmlFragmentYKXLocation();
        Bundle args = new Bundle();
        args.putString("key_intent", url);
        args.putString("key_intent_2", url2);
        args.putBoolean("key_intent_3", isWhiteStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These package-private accessors let PictureResultCallback read and clear the pending
     * callback after a picture is chosen.
     */
    ValueCallback<Uri> getFilePathCallback() {
        return filePathCallback;
    }

    void setFilePathCallback(ValueCallback<Uri> callback) {
        filePathCallback = callback;
    }


    /**
     * When storage permission is refused, delivers null and clears the pending callback, so the
     * page's file request ends with no file. When it is granted, the flow continues to
     * requestPictureSelect.
     */
    public void openChooserWithPermission() {
        ZLPermission.requestPermissionStorage(R.string.hint_permission_storage, new ZLPermission.OnPermissionListener() {

            @Override
            public void onGranted(boolean hasPermission) {
                if (hasPermission) {
                    requestPictureSelect();
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });
    }

    private void requestPictureSelect() {
        // Requests the storage permission once more and hands the granted flag to
        // openPictureSelector.
        ZLPermission.requestPermissionStorage(R.string.hint_permission_storage, this::openPictureSelector);
    }

    private void openPictureSelector(boolean isGranted) {
        if (isGranted) {
            ArrayList<LocalMedia> partSelectedList = new ArrayList<>();
            // Opens the picker for one item with an empty preselection list, and the choice
            // arrives in PictureResultCallback.onResult. If permission is not granted, nothing is
            // opened.
            PictureUtil.selectOne(getActivity(), partSelectedList, new PictureResultCallback(this));
        }
    }


}
