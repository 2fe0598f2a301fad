/*
 * Runs a two-step phone number change on one screen, with the firstStep flag choosing the mode. In
 * step one the phone field is locked to the current user's name, and the entered code is checked
 * against it with checkCaptcha. On success, enterNewPhoneStep flips the flag, clears the inputs,
 * requests codes with the other code type and re-animates the form. In step two the same button
 * submits the new phone and code through changePhone, and success closes the screen. initListener
 * requests the first codes and needs the views bound by initView.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.AnimationUtils2;
import com.dev.lei.view.widget.CodeView;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

import navigation.AppManager;

public class ChangePhoneActivity extends BaseActivity {
    private EditText phoneEdit;
    private RelativeLayout phoneLayout;
    private AutoClearEditText pwdEdit;
    private CodeView verifyCodeView;
    private CodeView phoneCodeView;
    private RelativeLayout captchaLayout;
    private TextView nextButton;
    private TextView areaCodeView;
    /**
     * Stays true until the captcha check succeeds, and it picks both the request that
     * verifyAndNext sends and the code type that sendVerifyCode uses.
     */
    private boolean firstStep = true;

    private void onNextClicked(View view) {
        verifyAndNext();
    }

    private void verifyAndNext() {
        String code = "" + pwdEdit.getText().toString().trim();
        // An empty code stops with a toast before any request is made, in either step.
        if (StringUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        // In step one this is the value initData put in the disabled field; in step two it is the
        // new number the user typed.
        String phone = phoneEdit.getText().toString().trim();
        if (firstStep) {
            ApiClient.getInstance().checkCaptcha(phone, code, new HttpCallback<Object>() {
                @Override
                public void onError(int code, String message, Throwable t) {
                    onRequestFailed();
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    enterNewPhoneStep(msg);
                }
            });
        } else {
            // The third argument is passed as an empty string.
            ApiClient.getInstance().changePhone(code, phone, "", new HttpCallback<Object>() {
                @Override
                public void onError(int code, String message, Throwable t) {
                    onRequestFailed();
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    onChangeSuccess(msg);
                }
            });
        }
    }

    private void sendVerifyCode() {
        // Step one uses CODE_TYPE.USER and step two uses CODE_TYPE.SMS, and both code views
        // receive the same area code and phone fields.
        verifyCodeView.sendCode(firstStep ? CODE_TYPE.USER : CODE_TYPE.SMS, areaCodeView, phoneEdit);
        phoneCodeView.sendCode(firstStep ? CODE_TYPE.USER : CODE_TYPE.SMS, areaCodeView, phoneEdit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    public void onRequestFailed() {
        dismissLoading();
    }

    public void onChangeSuccess(String msg) {
        showToast(msg);
        dismissLoading();
        AppManager.getInstance().removeActivity(ChangePhoneActivity.this);
        finish();
    }

    public void showMessage(String msg) {
        showLoading(msg);
    }

    /**
     * Called when checkCaptcha succeeds; msg is not shown.
     */
    public void enterNewPhoneStep(String msg) {
        firstStep = false;
        // The code views are reset before sendVerifyCode, so the new code type is sent from a
        // fresh state.
        verifyCodeView.reset();
        phoneCodeView.reset();
        sendVerifyCode();
        phoneEdit.setEnabled(true);
        phoneEdit.getText().clear();
        phoneEdit.setHint(R.string.hint_input_new_phone);
        pwdEdit.setText("");
        nextButton.setText(R.string.submit_text);
        // The three views are hidden while their text changes, given new animations from
        // AnimationUtils2, and then shown again.
        phoneLayout.setVisibility(View.INVISIBLE);
        captchaLayout.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        dismissLoading();
        nextButton.setAnimation(AnimationUtils2.createAnimation());
        captchaLayout.setAnimation(AnimationUtils2.createAnimation());
        phoneLayout.setAnimation(AnimationUtils2.createAnimation());
        phoneLayout.setVisibility(View.VISIBLE);
        captchaLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.change_phone));
        phoneEdit.setEnabled(false);
        // Step one pre-fills and locks the field with currentUser.getName(), so the first captcha
        // check sends that value.
        phoneEdit.setText(currentUser.getName());
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) findView(R.id.et_phone);
        pwdEdit = (AutoClearEditText) findView(R.id.et_pwd);
        nextButton = (TextView) findView(R.id.tv_next);
        verifyCodeView = (CodeView) findView(R.id.tv_verify_code);
        phoneLayout = (RelativeLayout) findView(R.id.rl_phone);
        captchaLayout = (RelativeLayout) findView(R.id.re_captcha);
        areaCodeView = (TextView) findView(R.id.tv_phone_area);
        phoneCodeView = (CodeView) findView(R.id.code_phone);
        // The area code view is hidden but still passed to both code views in sendVerifyCode.
        areaCodeView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initView has bound the view; only verifyCodeView
        // is released here.
        if (verifyCodeView != null) {
            verifyCodeView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void initListener() {
        nextButton.setOnClickListener(v -> onNextClicked(v));
        // Codes are requested as soon as the listeners are set, so the first-step code goes out
        // when initListener runs.
        sendVerifyCode();
    }
}
