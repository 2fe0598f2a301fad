/*
 * Signs every OkHttp request with the current session's token and watches responses for HTTP 401.
 * Each response body is read fully into a string and replaced by a fresh body built from that
 * text. A 401 additionally fires an app-wide event and a local broadcast, yet the response is
 * still passed on.
 */
package com.dev.lei.net;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.mode.bean.User;
import com.dev.lei.mode.event.HttpEvent;
import com.dev.lei.utils.UserSession;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class AuthInterceptor implements Interceptor {

    private void addAuthHeader(Headers.Builder headerBuilder) {

        User user = UserSession.getInstance().getUser();
        if (user != null) {
            // set replaces any Authorization header the caller already added; with no logged-in
            // user the request goes out without one. The value is the token type, a space, then
            // the token.
            headerBuilder.set("Authorization", user.getToken_type() + " " + user.getAccess_token());
        }
    }

    private Response rebuildResponse(Response response, String text) {
        MediaType mediaType = response.body().contentType();
        // The rebuilt body keeps the original content type so downstream converters see the same
        // media type.
        return response.newBuilder().body(ResponseBody.create(mediaType, text)).build();
    }

    private void onUnauthorized() {
        // Both an EventBus post and a local broadcast are sent, so receivers of either kind learn
        // that the login expired.
        EventBus.getDefault().post(new HttpEvent(401, "登录失效"));
        Intent intent = new Intent();
        intent.setAction("ACTION_API_401");
        LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(intent);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body());

        Headers.Builder headerBuilder = originalRequest.headers().newBuilder();
        addAuthHeader(headerBuilder);

        Request request = requestBuilder.headers(headerBuilder.build()).build();


        Response response = chain.proceed(request);
        String result = "";
        // The body stream can be read only once, so after string() consumes it the response has to
        // be rebuilt from the text for later readers.
        if (response.body() != null)
            result = response.body().string();
        // A 401 notifies listeners but does not stop or retry the call; the caller still receives
        // the response.
        if (response.code() == 401)
            onUnauthorized();
        return rebuildResponse(response, result);
    }
}
