/*
 * Hosts a web page in the com.tencent.smtt SDK WebView, with a title bar, progress bar, error page
 * and refresh button. newInstance packs the title, the URL and a show-title flag into the
 * arguments. getUrl reads them back, updates the title bar and, on car type 8, appends login query
 * parameters. loadData configures the WebView and its clients, and loadInitialUrl loads the URL
 * once. Page file-upload requests go through imagePicker and are answered via the single pending
 * filePathCallback. A DoubleServiceEvent on the EventBus, or the refresh button, reloads the start
 * URL.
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
import com.dev.lei.mode.event.DoubleServiceEvent;
import com.dev.lei.net.AppConfig;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.SystemImagePicker;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.TitleBar;
import com.dev.lei.view.widget.ErrorPager;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HtmlFragment2 extends BaseFragment {
    private String url;
    private String title;

    /**
     * Assigned only in loadData; loadInitialUrl, loadHome and goBackIfPossible all read it.
     */
    private WebView webView;

    TitleBar titleBar;
    private ProgressBar progressBar;
    private ErrorPager errorPager;
    private ImageView refreshButton;

    private boolean showTitle = true;
    /**
     * Set before the URL is checked, so loadInitialUrl loads at most once, even when the URL is
     * empty.
     */
    private boolean urlLoaded = false;
    private SystemImagePicker imagePicker;
    /**
     * The one pending upload request from the page. Both chooser entry points store it here, and
     * onFileSelected or onPickFailed answer it and clear it.
     */
    private ValueCallback<Uri> filePathCallback;


    public static HtmlFragment2 newInstance(String title, String url, boolean showTitle) {
        HtmlFragment2 htmlFragment = new HtmlFragment2();
        Bundle arguments = new Bundle();

        arguments.putString("key_intent", title);
        arguments.putString("key_intent_2", url);
        arguments.putBoolean("key_intent_3", showTitle);
        htmlFragment.setArguments(arguments);
        return htmlFragment;
    }

    @Override
    protected void initView(View rootView) {
        // Registered here and unregistered in onDestroy, so loadHome receives events only while
        // the fragment exists.
        EventBus.getDefault().register(this);

        titleBar = (TitleBar) findView(R.id.titleBar);

        progressBar = (ProgressBar) findView(R.id.progress);
        errorPager = (ErrorPager) findView(R.id.error_page);
        refreshButton = (ImageView) findView(R.id.iv_refresh);

        // This calls into webView, which only loadData assigns, so it depends on loadData having
        // already run.
        loadInitialUrl();
    }

    @Subscribe
    public void loadHome(DoubleServiceEvent event) {
        // Reloads the url field, which on car type 8 getUrl has already extended with the login
        // parameters.
        webView.loadUrl(url);
    }

    @Override
    protected void loadData() {
        webView = (WebView) findView(R.id.webview_x5);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Clears the SDK's web caches each time the WebView is configured.
        QbSdk.clearAllWebViewCache(getContext(), true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                super.openFileChooser(uploadMsg, acceptType, capture);
                // Older chooser entry point: keeps the page's callback so the picker result can be
                // delivered to it.
                filePathCallback = uploadMsg;
                openFilePicker();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The parameter shadows the field, hence HtmlFragment2.this below. The array
                // callback is wrapped in a single-Uri one so the same onFileSelected and
                // onPickFailed paths serve both entry points: null stays null, and a picked uri
                // becomes a one-element array.
                final ValueCallback<Uri[]> callback = filePathCallback;
                HtmlFragment2.this.filePathCallback = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                };
                openFilePicker();
                // Returning true tells the WebView the request is taken, so the callback must be
                // answered later, which onFileSelected or onPickFailed do.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar just follows the reported percentage; nothing here hides it.
                getProgressBar().setProgress(progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("weixin:") ||   //WeChat
                            url.startsWith("alipays:") ||  //Alipay
                            url.startsWith("mailto:") ||   //Email
                            url.startsWith("tel:") || //telephone
                            url.startsWith("dianping:")  //dianping
                    ) {
                        //start relative app as define
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If launching the app throws, false lets the WebView handle the URL itself.
                    return false;
                }
                // pay pages are loaded with the site's Referer header
                if (url.startsWith("https://wx.tenpay.com/")) {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("Referer", HtmlFragment2.this.getRefererUrl());
                    view.loadUrl(url, hashMap);
                    return true;
                }
                // False lets the WebView load every other URL normally.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
                // A new load clears any error page left by an earlier failure.
                getErrorPager().hide();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String str, final String failingUrl) {
                super.onReceivedError(webView, i, str, failingUrl);
                // Retry reloads the exact URL that failed, while home goes back to getInitialUrl.
                getErrorPager().setErrorMessage(str).setOnRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadUrl(failingUrl, view);
                    }
                }).setOnHomeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadHome(view);
                    }
                }).show();
            }

            private void reloadUrl(String failUrl, View button) {
                // isFastClick drops repeated taps, so a burst of clicks starts one reload.
                if (ClickControl.isFastClick()) {
                    return;
                }
                ToastUtils.showLong("加载中....");
                getWebView().loadUrl(failUrl);
            }

            private void reloadHome(View button) {
                if (ClickControl.isFastClick()) {
                    return;
                }
                ToastUtils.showLong("加载中....");
                getWebView().loadUrl(getInitialUrl());
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling refuses the certificate, so a page with an SSL error does not load.
                sslErrorHandler.cancel();
            }
        });

    }

    private void onRefreshClick(View button) {
        // Calls the event handler directly with a fresh event instead of posting it, so only this
        // fragment reloads.
        loadHome(new DoubleServiceEvent());
    }

    public void openFilePicker() {
        pickImage();
    }

    private void onFileSelected(File file) {
        // Answers and then clears the pending request, so each chooser request gets one reply; a
        // pick with no pending request is ignored.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(Uri.fromFile(file));
            filePathCallback = null;
        }
    }

    private void onPickFailed(Throwable throwable) {
        if (filePathCallback != null) {
            // Null tells the page that nothing was chosen, which releases its chooser.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        ToastUtils.showShort("未找到图片");
    }

    private void loadInitialUrl() {
        if (!urlLoaded) {
            urlLoaded = true;
            if (StringUtils.isEmpty(getUrl())) {
                getErrorPager().setMessage("未配置URL").show();
                return;
            }
            // getUrl runs a second time here. It re-reads the raw URL from the arguments on each
            // call, so the login query is appended once, not twice.
            webView.loadUrl(getUrl());
        }
    }

    @Override
    protected void initEvents() {
        refreshButton.setOnClickListener(view -> onRefreshClick(view));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }


    private void pickImage() {
        // The picker is built in onCreate.
        imagePicker.pick();
    }

    /**
     * Returns true only when the WebView had history and stepped back in it.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Besides returning the URL, this sets the title, url and showTitle fields and shows or hides
     * the title bar.
     */
    private String getUrl() {
        Bundle arguments = getArguments();
        title = arguments.getString("key_intent");
        url = arguments.getString("key_intent_2");
        showTitle = arguments.getBoolean("key_intent_3",true);
        if (StringUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            setTitle(title);
        }
        if (CarType.isCar8()) {
            // For example, page becomes page?username=<name>&appid=<key>&action=login.
            url = url + "?username=" + UserSession.getInstance().getUser().getName()
                    + "&appid=" + AppConfig.getAppKey() + "&action=login";
        }
        return url;
    }

    private String getRefererUrl() {
        // The Referer sent with pay pages is the fixed base URL below.
        return getBaseUrl();
    }

    private String getBaseUrl() {
        return "https://vehicle-portal.example";

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picked files go to onFileSelected and failures to onPickFailed, which answer the pending
        // page request.
        imagePicker = new SystemImagePicker(this, 1f, 1f, 400, 400, "h5_upload", file -> onFileSelected(file), throwable -> onPickFailed(throwable));
    }

    private ErrorPager getErrorPager() {
        return errorPager;
    }

    private String getInitialUrl() {
        // Returns the url field, so it is whatever getUrl last stored, including any login
        // parameters.
        return url;
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private WebView getWebView() {
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
