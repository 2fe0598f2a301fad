/*
 * Base activity for the registration and password-reset screens. initView reads the requested mode
 * from the intent; doRegister validates the input, calls the register or reset API behind a
 * loading dialog and closes the screen on success. Both screens report page start and end to Umeng
 * analytics.
 */
package com.dev.lei.app;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseRegisterAC extends BaseActivity {
    /**
     * True for registration, false for password reset; taken from the "key_intent_2" extra, which
     * defaults to registration.
     */
    protected boolean isRegister = true;
    protected String account;
    protected CODE_TYPE codeType;
    protected String pageTitle = "";

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }


    /**
     * Checks run in the order account, code, password, and the first failure shows its hint and
     * stops; the agreement checkbox is checked only in registration mode.
     */
    public void doRegister(String mobile, String mPwd, String code, boolean isChecked) {
        account = mobile;

        if (!AppUtil.isValidAccount(mobile)) {
            showToast(getString(R.string.hint_input_account));
            return;
        }

        // Only the length is checked, so any 4 or more characters pass, for example "12ab".
        if (code.length() < 4) {
            showToast(getString(R.string.inputcheck));
            return;
        }


        if (TextUtils.isEmpty(mPwd)) {
            showToast(getString(R.string.hint_input_pwd));
            return;
        }

        if (isRegister) {
            if (!isChecked) {
                ToastUtils.showLong(R.string.hint_agree_protocol);
                return;
            }
            DialogHelper.getInstance().showLoading("", true);
            ApiClient.getInstance().registerUser(mobile, mPwd, code, new HttpCallback<Object>() {
                @Override
                public void onError(int code, String message, Throwable th) {
                    dismissLoading();
                    ToastUtils.showShort(message + ":" + code);
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    dismissLoading();
                    showToast("注册成功");
                    // After a successful registration the session user's name becomes the new
                    // account and the current car is cleared before the screen closes.
                    UserSession.getInstance().getUser().setName(account);
                    UserSession.getInstance().setCurrentCar(null);
                    finish();
                }
            });
        } else {
            DialogHelper.getInstance().showLoading("", true);
            // The reset call takes mobile, code, password, in a different order from registerUser.
            ApiClient.getInstance().resetPassword(mobile, code, mPwd, new HttpCallback<Object>() {
                @Override
                public void onError(int code, String message, Throwable th) {
                    showToast(message + ":" + code);
                    dismissLoading();
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    showToast(msg);
                    dismissLoading();
                    finish();

                }
            });
        }


    }

    @Override
    protected void initView() {
        isRegister = getIntent().getBooleanExtra("key_intent_2", true);
        // The account extra may be absent, leaving account null until doRegister sets it.
        account = getIntent().getStringExtra("key_intent");
        // Registration asks for an SMS code; password reset uses CODE_TYPE.USER.
        codeType = isRegister ? CODE_TYPE.SMS : CODE_TYPE.USER;
        pageTitle = isRegister ? getString(R.string.register) : getString(R.string.find_password);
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
}
