// Stand-in for JsBridge's BridgeWebView: a WebView that dispatches yy:// bridge messages to native handlers.
// Page side: "yy://__QUEUE_MESSAGE__/" asks native to fetch the queue; the page answers with
// "yy://return/_fetchQueue/[{handlerName,data,callbackId},...]"; replies go to
// WebViewJavascriptBridge._handleMessageFromNative({responseId,responseData}).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";
    private static final String QUEUE = SCHEME + "__QUEUE_MESSAGE__/";
    private static final String FETCH_RETURN = SCHEME + "return/_fetchQueue/";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    /** 处理 yy:// 链接，返回 true 表示已拦截 */
    boolean handleUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        if (url.startsWith(FETCH_RETURN)) {
            dispatch(decode(url.substring(FETCH_RETURN.length())));
        } else if (url.startsWith(QUEUE)) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
        }
        return true;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void dispatch(String json) {
        try {
            JSONArray list = new JSONArray(json);
            for (int i = 0; i < list.length(); i++) {
                JSONObject msg = list.getJSONObject(i);
                String callbackId = msg.optString("callbackId", null);
                BridgeHandler handler = handlers.get(msg.optString("handlerName"));
                if (handler == null) {
                    handler = defaultHandler;
                }
                if (handler != null) {
                    handler.handler(msg.optString("data", null), data -> respond(callbackId, data));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void respond(String callbackId, String data) {
        if (callbackId == null) {
            return;
        }
        try {
            JSONObject reply = new JSONObject().put("responseId", callbackId).put("responseData", data);
            String js = JSONObject.quote(reply.toString());
            post(() -> loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + js + ");"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
