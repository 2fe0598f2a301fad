/*
 * Shows a web page in the platform WebView inside a fragment, with an optional title bar and a
 * progress bar. newInstance packs the title and URL into the arguments. loadData uses the views
 * that initView finds: it configures the WebView, installs the navigation and progress clients,
 * then reads those arguments and starts the load. Links with app schemes are handed to other apps,
 * and all other links stay in this WebView. onDestroy tears the WebView down.
 */
package com.dev.lei.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.view.TitleBar;

public class HtmlFragment extends BaseFragment {
    private String url;

    ProgressBar progressBar;
    WebView webView;
    private WebSettings settings;
    TitleBar titleBar;

    public static HtmlFragment newInstance(String title, String url) {
        HtmlFragment htmlFragment = new HtmlFragment();
        Bundle arguments = new Bundle();
        // These keys must match the ones loadData reads; an empty or missing title hides the title
        // bar.
        arguments.putString("key_intent", title);
        arguments.putString("key_intent_2", url);
        htmlFragment.setArguments(arguments);
        return htmlFragment;
    }

    @Override
    protected void initView(View rootView) {
        progressBar = (ProgressBar) findView(R.id.progressBar);
        webView = (WebView) findView(R.id.webView1);
        titleBar = (TitleBar) findView(R.id.titleBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xieyi;
    }

    @Override
    protected void loadData() {
        progressBar.setMax(100);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);//support zoom
        settings.setDisplayZoomControls(false);//Hide zoom tool
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);//加载图片
        settings.setMixedContentMode(
                WebSettings.MIXED_CONTENT_NEVER_ALLOW);//混合模式
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");//设置字符编码


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load
                super.onReceivedSslError(view, handler, error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // app schemes are handed to the installed app; a missing app makes startActivity throw
                try {
                    if (url.startsWith("weixin:") ||   //WeChat
                            url.startsWith("alipays:") ||  //Alipay
                            url.startsWith("mailto:") ||   //Email
                            url.startsWith("tel:") || //telephone
                            url.startsWith("dianping:")  //dianping
                    ) {
                        //start relative app as define
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Returning false lets the WebView try the URL itself when launching an app
                    // for it throws.
                    return false;
                }
                // Every other URL is loaded into this same WebView, and returning true skips the
                // default handling.
                webView.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Updates below 10 are ignored, so the bar keeps the 10
                // set before loading instead of dropping back: a report of 5 leaves it at 10, and
                // 60 moves it to 60.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (newProgress >= 10) {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });

        Bundle arguments = getArguments();
        String title = arguments.getString("key_intent");
        url = arguments.getString("key_intent_2");
        if (StringUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(title);
        }
        // Starts the bar at 10 so it shows some progress before the first callback arrives.
        progressBar.setProgress(10);
        webView.loadUrl(url);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loading empty content and clearing history stops the current page. The WebView is
            // then removed from its parent before destroy(), because a destroyed WebView must not
            // stay attached to a view hierarchy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;

        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's own processing together with the fragment.
        webView.onPause();
    }
}
