/*
 * Login screen on BaseLoginAC. It binds the phone and password fields, the agreement checkbox and
 * the buttons, and forwards each click to an inherited action. The checkbox writes
 * agreedToProtocol, and refreshAgreementState copies that field back to the box, so the two stay
 * in step both ways.
 */
package com.dev.lei.car4.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.car4.R;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.base.BaseLoginAC;
import com.dev.lei.view.zidingyiview.AutoClearEditText;

import navigation.AppManager;

public class LoginActivity extends BaseLoginAC {
    private AutoClearEditText phoneEdit;
    private AutoClearEditText pwdEdit;
    private TextView loginButton;
    private TextView protocolText;
    private TextView forgetPwdText;
    private TextView registText;
    private CheckBox agreementCheck;
    private ImageView wxLoginImage;

    private void onAgreementChanged(CompoundButton button, boolean isChecked) {
        this.agreedToProtocol = isChecked;
    }

    private void onLoginClick(View v) {
        // Only the password is passed here; the account is exposed separately through getAccount.
        loginWithPassword(AppUtil.getInputText(pwdEdit));
    }

    private void onWxLoginClick(View v) {
        requestWechatAuth();
    }

    private void onSendCodeClick(View v) {
        // Both account links open the same page with the typed phone. The forgot-password text
        // passes false and the register text passes true.
        String account = AppUtil.getInputText(phoneEdit);
        AppManager.getInstance().openAccountPage(LoginActivity.this, account, false);
    }

    private void onVoiceCodeClick(View v) {
        String account = AppUtil.getInputText(phoneEdit);
        AppManager.getInstance().openAccountPage(LoginActivity.this, account, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getAccount() {
        // Returns the trimmed input, or "" when the editor has no text.
        return phoneEdit.getText() != null ? phoneEdit.getText().toString().trim() : "";
    }

    @Override
    protected boolean isDarkStatusBar() {
        // The dark status bar follows the session's night mode.
        UserSession userSession = UserSession.getInstance();
        return userSession.isNightMode();
    }

    @Override
    protected void initView() {
        super.initView();
        phoneEdit = findView(R.id.et_phone);
        pwdEdit = findView(R.id.et_pwd);
        loginButton = findView(R.id.tv_login);
        protocolText = findView(R.id.tv_protocol);
        forgetPwdText = findView(R.id.tv_forget_pwd);
        registText = findView(R.id.tv_regist);
        agreementCheck = findView(R.id.cb_agreement);
        wxLoginImage = findView(R.id.login_wx);
        agreementCheck.setOnCheckedChangeListener(this::onAgreementChanged);
        setupAgreementText(protocolText);
        loginButton.setOnClickListener(this::onLoginClick);
        wxLoginImage.setOnClickListener(this::onWxLoginClick);
        forgetPwdText.setOnClickListener(this::onSendCodeClick);
        registText.setOnClickListener(this::onVoiceCodeClick);
    }

    @Override
    public void fillAccount(String account) {
        phoneEdit.setText(account);
    }

    @Override
    public void refreshAgreementState() {
        agreementCheck.setChecked(agreedToProtocol);
    }
}
