/*
 * Drives the login screen: password login, WeChat login through the UMeng share SDK, and the
 * phone-binding and captcha dialogs that follow certain server answers. Each path checks the
 * agreement flag first and sends its request through ApiClient. Successful LoginBean lists all go
 * to handleLoginResult, which saves the session and then either leaves for the main screen or
 * opens a bind dialog. Subclasses supply the account field through getAccount and fillAccount, and
 * redraw the agreement checkbox in refreshAgreementState, which toggleAgreement calls after
 * flipping agreedToProtocol. UserSession is the shared state: its login flag is cleared while a
 * bind dialog is pending and set again on skip.
 */
package com.dev.lei.view.base;

import android.app.AlertDialog;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.mode.bean.LoginBean;
import com.dev.lei.mode.bean.User;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.HttpCode;
import com.dev.lei.operate.LanguageManager;
import com.dev.lei.services.AppLockState;
import com.dev.lei.util.ClickControl;
import com.dev.lei.utils.DeviceUuidFactory;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.BaseActivity;
import com.dev.lei.view.ui.HtmlActivity;
import com.dev.lei.view.widget.VerifyPasswordDialog;
import com.dev.lei.update.UpdateChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import navigation.AppManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页面基类
 * 子类需要实现：getAccount()、fillAccount()、refreshAgreementState()
 */
public abstract class BaseLoginAC extends BaseActivity {
    //登录协议是否选中
    protected boolean agreedToProtocol = false;

    /**
     * 微信登录
     */
    protected void requestWechatAuth() {
        // 未选中登录协议，弹窗提示
        if (!agreedToProtocol) {
            ToastUtils.showLong(getString(R.string.hint_agree_protocol));
            return;
        }
        // Loading is switched on only later, in loginByWechatInfo, so on error or cancel
        // toggleLoading(false) just makes sure the indicator is hidden. onComplete passes on the
        // SDK profile map, whose openid, unionid, iconurl and name keys are read later.
        UMShareAPI.get(this).getPlatformInfo(BaseLoginAC.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                loginByWechatInfo(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                toggleLoading(false);
                ToastUtils.showLong("Error:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                toggleLoading(false);
            }
        });
    }
    /**
     * 使用微信信息登录
     *
     * @param map 微信信息
     */
    private void loginByWechatInfo(Map<String, String> map) {
        // Builds the device and WeChat identity form. appVersion joins the version name and code,
        // so version name 2.1.0 with code 35 gives 2.1.0.35.
        toggleLoading(true);
        HashMap<String, String> data = new HashMap<>();
        data.put("appId", AppConfig.getAppId());
        data.put("appVersion", AppUtils.getAppVersionName() + "." + AppUtils.getAppVersionCode());
        data.put("osType", "1");
        data.put("osVersion", Build.VERSION.SDK_INT + "");
        data.put("phoneModel", Build.MODEL);
        data.put("phoneSerialNo", new DeviceUuidFactory(this).getUuid() + "");
        data.put("openId", map.get("openid"));
        data.put("unionId", map.get("unionid"));
        data.put("wxAppId", AppConfig.getWxId());
        // The callback captures data, so on the bind path below the same map is reused, already
        // holding the device fields, openId and unionId.
        ApiClient.getInstance().wxLogin(data, new HttpCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> result, String message) {
                toggleLoading(false);
                handleLoginResult(result);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                toggleLoading(false);
                // Only server code 103012 leads to the bind-and-login dialog, with the WeChat
                // avatar and nickname added to the map. Any other failure shows the error text
                // with the code appended.
                if (code == 103012) {
                    data.put("avatar", map.get("iconurl"));
                    data.put("nickname", map.get("name"));
                    showBindAndLoginDialog(data);
                } else {
                    ToastUtils.showLong(error + code);
                }
            }
        });
    }

    /**
     * 获取当前登录账号（由子类实现，提供对应输入框的内容）
     */
    public abstract String getAccount();

    /**
     * 填充账号到输入框（由子类实现）
     */
    public abstract void fillAccount(String account);

    /**
     * 刷新“已同意协议”相关UI（由子类实现）
     */
    public abstract void refreshAgreementState();

    /**
     * 设置用户协议文字（需要点击超链接才⽣效，需要实现 setMovementMethod）
     */
    protected void setupAgreementText(TextView tv) {
        // Any tap on the TextView toggles the agreement, except when the tap leaves a selection.
        // LinkMovementMethod sets a selection on a touched link, so only the span's onClick runs
        // in that case.
        tv.setOnClickListener(v -> {
            // 点击的是超链接时不切换协议状态
            if (tv.hasSelection()) return;
            toggleAgreement(v);
        });
        tv.setSelected(true);

        String tip1 = getResources().getString(R.string.tip1);
        String tip5 = getResources().getString(R.string.tip5);
        String add = getResources().getString(R.string.add);
        String privacy = getResources().getString(R.string.zhuce3);//隐私政策
        String tip6 = getResources().getString(R.string.tip6);
        // The sentence is joined from five string resources. tip5 becomes the user-agreement link
        // and privacy becomes the privacy-policy link.
        String tip = tip1 + tip5 + add + privacy + tip6;

        SpannableString strSpan = new SpannableString(tip);
        //创建⼀个 ClickableSpan 对象
        ClickableSpan click_span = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); //下划线
            }

            @Override
            public void onClick(@androidx.annotation.NonNull View widget) {
                HtmlActivity.startFromTopActivity(getResources().getString(R.string.title_yszc), AppConfig.getPrivacyUrl());
            }
        };
        ClickableSpan click_span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); //下划线
            }

            @Override
            public void onClick(@androidx.annotation.NonNull View widget) {
                HtmlActivity.startFromTopActivity(getResources().getString(R.string.title_syxy), AppConfig.getUserUrl());
            }
        };
        // Span bounds come from indexOf on the joined text, which finds the first occurrence. For
        // example, with tip1 of 6 characters, tip5 of 4, add of 1 and privacy of 4, the privacy
        // span covers 11 to 15, unless that text already appears earlier.
        int index = tip.indexOf(privacy);
        int len = privacy.length();
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.login_agreement_color, null));

        strSpan.setSpan(click_span, index, len + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //给⾼亮⽂字部分添加点击事件
        strSpan.setSpan(span, index, len + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // tip5 starts right after tip1, so in the example above this span covers 6 to 10.
        int index1 = tip.indexOf(tip5);
        int len1 = tip5.length();
        strSpan.setSpan(click_span1, index1, len1 + index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //给⾼亮⽂字部分添加点击事件
        strSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_agreement_color, null)), index1, len1 + index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan taps are dispatched only when LinkMovementMethod is installed on the
        // TextView.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(strSpan);
    }

    private void toggleAgreement(View v) {
        // Flips the flag on every tap that is not on a link; the subclass then redraws the
        // checkbox from it.
        agreedToProtocol = !agreedToProtocol;
        refreshAgreementState();
    }

    /**
     * 账号密码登录
     */
    protected void loginWithPassword(String password) {
        // 未选中登录协议，弹窗提示
        if (!agreedToProtocol) {
            ToastUtils.showLong(getString(R.string.hint_agree_protocol));
            return;
        }
        BaseMainApplication.debugMode = false;
        String account = getAccount();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.hint_input_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.hint_input_password));
            return;
        }
        // The fast-click guard comes after the field checks, so empty-field toasts are not
        // affected by it. When ClickControl.isFastClick reports a fast click, no request is sent.
        if (ClickControl.isFastClick()) return;
        // The typed account is stored before the request. On this path, saveLoginUser compares
        // against it and sees an account switch only when the server returns a different mobile.
        UserSession.getInstance().getUser().setName(account);
        toggleLoading(true);
        ApiClient.getInstance().login(account, password, this, new HttpCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> result, String message) {
                toggleLoading(false);
                handleLoginResult(result);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                toggleLoading(false);
                handleLoginError(code, error, password);
            }
        });
    }

    public void handleLoginError(int code, String error, String password) {
        // HttpCode.CODE_NO_TOAST leads to the captcha prompt, which keeps the password so it can
        // log in again after verification. Any other code is shown in an alert with the server's
        // message.
        if (code == HttpCode.CODE_NO_TOAST) {
            showBindPrompt(password);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert)
                    .setMessage(error)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create().show();
        }
    }

    public void handleLoginResult(List<LoginBean> result) {
        // Assumes a non-empty list and reads only its first entry. actionType 0 goes to the main
        // screen, 1 asks to bind a phone and 2 asks to change phone and password. Any other value
        // leaves the user on this screen with the session already saved.
        LoginBean loginBean = result.get(0);
        saveLoginUser(result.get(0));
        // terLogin is reset on every login result and set to true only by skipBinding.
        UserSession.getInstance().setTerLogin(false);
        if (loginBean.getActionType() == 0) {
            finishToMain();
        } else if (loginBean.getActionType() == 1) {
            showBindDialog(false);
        } else if (loginBean.getActionType() == 2) {
            showBindDialog(true);
        }
    }

    /**
     * 保存登录用户信息
     */
    private void saveLoginUser(LoginBean loginBean) {
        User user = UserSession.getInstance().getUser();
        String name = user.getName();
        String account = getAccount();
        // The saved account is the server's mobile when it is non-empty, and the input field
        // otherwise.
        if (!StringUtils.isEmpty(loginBean.getMobile())) account = loginBean.getMobile();
        // 切换账号，刷新用户信息
        if (!account.equals(name)) {
            UserSession.getInstance().setCurrentCar(null);
        }
        user.setName(account);
        user.setLogin(true);
        user.setAccess_token(loginBean.getAccess_token());
        user.setToken_type(loginBean.getToken_type());
        user.setActionType(loginBean.getActionType());
        UserSession.getInstance().saveUser();
    }

    /**
     * actionType == 1, 绑定手机号 actionType == 2, 修改手机号
     */
    private void showBindDialog(boolean isChangePassword) {
        // The session stays logged out while this dialog is open, and only skipBinding sets it
        // back. The dialog cannot be cancelled, so the user must either submit or skip.
        UserSession.getInstance().setLogin(false);
        VerifyPasswordDialog dialog = new VerifyPasswordDialog(this);
        dialog.setCancelable(false);
        // isChangePassword is true for actionType 2 and shows the new-password field. Input is
        // numeric and capped at 11 characters.
        dialog.setTitleText(getString(R.string.title_hint))
                .setHintMessage(isChangePassword ? getString(R.string.hint_change_phone_and_password) : getString(R.string.hint_bind_phone))
                .setHints(getString(R.string.hint_input_phone2), getString(R.string.inputcheck))
                .setInputTypeValue(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(11)
                .setPasswordField(isChangePassword, R.string.hint_input_new_password)
                .setVerifyCodeVisible(true)
                .setCancelButton(R.string.skip, this::skipBinding)
                .setConfirmListener(v -> submitBindPhone(dialog, isChangePassword, v))
                .show();
    }

    private void skipBinding(View v) {
        // 跳过绑定
        UserSession.getInstance().setLogin(true);
        UserSession.getInstance().setTerLogin(true);
        finishToMain();
    }

    private void submitBindPhone(VerifyPasswordDialog dialog, boolean isChangePassword, View v) {
        String phone = dialog.getInput();
        // Checks run in order: phone format, then password, then captcha. Each failure shows a
        // toast and keeps the dialog open. The 6-character minimum applies only when changing the
        // password, so "12345" is rejected there but ignored for a plain bind.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort(R.string.hint_input_phone2);
            return;
        }

        String password = dialog.getPassword();
        if (isChangePassword && (StringUtils.isEmpty(password) || password.length() < 6)) {
            ToastUtils.showShort(R.string.hint_password_verify);
            return;
        }

        String captcha = dialog.getVerifyCode();
        if (StringUtils.isEmpty(captcha)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }

        // Both branches do the same on success: submit the captcha in the background, put the new
        // phone into the account field and session name, clear the selected car and close the
        // dialog. The user stays on the login screen. Errors only show a toast and keep the dialog
        // open.
        if (isChangePassword) {
            ApiClient.getInstance().changePhoneAndPassword(captcha, phone, password, new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object result, String message) {
                    registerSilently(phone, captcha);
                    fillAccount(phone);
                    UserSession.getInstance().getUser().setName(phone);
                    UserSession.getInstance().setCurrentCar(null);
                    ToastUtils.showShort(message);
                    dialog.dismiss();
                }
                @Override
                public void onError(int code, String error, Throwable t) {
                    ToastUtils.showShort(error);
                }
            });
            return;
        }
        ApiClient.getInstance().changePhone(captcha, phone, password, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object result, String message) {
                registerSilently(phone, captcha);
                fillAccount(phone);
                UserSession.getInstance().getUser().setName(phone);
                UserSession.getInstance().setCurrentCar(null);
                ToastUtils.showShort(message);
                dialog.dismiss();
            }
            @Override
            public void onError(int code, String error, Throwable t) {
                ToastUtils.showShort(error);
            }
        });
    }
    /**
     * 后台静默提交，不处理结果
     */
    private void registerSilently(String phone, String captcha) {
        // Sends the captcha verification form with the smsId read from SPUtils under
        // key_last_sms_id. Both callbacks are empty, so the outcome has no effect on the bind
        // flow.
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", phone);
        data.put("appId", AppConfig.getAppId());
        data.put("version", AppUtils.getAppVersionName());
        data.put("osType", "1");
        data.put("osVersion", Build.VERSION.SDK_INT + "");
        data.put("modelNo", Build.MODEL);
        data.put("serialNo", new DeviceUuidFactory(this).getUuid() + "");
        data.put("captcha", captcha);
        data.put("smsId", SPUtils.getInstance().getString("key_last_sms_id"));
        ApiClient.getInstance().verifyCaptcha(data, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object t, String message) {
            }

            @Override
            public void onError(int code, String error, Throwable t) {
            }
        });
    }

    // 跳转主界面
    private void finishToMain() {
        // Reached on actionType 0 and on skip. The timestamp is stored before any activity closes,
        // and finish() then closes this screen as well.
        AppLockState.setLastTime(System.currentTimeMillis()); // 记录当前时间
        AppManager.getInstance().finishAllActivities(this); // 清除所有Activity
        finish();
    }
    /**
     * 登录返回 103010 时弹窗验证，验证通过后自动登录
     */
    private void showBindPrompt(String password) {
        // The login flag is cleared first, even when the activity is finishing. A dialog cannot be
        // attached to a finishing or destroyed activity's window, so the method returns in that
        // case.
        UserSession.getInstance().setLogin(false);
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The account is captured now and passed to sendCaptcha as the mobile. The linked input
        // can also dial a number through dialPhone.
        String account = getAccount();
        VerifyPasswordDialog dialog = new VerifyPasswordDialog(this);
        dialog.setupLinkedInput(account, this::dialPhone)
                .setConfirmListener(v -> sendCaptcha(dialog, account, password, v))
                .show();
    }

    void dialPhone(String phone) {
        PhoneUtils.dial(phone);
    }

    private void sendCaptcha(VerifyPasswordDialog builder, String phone, String password, View v) {
        // Only the captcha is checked locally. The form matches registerSilently's, but takes
        // smsId from UserSession.getLastSmsId.
        String captcha = builder.getVerifyCode();
        if (StringUtils.isEmpty(captcha)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("appId", AppConfig.getAppId());
        map.put("version", AppUtils.getAppVersionName());
        map.put("osType", "1");
        map.put("osVersion", Build.VERSION.SDK_INT + "");
        map.put("modelNo", Build.MODEL);
        map.put("serialNo", new DeviceUuidFactory(this).getUuid() + "");
        map.put("captcha", captcha); // 验证码
        map.put("smsId", UserSession.getInstance().getLastSmsId()); // 验证码ID

        ApiClient.getInstance().verifyCaptcha(map, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object t, String message) {
                // On success the password login reruns from the start, so the agreement,
                // empty-field and fast-click checks apply again and getAccount is read again.
                builder.dismiss();
                // 开始登录
                loginWithPassword(password);
            }
            @Override
            public void onError(int code, String error, Throwable t) {
                // The dialog closes either way. A failure shows the server's error, and a new
                // attempt has to start from the login button.
                builder.dismiss();
                new AlertDialog.Builder(BaseLoginAC.this)
                        .setTitle(R.string.alert)
                        .setMessage(error)//使用接口返回的错误
                        .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            }
        });
    }

    /**
     * 微信登录未绑定时，弹窗绑定手机号并登录
     */
    private void showBindAndLoginDialog(HashMap<String, String> data) {
        // The WeChat form from loginByWechatInfo is passed through and completed by
        // submitBindAccount.
        VerifyPasswordDialog builder = new VerifyPasswordDialog(this);
        builder.setupBindMobile();
        builder.setConfirmText(getString(R.string.bind_and_login));
        builder.setConfirmListener(v -> submitBindAccount(builder, data, v));
        builder.show();
    }

    private void submitBindAccount(VerifyPasswordDialog builder, HashMap data, View v) {
        // Only the captcha is checked here. mobile, captcha and smsId are put into the shared map,
        // replacing earlier values on a retry, and success goes through handleLoginResult like the
        // other logins.
        String phone = builder.getInput();
        String captcha = builder.getVerifyCode();
        if (StringUtils.isEmpty(captcha)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }
        data.put("mobile", phone);
        data.put("captcha", captcha);
        data.put("smsId", UserSession.getInstance().getLastSmsId());
        toggleLoading(true);
        ApiClient.getInstance().wxBindLogin(data, new HttpCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> result, String message) {
                toggleLoading(false);
                handleLoginResult(result);
            }

            @Override
            public void onError(int code, String error, Throwable e) {
                toggleLoading(false);
                ToastUtils.showLong(error + code);
            }
        });
    }

    @Override
    protected void initListener() {
        // 子类可按需重写并添加额外监听
    }

    @Override
    protected void initData() {
        // Prefills the account field with the name stored in the session, which is the last saved
        // login.
        User user = UserSession.getInstance().getUser();
        if (user != null) {
            fillAccount(user.getName());
        }
    }

    @Override
    protected void showLoginDisabledDialog(String event) {
    }

    @Override
    protected void initView() {

        // Runs the update check each time the login view is set up.
        UpdateChecker.checkUpdate(false, true);
    }

    //----------------------------------------------------------------------
    // 按键处理
    //----------------------------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on this screen exits the app through UserSession and consumes the key, so the
        // activity's default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserSession.getInstance().exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //----------------------------------------------------------------------
    // 生命周期
    //----------------------------------------------------------------------

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause are reported to the UMeng analytics SDK, pairing with the start and
        // resume calls in onResume.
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
    protected void onStop() {
        super.onStop();
        // Closes any language dialog whenever this screen stops.
        LanguageManager.getInstance().dismissDialog();
    }
}
