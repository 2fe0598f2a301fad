package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.constant.AppConstants;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.mode.bean.CaptchaBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.CountdownTimer;

import java.util.List;

/**
 * 获取验证码按钮：点击后按类型发送验证码并倒计时 60 秒
 */
public class CodeView extends AppCompatTextView {
    private static final String TEXT_NORMAL = "获取验证码";
    private CODE_TYPE codeType = CODE_TYPE.SMS;
    private TextView areaView;
    private EditText phoneInput;
    private CountdownTimer timer;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
        setOnClickListener(v -> sendCode(codeType, areaView, phoneInput));
    }

    /** 绑定类型、区号和手机号输入框，点击时发送 */
    public void bind(CODE_TYPE type, TextView areaCode, EditText input) {
        codeType = type;
        areaView = areaCode;
        phoneInput = input;
    }

    public void setup(CODE_TYPE type, TextView areaCode, EditText input) {
        bind(type, areaCode, input);
    }

    /** 立即发送验证码 */
    public void sendCode(CODE_TYPE type, TextView areaCode, EditText input) {
        bind(type, areaCode, input);
        String phone = input == null ? "" : input.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        String area = areaCode == null ? "" : areaCode.getText().toString().replace("+", "").trim();
        if (StringUtils.isEmpty(area)) {
            area = "86";
        }
        setEnabled(false);
        HttpCallback<List<CaptchaBean>> callback = new HttpCallback<List<CaptchaBean>>() {
            @Override
            public void onError(int code, String msg, Throwable t) {
                setEnabled(true);
                ToastUtils.showShort(msg);
            }

            @Override
            public void onSuccess(List<CaptchaBean> data, String msg) {
                if (data != null && !data.isEmpty()) {
                    SPUtils.getInstance().put(AppConstants.LAST_SMS_ID_KEY, data.get(0).getSmsId());
                }
                ToastUtils.showShort(msg);
                startCountDown();
            }
        };
        if (type == CODE_TYPE.USER) {
            ApiClient.getInstance().requestCaptcha(phone, area, "0", callback);
        } else if (type == CODE_TYPE.COMMON) {
            ApiClient.getInstance().sendMobileCaptcha(phone, area, "0", callback);
        } else {
            ApiClient.getInstance().sendAreaCaptcha(phone, area, "0", callback);
        }
    }

    private void startCountDown() {
        cancelCountDown();
        setEnabled(false);
        timer = new CountdownTimer().setListener((finished, seconds) -> {
            if (finished) {
                setEnabled(true);
                setText(TEXT_NORMAL);
            } else {
                setText(seconds + "s");
            }
        });
        timer.start();
    }

    public void cancelCountDown() {
        if (timer != null) {
            CountdownTimer t = timer;
            timer = null;
            t.cancel();
        }
    }

    /** 停止倒计时并恢复初始状态 */
    public void reset() {
        cancelCountDown();
        setEnabled(true);
        setText(TEXT_NORMAL);
    }

    public void release() {
        reset();
        areaView = null;
        phoneInput = null;
    }
}
