package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.AreaCodePop;
import com.dev.lei.view.widget.CodeView;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity {

    private String registerType = "1";
    private String registeredAccount;

    private AutoClearEditText accountInput;
    private AutoClearEditText passwordInput;
    private AutoClearEditText confirmPasswordInput;
    private TextView registerButton;


    private CodeView codeMsgView;
    private CodeView codePhoneView;

    private AreaCodePop areaCodePop;
    private TextView countryCodeView;
    private TextView agreementLink;
    private CheckBox agreementCheckBox;

    private void onRegisterClick(View view) {
        submitRegister();
    }

    private void toggleAgreement(View v) {
        agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
    }

    public static void start(String account, String registerType) {
        Activity top = ActivityUtils.getTopActivity();
        Intent intent = new Intent(top, RegisterActivity.class);
        intent.putExtra("key_intent", account);
        intent.putExtra("key_intent_2", registerType);
        ActivityUtils.startActivity(intent);
    }

    private void submitRegister() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        if ("1".equals(registerType)) {
            if (!agreementCheckBox.isChecked()) {
                String tip = "阅读并同意" + getString(R.string.tip1) + getString(R.string.zhuce2) + getString(R.string.add) + getString(R.string.zhuce3);
                tip += "方可进行注册.";
                ToastUtils.showLong(tip);
                return;
            }
        }
        if (!AppUtil.isValidAccount(account)) {
            showToast(getString(R.string.hint_input_account));
            return;
        }
        if (confirmPassword.length() < 4) {
            showToast(getString(R.string.inputcheck));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.hint_input_pwd));
            return;
        }

        if ("1".equals(registerType)) {
            registeredAccount = accountInput.getText().toString().trim();
            DialogHelper.getInstance().showLoading("", true);
            ApiClient.getInstance().registerUser(account, password, confirmPassword, new com.dev.lei.net.HttpCallback<Object>() {
                @Override
                public void onError(int code, String message, Throwable throwable) {
                    dismissLoading();
                    ToastUtils.showShort(message + ":" + code);
                }

                @Override
                public void onSuccess(Object data, String message) {
                    dismissLoading();
                    showToast("注册成功");
                    UserSession.getInstance().getUser().setName(registeredAccount);
                    UserSession.getInstance().setCurrentCar(null);
                    finish();
                }
            });
        } else {
            DialogHelper.getInstance().showLoading("", true);
            ApiClient.getInstance().resetPassword(account, confirmPassword, password, new com.dev.lei.net.HttpCallback<Object>() {
                @Override
                public void onError(int code, String message, Throwable throwable) {
                    showToast(message + ":" + code);
                    dismissLoading();
                }

                @Override
                public void onSuccess(Object data, String message) {
                    showToast(message);
                    dismissLoading();
                    finish();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        if (CarType.isCar17() || CarType.isCar20()) {
            return R.layout.activity_regist17;
        }
        return R.layout.activity_regist;
    }

    @Override
    protected void initData() {
        String account = getIntent().getStringExtra("key_intent");
        accountInput.setText(account);
        if ("2".equals(registerType)) {
            setTitle2(getString(R.string.find_password));
            findView(R.id.tv1).setVisibility(View.GONE);
            findView(R.id.tv2).setVisibility(View.GONE);
            registerButton.setText(R.string.confirm);
        } else {
            setTitle2(getString(R.string.register));
        }
    }

    @Override
    protected void initView() {
        registerType = getIntent().getStringExtra("key_intent_2");
        accountInput = findView(R.id.et_phone);
        confirmPasswordInput = findView(R.id.et_pwd);
        passwordInput = findView(R.id.tv_set_password);
        registerButton = findView(R.id.tv_regist);

        codeMsgView = findView(R.id.code_msg);

        codePhoneView = findView(R.id.code_phone);

        agreementLink = findView(R.id.textView3);
        agreementCheckBox = findView(R.id.cb_agreement);

        agreementLink.setOnClickListener(this::toggleAgreement);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        areaCodePop = null;
        if (codeMsgView != null) {
            codeMsgView.release();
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
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        CODE_TYPE type = "1".equals(registerType) ? CODE_TYPE.SMS : CODE_TYPE.USER;
        codeMsgView.bind(type, countryCodeView, accountInput);

        codePhoneView.bind(type, countryCodeView, accountInput);
        registerButton.setOnClickListener(this::onRegisterClick);
    }
}
