/*
 * Drives the sign-in screen for phone-and-password and WeChat login. initView finds the views and
 * applies layout tweaks per vehicle type. initData restores the saved account name and agreement
 * state and may submit a login at once, and initListener wires the buttons. Password login, WeChat
 * login and WeChat-plus-phone login all end in handleLoginResult on success, which stores the
 * token via saveLoginState and then either goes home or opens a dialog to bind or reset the phone
 * number. The agreed flag gates both password and WeChat login, and password-login errors go
 * through handleLoginError, whose captcha dialog retries attemptLogin.
 */
package com.dev.lei.view.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.app.MainApplication;
import com.dev.lei.stats.StatsReporter;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.LoginBean;
import com.dev.lei.mode.bean.ShopUrlBean;
import com.dev.lei.mode.bean.User;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.HttpCode;
import com.dev.lei.operate.AppInitializer;
import com.dev.lei.operate.HomeNavigator;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.DeviceUuidFactory;
import com.dev.lei.view.widget.VerifyPasswordDialog;
import com.dev.lei.view.zidingyiview.AutoClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    AutoClearEditText phoneInput;

    AutoClearEditText passwordInput;

    CheckBox agreementCheck;

    ImageView logoImage;

    TextView logoText;

    TextView phoneErrorText;

    View errorLine;
    private ImageView wxLoginButton;
    private View loginButton;
    private View forgetPwdButton;
    private View registerButton;
    /**
     * Mirrors the agreement checkbox. attemptLogin and startWeChatAuth refuse to proceed while it
     * is false, and onAgreementChecked keeps it and the stored preference in step.
     */
    private boolean agreed = false;

    @Override
    protected int getLayoutId() {
        // The checks are ordered, so a build matching several types gets the first layout in the
        // chain: car17, then car20, then car13, otherwise the default layout.
        if (CarType.isCar17()) {
            return R.layout.activity_login_layout_car17;
        } else if (CarType.isCar20()) {
            return R.layout.activity_login_layout_car20;
        } else if (CarType.isCar13()) {
            return R.layout.activity_login_car13;
        } else {
            return R.layout.activity_login_layout;
        }
    }

    void dialPhone(String phone) {
        PhoneUtils.dial(phone);
    }

    /**
     * Opens the non-cancelable dialog used after login when actionType asks for phone binding
     * (showNewPassword false) or for a new phone and password (true); the hint text and the
     * password field follow that flag. Auto-login is switched off first. Skip goes straight to
     * enterHome, while Confirm is validated in handleAccountDialogConfirm.
     */
    private void showAccountDialog(boolean showNewPassword) {
        AppPrefs.getInstance().setCanAutoLogin(false);
        VerifyPasswordDialog dialog = new VerifyPasswordDialog(this);
        dialog.setCancelable(false);
        dialog.setTitleText(getString(R.string.title_hint)).setHintMessage(getString(showNewPassword ? R.string.hint_change_phone_and_password : R.string.hint_bind_phone))
                .setHints(getString(R.string.hint_input_phone2), getString(R.string.inputcheck)).setInputTypeValue(InputType.TYPE_CLASS_NUMBER).setMaxLength(11).setPasswordField(showNewPassword, R.string.hint_input_new_password)
                .setVerifyCodeVisible(true).setCancelButton(R.string.skip, view -> onBindSkipClick(view))
                .setConfirmListener(view -> handleAccountDialogConfirm(dialog, showNewPassword, view)).show();
    }



    @Override
    protected void initData() {
        phoneInput.setText(currentUser.getName());
        agreementCheck.setChecked(AppPrefs.getInstance().isAgreementAccepted());
        // Copied by hand because the change listener is attached only afterwards, so restoring the
        // checkbox above does not reach onAgreementChecked.
        this.agreed = agreementCheck.isChecked();
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        agreementCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementChecked(buttonView, isChecked));
        // When auto-login is allowed, the login is submitted with whatever the fields hold now and
        // the logo adjustment is skipped; attemptLogin still stops early if the agreement or
        // either field is missing.
        if (currentUser.isCanAutoLogin()) {
            attemptLogin();
        } else {
            adjustLogoForCarType();
        }
        phoneInput.setOnEditorActionListener((v, actionId, event) -> onPhoneEditorAction(v, actionId, event));
        passwordInput.setOnEditorActionListener((v, actionId, event) -> onPasswordEditorAction(v, actionId, event));
        // Clearing the phone field with its clear button also empties the password, so both fields
        // are emptied together.
        phoneInput.setOnClearButtonListener(v -> clearPassword(v));
    }

    /**
     * Hides the logo image and text for car17 and car20. For car14 it sets the height in the
     * image's layout params to the w80 dimension and applies that same params object to the logo
     * text.
     */
    private void adjustLogoForCarType() {
        if (CarType.isCar17() || CarType.isCar20()) {
            logoImage.setVisibility(View.GONE);
            logoText.setVisibility(View.GONE);
        }
        if (CarType.isCar14()) {
            ViewGroup.LayoutParams layoutParams = logoImage.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.w80);
            logoText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reached from handleLoginError on HttpCode.CODE_NO_TOAST, inside a network callback, so it
     * checks that the activity is still alive before showing a dialog. The phone is read when the
     * dialog opens, not on confirm, and Confirm hands it to submitCaptchaAndLogin.
     */
    private void showCustomerServiceDialog() {
        AppPrefs.getInstance().setCanAutoLogin(false);
        if (!isFinishing() && !isDestroyed()) {
            String phone = getPhoneInput();
            VerifyPasswordDialog dialog = new VerifyPasswordDialog(this);
            dialog.setupLinkedInput(phone, this::dialPhone).setConfirmListener(view -> submitCaptchaAndLogin(dialog, phone, view)).show();
        }
    }








    @Override
    protected void initView() {
        // Binds every field that initData and initListener dereference.
        phoneInput = (AutoClearEditText) findView(R.id.et_phone);
        passwordInput = (AutoClearEditText) findView(R.id.et_code);
        agreementCheck = (CheckBox) findView(R.id.cb_agreement);
        logoImage = (ImageView) findView(R.id.iv_login_logo);
        logoText = (TextView) findView(R.id.tv_login_logo);
        phoneErrorText = (TextView) findView(R.id.tv_phone_error);
        errorLine = findView(R.id.v_line_error);
        wxLoginButton = (ImageView) findView(R.id.login_wx);
        loginButton = findView(R.id.tv_login);
        forgetPwdButton = findView(R.id.tv_forget_pwd);
        registerButton = findView(R.id.tv_regist);
        // car17 plays its background GIF once with an empty completion callback and slides the
        // form in; the other types get the optional language switch instead.
        if (CarType.isCar17()) {
            ImageView ivCarBg = (ImageView) findView(R.id.iv_car17_bg);
            GlideUtil.loadGifOnce(this, R.drawable.car17_bg, ivCarBg, () -> {
            });
            View v = findView(R.id.ll_login_content);
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.car17_form_bottom));
        } else {
            TextView textView = (TextView) findView(R.id.tv_language);
            View line = findView(R.id.v_line_language);
            // The language view may be absent from a layout, so it is null-checked. It becomes
            // visible only for multi-language builds, and choosing a language passes an empty
            // callback.
            if (textView != null) {
                textView.setOnClickListener(view -> AppInitializer.getInstance().showLanguageDialog(view2 -> {
                }));
                if (AppConfig.isMultiLanguage()) {
                    textView.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        }
        if (CarType.isCar19()) {
            ImageView imageView = (ImageView) findView(R.id.iv_login_logo);
            // The cast requires the logo's parent in the car19 layout to be a LinearLayout,
            // otherwise it throws ClassCastException; the top margin becomes the h300 dimension.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.h300);
            imageView.setLayoutParams(layoutParams);
        }

        if (CarType.isCar21() || CarType.isCar26()) {
            View imageView = findView(R.id.iv_login_logo);
            // INVISIBLE rather than GONE keeps the logo's space, so the rest of the form does not
            // move up.
            imageView.setVisibility(View.INVISIBLE);
        }
        if (CarType.isCar24()) {
            TextView btnLogin = (TextView) findView(R.id.tv_login);
            btnLogin.setBackgroundResource(R.drawable.selector_orange_btn24);
        }

        setupAgreementText();
        StatsReporter.report(false, true);
    }

    @Override
    protected void initListener() {
        wxLoginButton.setOnClickListener(v -> onWeChatClick(v));
        loginButton.setOnClickListener(v -> onLoginClick(v));
        registerButton.setOnClickListener(v -> onRegisterClick(v));
        forgetPwdButton.setOnClickListener(v -> onForgetPasswordClick(v));
    }

    /**
     * Shown when WeChat login returns the registration error code. params already carries the
     * WeChat identity plus avatar and nickname from loginWithWeChat, and confirmBindDialog adds
     * the phone and captcha before calling wxBindLogin.
     */
    private void showBindDialog(HashMap<String, String> params) {
        VerifyPasswordDialog dialog = new VerifyPasswordDialog(this);
        dialog.setupBindMobile();
        dialog.setConfirmText(getString(R.string.bind_and_login));
        dialog.setConfirmListener(view -> confirmBindDialog(dialog, params, view));
        dialog.show();
    }

    /**
     * Called after a successful phone change. It sends the same device description and captcha
     * fields as submitCaptchaAndLogin to verifyCaptcha. Both callbacks are empty, so nothing in
     * the dialog flow waits on the result.
     */
    private void submitPhoneBinding(String phone, String code) {
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("appId", AppConfig.getAppId());
        param.put("version", "5.6.3");
        param.put("osType", "1");
        param.put("osVersion", "" + Build.VERSION.SDK_INT);
        param.put("modelNo", Build.MODEL);
        param.put("serialNo", "" + new DeviceUuidFactory(this).getUuid());
        param.put("captcha", code);
        param.put("smsId", SPUtils.getInstance().getString("key_last_sms_id"));
        ApiClient.getInstance().verifyCaptcha(param, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
            }

            @Override
            public void onError(int code, String msg, Throwable ex) {
            }
        });
    }

    /**
     * 登录
     */
    private void loginWithWeChat(final Map<String, String> info) {
        // Takes the profile map from UMeng's WeChat callback: openid and unionid identify the
        // WeChat user, and the device fields describe this phone. The map is final because the
        // error callback extends it and hands it on.
        toggleLoading(true);
        final HashMap<String, String> params = new HashMap<>();
        params.put("appId", AppConfig.getAppId());
        params.put("appVersion", "5.6.3.7260");
        params.put("osType", "1");
        params.put("osVersion", "" + Build.VERSION.SDK_INT);
        params.put("phoneModel", Build.MODEL);
        params.put("phoneSerialNo", "" + new DeviceUuidFactory(this).getUuid());
        params.put("openId", info.get("openid"));
        params.put("unionId", info.get("unionid"));
        params.put("wxAppId", AppConfig.getWxAppId());
        ApiClient.getInstance().wxLogin(params, new HttpCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> result, String msg) {
                toggleLoading(false);
                handleLoginResult(result);
            }

            @Override
            public void onError(int code, String msg, Throwable ex) {
                toggleLoading(false);
                // On this code the same map gains the WeChat avatar and nickname and moves on to
                // the binding dialog. Any other code shows the message with the code appended,
                // e.g. "Timeout" and 500 give "Timeout500".
                if (code == 103012) {//注册
                    params.put("avatar", info.get("iconurl"));
                    params.put("nickname", info.get("name"));
                    showBindDialog(params);
                } else {
                    ToastUtils.showLong(msg + code);
                }
            }
        });
    }

    private String getPhoneInput() {
        // Returns the trimmed text, or "" when getText() is null, so callers can use equals and
        // isEmpty without null checks.
        return phoneInput.getText() == null ? "" : phoneInput.getText().toString().trim();
    }

    private void attemptLogin() {
        // Checks run in order: agreement flag, non-empty account, non-empty password, checkbox,
        // then the fast-click guard. The first failure shows its hint and returns, so only one
        // problem is reported per tap.
        if (!agreed) {
            ToastUtils.showLong(getString(R.string.hint_agree_protocol));
            return;
        }
        // Cleared before validation, so even an attempt that stops on a hint has reset it.
        MainApplication.isInitialized = false;
        String username = getPhoneInput();
        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.hint_input_account));
            return;
        }
        String password = passwordInput.getText() == null ? "" : passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.hint_input_password));
            return;
        }
        // Repeats the agreed test against the checkbox itself, with a different hint.
        if (!agreementCheck.isChecked()) {
            showToast(getString(R.string.hint_confirm_agreement));
            return;
        }
        // Placed after validation, so hints still appear on rapid taps and only the network
        // request is throttled.
        if (ClickControl.isFastClick()) {
            return;
        }
        // The AppPrefs user's name is updated before the request is sent, whatever its outcome.
        AppPrefs.getInstance().getUser().setName(username);
        toggleLoading(true);
        ApiClient.getInstance().login(username, password, this, new HttpCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> result, String msg) {
                toggleLoading(false);
                handleLoginResult(result);
            }

            @Override
            public void onError(int code, String msg, Throwable ex) {
                toggleLoading(false);
                handleLoginError(code, msg);
            }
        });
    }

    private void enterHome() {
        // Car19 builds need the shop URL before the home screen, so it is fetched first and the
        // first list entry is stored; the list must not be empty. The URL is saved even if the
        // activity has finished meanwhile, but navigation is then skipped. Other types navigate at
        // once.
        if (CarType.isCar19()) {
            toggleLoading(true);
            ApiClient.getInstance().getShopUrl(new HttpCallback<List<ShopUrlBean>>() {
                @Override
                public void onSuccess(List<ShopUrlBean> shopUrlBeans, String message) {
                    AppPrefs.getInstance().setShopUrl(shopUrlBeans.get(0).getShopUrl());
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    toggleLoading(false);
                    HomeNavigator.navigate(LoginActivity.this, false);
                }

                @Override
                public void onError(int code, String msg, Throwable ex) {
                    toggleLoading(false);
                    MessageHelper.getInstance().showMessage(msg + code);
                }
            });
        } else {
            HomeNavigator.navigate(LoginActivity.this, false);
        }
    }

    private void setupAgreementText() {
        // Builds one string from five resources (tip, agreement title, connector, privacy title,
        // closing text) and makes the two titles coloured and clickable. Spans are placed with
        // indexOf, so each title is marked at its first occurrence in the whole string; e.g. with
        // a 10-character tip and a 6-character agreement title, the agreement span covers 10 to
        // 16.
        final TextView agreementText = (TextView) findView(R.id.tv_protocol);
        // Tapping the surrounding text toggles the checkbox, the same as tapping the box.
        agreementText.setOnClickListener(v -> {
            // 点击的是超链接时不切换协议状态
            if (agreementText.hasSelection()) return;
            onAgreementTextClick(v);
        });
        agreementText.setSelected(true);
        String tip = getResources().getString(R.string.tip1);
        String agreement = getResources().getString(R.string.tip5);
        String connector = getResources().getString(R.string.add);
        String privacy = getResources().getString(R.string.zhuce3);
        String tip2 = getResources().getString(R.string.tip6);
        String full = tip + agreement + connector + privacy + tip2;
        SpannableString spannableString = new SpannableString(full);
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the privacy page in HtmlActivity; the URL template receives the app id
                // through String.format.
                HtmlActivity.start(LoginActivity.this, getResources().getString(R.string.title_yszc), String.format(AppConfig.privacyUrl, AppConfig.getAppId()));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default link underline; the colour comes from the separate
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan agreementClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                HtmlActivity.start(LoginActivity.this, getResources().getString(R.string.title_syxy), String.format(AppConfig.agreementUrl, AppConfig.getAppId()));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        int privacyIndex = full.indexOf(privacy);
        int privacyLength = privacy.length();
        ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.login_agreement_color));
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge would not join
        // the span.
        spannableString.setSpan(privacyClick, privacyIndex, privacyLength + privacyIndex, 33);
        spannableString.setSpan(foreColorSpan, privacyIndex, privacyLength + privacyIndex, 33);
        int agreementIndex = full.indexOf(agreement);
        int agreementLength = agreement.length();
        spannableString.setSpan(agreementClick, agreementIndex, agreementLength + agreementIndex, 33);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_agreement_color)), agreementIndex, agreementLength + agreementIndex, 33);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    private void clearPassword(View v) {
        passwordInput.setText("");
    }

    private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
        this.agreed = isChecked;
        // Persisted immediately, so initData restores the choice on the next launch.
        AppPrefs.getInstance().setAgreementAccepted(isChecked);
    }

    private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
        // On the keyboard's Next action, moves focus to the password and puts the cursor at the
        // trimmed text's length. Returning false lets the keyboard still handle the action itself.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            passwordInput.requestFocus();
            String password = passwordInput.getText() == null ? "" : passwordInput.getText().toString().trim();
            if (!StringUtils.isEmpty(password)) {
                passwordInput.setSelection(password.length());
            }
        }
        return false;
    }

    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the password keyboard submits the same login as the button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
        }
        return false;
    }

    private void onWeChatClick(View v) {
        startWeChatAuth();
    }

    private void onLoginClick(View v) {
        attemptLogin();
    }

    private void onRegisterClick(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // RegisterActivity opens with mode "1" here and "2" from forgot-password, both prefilled
        // with the current phone text.
        intent.putExtra("key_intent", getPhoneInput());
        intent.putExtra("key_intent_2", "1");
        ActivityUtils.startActivity(intent);
    }

    private void onForgetPasswordClick(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("key_intent", getPhoneInput());
        intent.putExtra("key_intent_2", "2");
        ActivityUtils.startActivity(intent);
    }

    private void onAgreementTextClick(View v) {
        agreementCheck.setChecked(!agreementCheck.isChecked());
    }

    private void onServiceCallClick(String phone, View v) {
        // Used by the hotline text that handleLoginError makes tappable.
        dialPhone(phone);
    }

    private void onBindSkipClick(View v) {
        // Skipping still enters home with the session already stored by saveLoginState.
        enterHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the screen. It calls AppPrefs exit and consumes the event, so the
        // default back handling never runs; other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppPrefs.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume under the same activityName.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the phone field with the stored name on every return to this screen, replacing
        // whatever was typed.
        phoneInput.setText(currentUser.getName());
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls AppInitializer's release each time the screen stops.
        AppInitializer.getInstance().release();
    }

    protected boolean useCar18Theme() {
        return CarType.isCar18();
    }

    void startWeChatAuth() {
        // Asks UMeng for the WeChat profile. Only onComplete continues, into loginWithWeChat,
        // which turns the loading indicator on; error and cancel turn it off and stop.
        if (!agreed) {
            ToastUtils.showLong(getString(R.string.hint_agree_protocol));
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                loginWithWeChat(map);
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

    private void handleAccountDialogConfirm(VerifyPasswordDialog dialog, boolean showNewPassword, View v) {
        String phone = dialog.getInput();
        // Validation order: phone format, then a minimum of 6 characters for the password (only
        // when a new one is required), then a non-empty code. For example, "12345" fails in change
        // mode but goes unchecked when only binding. Each failure leaves the dialog open.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort(R.string.hint_input_phone2);
            return;
        }
        String password = dialog.getPassword();
        if (showNewPassword && (StringUtils.isEmpty(password) || password.length() < 6)) {
            ToastUtils.showShort(R.string.hint_password_verify);
            return;
        }
        String code = dialog.getVerifyCode();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }
        // Both branches share the success path. The new phone replaces the login field and the
        // stored name, the password field is emptied, cached data is dropped and the dialog
        // closes, so the user logs in again from the form. Errors only show a toast and keep the
        // dialog up.
        if (showNewPassword) {//change
            ApiClient.getInstance().changePhoneAndPassword(code, phone, password, new HttpCallback<Object>() {

                @Override
                public void onSuccess(Object result, String msg) {
                    submitPhoneBinding(phone, code);
                    phoneInput.setText(phone);
                    passwordInput.setText("");
                    AppPrefs.getInstance().getUser().setName(phone);
                    AppPrefs.getInstance().setCachedData(null);
                    ToastUtils.showShort(msg);
                    dialog.dismiss();
                }

                @Override
                public void onError(int code, String msg, Throwable ex) {
                    ToastUtils.showShort(msg);
                }
            });
        } else {
            ApiClient.getInstance().changePhone(code, phone, password, new HttpCallback<Object>() {

                @Override
                public void onSuccess(Object result, String msg) {
                    submitPhoneBinding(phone, code);
                    phoneInput.setText(phone);
                    passwordInput.setText("");
                    AppPrefs.getInstance().getUser().setName(phone);
                    AppPrefs.getInstance().setCachedData(null);
                    ToastUtils.showShort(msg);
                    dialog.dismiss();
                }

                @Override
                public void onError(int code, String msg, Throwable ex) {
                    ToastUtils.showShort(msg);
                }
            });
        }
    }

    private void submitCaptchaAndLogin(VerifyPasswordDialog dialog, String phone, View v) {
        // Verifies the SMS captcha for the phone captured when the dialog opened. On success the
        // dialog closes and attemptLogin runs again with the current fields, so every one of its
        // checks still applies. On failure the dialog also closes and an alert shows the server
        // message.
        String code = dialog.getVerifyCode();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }
        final HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("appId", AppConfig.getAppId());
        param.put("version", "5.6.3");
        param.put("osType", "1");
        param.put("osVersion", "" + Build.VERSION.SDK_INT);
        param.put("modelNo", Build.MODEL);
        param.put("serialNo", "" + new DeviceUuidFactory(this).getUuid());
        param.put("captcha", code);
        param.put("smsId", AppPrefs.getInstance().getSmsId());
        ApiClient.getInstance().verifyCaptcha(param, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object result, String msg) {
                dialog.dismiss();
                attemptLogin();
            }

            @Override
            public void onError(int code, String msg, Throwable ex) {
                dialog.dismiss();
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle(R.string.alert)
                        .setMessage(msg)
                        .setPositiveButton(R.string.confirm, (alertDialog, which) -> alertDialog.dismiss())
                        .create()
                        .show();
            }
        });
    }

    private void confirmBindDialog(VerifyPasswordDialog dialog, HashMap params, View v) {
        // Only the code is checked; the phone is used as typed. The map from loginWithWeChat gains
        // mobile, captcha and smsId, and a successful wxBindLogin ends in handleLoginResult like
        // the other logins.
        String phone = dialog.getInput();
        String code = dialog.getVerifyCode();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showShort(R.string.inputcheck);
            return;
        }
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("smsId", AppPrefs.getInstance().getSmsId());
        toggleLoading(true);
        ApiClient.getInstance().wxBindLogin(params, new HttpCallback<List<LoginBean>>() {
            @Override
            public void onSuccess(List<LoginBean> result, String msg) {
                toggleLoading(false);
                handleLoginResult(result);
            }

            @Override
            public void onError(int code, String msg, Throwable ex) {
                toggleLoading(false);
                ToastUtils.showLong(msg + code);
            }
        });
    }

    private void saveLoginState(LoginBean response) {
        // The server's mobile wins over the typed text when present. If the resulting name differs
        // from the stored one, cached data is cleared; e.g. stored "A", typed "A" and response
        // mobile "B" clear it. Token, token type and actionType are then stored and saved.
        User user = AppPrefs.getInstance().getUser();
        String oldUsername = user.getName();
        String username = getPhoneInput();
        if (!StringUtils.isEmpty(response.getMobile())) {
            username = response.getMobile();
        }
        if (!username.equals(oldUsername)) {//换账号登录
            AppPrefs.getInstance().setCachedData(null);
        }
        user.setName(username);
        user.setLogin(true);
        user.setAccess_token(response.getAccess_token());
        user.setToken_type(response.getToken_type());
        user.setActionType(response.getActionType());
        AppPrefs.getInstance().saveUser();
    }

    public void handleLoginError(int code, String msg) {
        // This code opens the captcha dialog instead of the alert.
        if (code == HttpCode.CODE_NO_TOAST) {
            showCustomerServiceDialog();
            return;
        }
        try {
            String phone = "";
            // A hotline number is taken from the text after the hotline marker, which must not be
            // the message's first character (index > 0). With the marker at index 6, its 4
            // characters put the number's start at 10, and everything to the end counts as the
            // number.
            if (!StringUtils.isEmpty(msg)) {
                int index = msg.indexOf("客服热线");
                if (index > 0) {
                    phone = msg.substring(index + "客服热线".length());
                }
            }
            // When a number was found, the error text and line appear and tapping dials it; the
            // alert below is shown either way.
            if (!StringUtils.isEmpty(phone)) {
                phoneErrorText.setVisibility(View.VISIBLE);
                errorLine.setVisibility(View.VISIBLE);
                String servicePhone = phone;
                phoneErrorText.setOnClickListener(v -> onServiceCallClick(servicePhone, v));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    public void handleLoginResult(List<LoginBean> result) {
        // Expects a non-empty list and uses only the first entry. State is saved before branching,
        // so the dialog branches keep the token too. actionType 0 goes home, 1 asks to bind a
        // phone, 2 asks for a new phone and password; any other value saves the state and does
        // nothing more.
        LoginBean response = result.get(0);
        saveLoginState(result.get(0));
        if (response.getActionType() == 0) {
            enterHome();
        } else if (response.getActionType() == 1) {//需绑定手机号，登录并绑定
            showAccountDialog(false);
        } else if (response.getActionType() == 2) {//账号存在，需要重设手机号及密码
            showAccountDialog(true);
        }
    }
}
