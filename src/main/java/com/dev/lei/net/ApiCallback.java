/*
 * Turns a Retrofit call outcome carrying a BaseResponse body into one HttpCallback. Transport
 * failures, HTTP errors and a non-zero errcode all go to onError with a code and a message, and
 * errcode 0 passes the body's result to onSuccess. Error text may be swapped for a localized
 * string from HttpCode, and when showError is set the final message is also shown as a toast.
 */
package com.dev.lei.net;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.BaseResponse;
import com.dev.lei.view.widget.ToastHelper;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback<T extends BaseResponse> implements Callback<T> {

    private HttpCallback listener;
    /**
     * When true, server-side errcode failures are also shown to the user as a toast.
     */
    private boolean showError;

    public ApiCallback(HttpCallback call, boolean showError) {
        listener = call;
        this.showError = showError;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Timeouts get their own code and a localized hint; every other transport failure reports
        // the exception's own message, which may be null.
        if (t instanceof SocketTimeoutException) {
            listener.onError(HttpCode.ERROR_TIMEOUT, Utils.getApp().getString(R.string.hint_timeout), t);
        } else {
            listener.onError(HttpCode.ERROR_NETWORK, t.getMessage(), t);
        }
        LogUtils.e("net onFailure:" + t.toString());
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // A non-2xx status or an empty body never reaches errcode handling; the message falls
            // back to the status number, e.g. a 502 with no reason phrase reports "502".
            if (!response.isSuccessful() || response.body() == null) {
                String message = response.message();
                if (StringUtils.isEmpty(message))
                    message = response.code() + "";
                listener.onError(HttpCode.ERROR_UNKNOWN, message, new Exception(message));
                return;
            }

            BaseResponse res = response.body();

            if (res.getErrcode() == HttpCode.SUCCESS) {

                String message = "";
                // Outside a Chinese locale the server's success message is replaced by one fixed
                // localized string.
                if (AppConfig.isNotChinese())
                    message = Utils.getApp().getString(R.string.code_0);
                else
                    message = res.getMessage();

                listener.onSuccess(response.body().getResult(), message);
            } else {
                int errCode = res.getErrcode();
                String message = res.getMessage();
                // getErrorMessage returns text only in a non-Chinese locale for a mapped code, so
                // there e.g. 100001 becomes "<localized text> 100001"; otherwise the server's
                // message stays. The Exception still carries the raw server message.
                String error = HttpCode.getErrorMessage(errCode);
                if (!StringUtils.isEmpty(error))
                    message = error + " " + errCode;

                listener.onError(res.getErrcode(), message, new Exception(res.getMessage()));
                // The toast comes after the listener has been told, and is skipped for
                // CODE_NO_TOAST.
                if (showError && errCode != HttpCode.CODE_NO_TOAST) {
                    ToastHelper.showToast(message);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by the listener's own onSuccess or onError land here too and are
            // reported once more through onError.
            listener.onError(HttpCode.ERROR_UNKNOWN, e.getMessage(), e);
            e.printStackTrace();
        }
    }
}
