/*
 * Runs a web payment page inside a BridgeWebView and closes once the page's script reports a
 * result. start passes the page URL through the intent. initView builds the WebView and its
 * client, and initData then loads the URL, so initView must already have assigned webView. The
 * client passes app-scheme links to other apps. It reloads links to the H5 payment host itself,
 * with a Referer header taken from baseUrl. All other URLs go to the bridge's own handling.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * JS/微信支付
 */
public class JSWxPayActivity extends BaseActivity {

    private BridgeWebView webView;
    /**
     * Holds the Referer value for the next payment-host load. It starts as the page's origin plus
     * "/" and is replaced by each payment URL that is intercepted.
     */
    private String baseUrl;


    /**
     * The launch context is the current top activity. The URL travels under "key_intent", and an
     * absent or empty value makes initData show the bundled demo page.
     */
    public static void start(String url) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), JSWxPayActivity.class);
        intent.putExtra("key_intent",url);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_js_wx_pay;
    }

    @Override
    protected void initData() {

        String url = getIntent().getStringExtra("key_intent");

        if (!StringUtils.isEmpty(url)) {
            baseUrl = url.substring(0,url.indexOf(".com")+4)+ "/";
            webView.loadUrl(url);
            // Registered only for a real URL. When the page's script calls "payResult",
            // onPayResult closes the screen.
            webView.registerHandler("payResult", (data, function) -> {
                //支付结果反馈
                onPayResult(data,function);
            });
        } else {
            // Without a URL, a local asset page is loaded and no payResult handler exists.
            webView.loadUrl("file:///android_asset/jsdemo.html");
        }
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.pay_type_wx));

        webView = (BridgeWebView) findView(R.id.webview);
        // DefaultHandler receives script messages that name no registered handler.
        webView.setDefaultHandler(new DefaultHandler());

        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                try {
                    // These schemes cannot be rendered in the WebView, so they open through
                    // ACTION_VIEW in whatever app handles them. Returning true stops the WebView
                    // from trying to load them.
                    if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("dianping:"))
                    {
                        // Within this class, the spinner shown at the end of initView is only
                        // hidden here, when control leaves to another app.
                        toggleLoading(false);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
                }

                // A payment-host URL is loaded again by hand so that it carries the Referer
                // header. Returning true keeps the WebView from also loading it without that
                // header.
                if (url.startsWith("https://wx.tenpay.com/")) { //微信H5支付
                    Map<String, String> extraHeaders = new HashMap();
                    extraHeaders.put("Referer", baseUrl);

                    view.loadUrl(url,extraHeaders);
                    // The next intercepted payment URL will send this one as its Referer.
                    baseUrl = url;
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        toggleLoading(true);

    }

    @Override
    protected void initListener() {

    }

    /**
     * Neither the data nor the callback is read, and the script gets no reply; the activity simply
     * finishes.
     */
    private void onPayResult(String data,CallBackFunction function) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
