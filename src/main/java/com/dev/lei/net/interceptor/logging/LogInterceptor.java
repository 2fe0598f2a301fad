package com.dev.lei.net.interceptor.logging;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 网络请求日志：请求和响应交给 HttpLogger 打印
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";
    // 响应体最多打印的字节数
    private static final long MAX_BODY = 64 * 1024;

    private final HttpLogger logger;

    public LogInterceptor() {
        this(new DefaultLogger());
    }

    public LogInterceptor(HttpLogger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (isText(request.body() == null ? null : request.body().contentType())) {
            logger.logRequestBody(request, TAG);
        } else {
            logger.logRequest(request);
        }

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        List<String> headers = new ArrayList<>();
        Headers h = response.headers();
        for (int i = 0; i < h.size(); i++) {
            headers.add(h.name(i) + ": " + h.value(i));
        }
        ResponseBody body = response.body();
        MediaType mediaType = body == null ? null : body.contentType();
        if (body != null && isText(mediaType)) {
            String text = response.peekBody(MAX_BODY).string();
            logger.logResponseBody(tookMs, response.isSuccessful(), response.code(), response.message(),
                    mediaType, text, headers, TAG, request.method());
        } else {
            logger.logResponse(tookMs, response.isSuccessful(), response.code(), response.message(),
                    headers, TAG, request.method());
        }
        return response;
    }

    // json/文本才打印内容，图片等二进制只打印请求行
    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype().toLowerCase();
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("plain") || subtype.contains("x-www-form-urlencoded");
    }

    /** 默认用 LogUtils 打印 */
    public static class DefaultLogger implements HttpLogger {

        @Override
        public void logRequestBody(Request request, String tag) {
            String body = "";
            try {
                RequestBody requestBody = request.body();
                if (requestBody != null) {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    body = buffer.readUtf8();
                }
            } catch (IOException e) {
                body = e.toString();
            }
            LogUtils.dTag(tag, "--> " + request.method() + " " + request.url() + "\n" + body);
        }

        @Override
        public void logRequest(Request request) {
            LogUtils.dTag(TAG, "--> " + request.method() + " " + request.url());
        }

        @Override
        public void logResponseBody(long tookMs, boolean isSuccessful, int code, String message,
                                    MediaType mediaType, String body, List<String> headers,
                                    String tag, String method) {
            LogUtils.dTag(tag, "<-- " + method + " " + code + " " + message + " (" + tookMs + "ms)\n" + body);
        }

        @Override
        public void logResponse(long tookMs, boolean isSuccessful, int code, String message,
                                List<String> headers, String tag, String method) {
            LogUtils.dTag(tag, "<-- " + method + " " + code + " " + message + " (" + tookMs + "ms)");
        }
    }
}
