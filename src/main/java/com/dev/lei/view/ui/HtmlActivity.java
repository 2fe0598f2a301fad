/*
 * Shows a web page in a WebView with a progress bar, taking the title and URL from the key_intent
 * and key_intent_2 extras. initView finds the views, and initData configures the WebView and the
 * title bar. onResume loads the URL only while the WebView has none. Back steps through page
 * history before leaving, and onDestroy tears the WebView down.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;

public class HtmlActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    private String url;

    /**
     * Starts from the given activity; the other starter uses the top activity. Both put the same
     * two extras.
     */
    public static void start(Activity activity,String title, String url){
        Intent htmlIntent = new Intent(activity, com.dev.lei.view.ui.HtmlActivity.class);
        htmlIntent.putExtra("key_intent",title);
        htmlIntent.putExtra("key_intent_2",url);
        activity.startActivity(htmlIntent);
    }

    public static void startFromTopActivity(String title, String url){
        Activity ctx = ActivityUtils.getTopActivity();
        Intent htmlIntent = new Intent(ctx, HtmlActivity.class);
        htmlIntent.putExtra("key_intent",title);
        htmlIntent.putExtra("key_intent_2",url);
        ActivityUtils.startActivity(htmlIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xieyi;
    }

    /**
     * Uses progressBar and webView, so initView must already have run.
     */
    @Override
    protected void initData() {
        // 设置进度条最大值
        progressBar.setMax(100);

        // 获取 WebSettings
        webSettings = webView.getSettings();

        // ================= WebSettings = =================
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setUseWideViewPort(true);  //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        webSettings.setDomStorageEnabled(true); //开启 DOM storage API 功能
        webSettings.setBlockNetworkImage(false);
        // HTTPS pages may not pull in HTTP resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        webView.setWebViewClient(new WebViewClient(){
            // Calling the default handler cancels the load when a certificate error occurs.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时按默认处理，拒绝加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                try {
                    // The listed non-web schemes go to another app through ACTION_VIEW and are not
                    // loaded here. If startActivity throws, for example because no app handles the
                    // scheme, false lets the WebView handle the URL; all other URLs load inside
                    // the WebView.
                    if (url.startsWith("weixin:") //微信
                            || url.startsWith("alipays:") //支付宝
                            || url.startsWith("mailto:") //邮箱
                            || url.startsWith("tel:")//电话
                            || url.startsWith("dianping:"))//大众点评
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden for good. Values below 10 are skipped so that the 10
                // set in onResume is not pushed back.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                } else if (newProgress >= 10) {
                    progressBar.setProgress(newProgress);
                }
            }
        });


        String title = getIntent().getStringExtra("key_intent");
        url = getIntent().getStringExtra("key_intent_2");
        // Title action 0 acts like back: one page back, or close when no history remains.
        setTitleWithAction(title,(actionId, data) -> {
            if (actionId == 0){
                if (webView.canGoBack()){
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void initView() {
        progressBar = findView(R.id.progressBar);
        webView = findView(R.id.webView1);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()){
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null){
            // Blank content, cleared history and removal from the parent come before destroy(),
            // and then the field is nulled.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清除历史
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Loads only while the WebView has no URL, so resuming after a pause keeps the current
        // page.
        if (webView.getUrl() == null) {
            progressBar.setProgress(10);
            webView.loadUrl(url);
        }
    }

    /**
     * Assigned in initData.
     */
    private WebSettings webSettings;
}
