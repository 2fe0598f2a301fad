/*
 * Lets the signed-in user change their password through two chained network calls.
 * submitPasswordChange reads the three trimmed fields and stops with a short toast at the first
 * check that fails. Only when both new entries match does it show the loading state, verify the
 * old password, and then submit the new one from that success callback. Every callback path clears
 * the loading state, and only the final success shows the server message and closes the screen.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarUtils;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;

import navigation.AppManager;

public class ChangePasswordActivity extends BaseActivity {
    TitleBar title_bar;
    private TextView confirmButton;
    AutoClearEditText oldPwdEdit;
    AutoClearEditText newPwdEdit;
    AutoClearEditText confirmPwdEdit;

    private void onConfirmClicked(View view) {
        submitPasswordChange();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xiu_gai_mi_ma;
    }

    /**
     * The checks run in a fixed order: an empty old password, then either new field empty, then a
     * mismatch. For example, old "a", new "b" and confirm "c" pass the first two checks, fail
     * equals, and fall through to the mismatch toast at the end.
     */
    void submitPasswordChange() {
        String oldPwd = CarUtils.getTextTrimmed(oldPwdEdit);
        String newPwd = CarUtils.getTextTrimmed(newPwdEdit);
        String confirmPwd = CarUtils.getTextTrimmed(confirmPwdEdit);
        if (StringUtils.isEmpty(oldPwd)) {
            ToastUtils.showShort(R.string.hint_input_pwd);
            return;
        }
        if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(confirmPwd)) {
            ToastUtils.showShort(R.string.hint_input_password2);
            return;
        }
        if (newPwd.equals(confirmPwd)) {
            toggleLoading(true);
            // Verify the old password first, then submit the new one
            ApiClient.getInstance().verifyPassword(oldPwd, new HttpCallback<Object>() {
                @Override
                public void onError(int code, String message, Throwable t) {
                    // A failed verification only clears the loading state, so the user stays on
                    // the screen with the fields as typed.
                    toggleLoading(false);
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    // The update is nested inside the verify success callback, so a failed
                    // verification never sends the new password.
                    ApiClient.getInstance().updatePassword(newPwd, new HttpCallback<Object>() {
                        @Override
                        public void onError(int code, String message, Throwable t) {
                            toggleLoading(false);
                        }

                        @Override
                        public void onSuccess(Object data, String msg) {
                            toggleLoading(false);
                            ToastUtils.showLong(msg);
                            // The screen closes only after the update succeeds, and it is dropped
                            // from AppManager before finish is called.
                            AppManager.getInstance().removeActivity(ChangePasswordActivity.this);
                            finish();
                        }
                    });
                }
            });
            // This return skips the mismatch toast below, so that toast is reached only when the
            // two new entries differ.
            return;
        }
        ToastUtils.showShort(R.string.hint_password_error_twice);
    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.change_password));
    }

    @Override
    protected void initView() {
        oldPwdEdit = (AutoClearEditText) findView(R.id.et_old);
        newPwdEdit = (AutoClearEditText) findView(R.id.et_new);
        confirmPwdEdit = (AutoClearEditText) findView(R.id.et_new2);
        confirmButton = (TextView) findView(R.id.tv_confirm);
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
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
    }
}
