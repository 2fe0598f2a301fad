/*
 * Screen shared by registration and password reset. It binds the phone, password and code inputs,
 * sets up two CodeView senders tied to the phone field, and on submit hands the three inputs to
 * the inherited doRegister. startRegister launches it from the top activity with the account and
 * the register flag as extras.
 */
package com.dev.lei.car4.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.app.BaseRegisterAC;
import com.dev.lei.car4.R;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.widget.CodeView;
import com.dev.lei.view.zidingyiview.AutoClearEditText;

/**
 * 注册 & 忘记密码 页面
 */
public class RegisterAC extends BaseRegisterAC {
    private TextView registerButton;

    private AutoClearEditText phoneInput;
    private AutoClearEditText passwordInput;
    private AutoClearEditText codeInput;
    private CodeView phoneCodeView;
    private CodeView msgCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();

        phoneInput = (AutoClearEditText) findView(R.id.et_phone);
        passwordInput = (AutoClearEditText) findView(R.id.et_pwd);
        codeInput = (AutoClearEditText) findView(R.id.et_code);
        registerButton = (TextView) findView(R.id.tv_regist);

        msgCodeView = (CodeView) findView(R.id.code_msg);
        phoneCodeView = (CodeView) findView(R.id.code_phone);

        // Uses the inherited account, codeType and pageTitle, read only after super.initView() has
        // run.
        phoneInput.setText(account);
        msgCodeView.setup(codeType, null, phoneInput);
        phoneCodeView.setup(codeType, null, phoneInput);

        setTitle2(pageTitle);

        registerButton.setOnClickListener(v -> onRegisterClick(v));

        // In reset mode the same submit button is relabelled to confirm; its click handler stays
        // the same.
        if (!isRegister) {
            TextView confirmButton = (TextView) findView(R.id.tv_regist);
            confirmButton.setText(com.dev.lei.R.string.confirm);
        }
    }

    private void onRegisterClick(View v) {

        String phone = AppUtil.getInputText(phoneInput);
        String password = AppUtil.getInputText(passwordInput);
        String code = AppUtil.getInputText(codeInput);
        // Inputs are passed as read, with no checks here; the last argument is always true.
        doRegister(phone, password, code, true);
    }

    public static void startRegister(String account, boolean isRegister) {
        Activity topActivity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(topActivity, RegisterAC.class);
        // The account and the register flag travel under these two keys.
        intent.putExtra("key_intent", account);
        intent.putExtra("key_intent_2", isRegister);
        ActivityUtils.startActivity(intent);
    }
}
