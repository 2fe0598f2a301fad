/*
 * A reusable input dialog that callers reshape into one of several modes through chained setup
 * methods: alert value, new password, password prompt, linked device with verification code,
 * mobile binding or connect password. Each setup method sets the title, input type and hint, and
 * chooses which extra fields show. The two CodeView buttons are bound to the area code and the
 * main input, with the code type picked by useCommonCode. Showing raises the keyboard and
 * refocuses the input after a delay; dismissing hides the keyboard and resets the verification
 * code button. Callers read results with getInput, getPassword, getVerifyCode and the checkbox.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.utils.AppUtil;

/**
 * 验证密码和验证码的弹窗
 */
public class VerifyPasswordDialog extends BaseDialog {

    private EditText inputEdit;
    private TextView cancelButton;
    private TextView titleText;
    private TextView hintText;
    private TextView confirmButton;
    private RelativeLayout verifyCodeLayout;
    private EditText verifyCodeEdit;
    private CodeView verifyCodeView;
    private EditText passwordEdit;
    private TextView areaCodeText;
    private AreaCodePop areaCodePop;
    private CodeView phoneCodeView;
    private CheckBox checkBox;
    /**
     * Picks the COMMON or USER code type when bindCodeViews runs; a change takes effect only after
     * a rebind.
     */
    private boolean useCommonCode = true;
    /**
     * TYPE_NULL means no type was chosen through setInputTypeValue, so focusInput leaves the input
     * type alone.
     */
    private int inputType = InputType.TYPE_NULL;

    public VerifyPasswordDialog(Activity activity) {
        super(activity);
        // The layout must be set before initViews, since findViewById searches inside the content
        // view.
        setContentView(R.layout.dialog_verify_password_car8);
        initViews();
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        inputEdit = findViewById(R.id.et_input);
        cancelButton = findViewById(R.id.tv_cancel);
        titleText = findViewById(R.id.tv_title);
        hintText = findViewById(R.id.tv_hint_msg);
        confirmButton = findViewById(R.id.tv_confirm);

        verifyCodeLayout = findViewById(R.id.rl_verify_code);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        verifyCodeView = findViewById(R.id.tv_get_verify_code);

        passwordEdit = findViewById(R.id.et_input_password);

        areaCodeText = findViewById(R.id.tv_phone_area);
        phoneCodeView = findViewById(R.id.code_phone);
        checkBox = findViewById(R.id.cb_1);
        cancelButton.setOnClickListener(this::onCancelClick);

        setOnShowListener(this::onShowed);
        setOnDismissListener(this::onDismissed);


        // Binding runs while useCommonCode is still true, so both buttons start with the COMMON
        // type.
        bindCodeViews();

        areaCodePop = new AreaCodePop(getContext());
        // The area code is preset from AppUtil and changes afterwards only when a choice is made
        // in the popup.
        areaCodeText.setText(AppUtil.getAreaCode(getContext()));
        areaCodeText.setOnClickListener(this::onAreaClick);
        areaCodePop.setOnAreaSelectListener(this::onAreaSelected);
    }

    /** The code buttons ask for the code type that useCommonCode says, for the number in inputEdit. */
    private void bindCodeViews() {
        verifyCodeView.bind(useCommonCode ? CODE_TYPE.COMMON : CODE_TYPE.USER, areaCodeText, inputEdit);
        phoneCodeView.bind(useCommonCode ? CODE_TYPE.COMMON : CODE_TYPE.USER, areaCodeText, inputEdit);
    }

    private void onCancelClick(View view) {
        dismissIfShowing();
    }

    private void onShowed(DialogInterface dialogInterface) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 1 is SHOW_IMPLICIT, which asks for the keyboard as a soft request once the dialog
        // window appears.
        inputMethodManager.showSoftInput(inputEdit, 1);
    }

    private void onDismissed(DialogInterface dialogInterface) {
        // Only the main verification code button is reset; phoneCodeView keeps its state.
        resetCode();
    }

    private void onAreaClick(View view) {
        areaCodePop.show(view);
    }

    private void onAreaSelected(String area) {
        areaCodeText.setText(area);
    }

    private void focusInput() {
        if (inputEdit != null) {
            inputEdit.requestFocus();
            // Reapplies the type saved by setInputTypeValue, because a setup method called after
            // it may have replaced that type.
            if (inputType != InputType.TYPE_NULL) inputEdit.setInputType(inputType);
        }
    }

    private void resetCode() {
        verifyCodeView.reset();
    }

    private void setNewDeviceHint(SpanClickListener listener) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String source = Utils.getApp().getString(R.string.hint_new_device);

            // Everything after the first colon becomes the clickable part; for example, "New
            // device:tap here" gives start 11 and value "tap here". With no colon, indexOf returns
            // -1, so start is 0 and the whole text is clickable.
            int start = source.indexOf(":") + 1;
            String value = source.substring(start);
            builder.append(source);

            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The span passes the text after the colon to the listener; with a null
                    // listener the click does nothing.
                    if (listener != null)
                        listener.onSpanClick(value);
                }
            }, start, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets a ClickableSpan receive taps inside a TextView.
            hintText.setMovementMethod(LinkMovementMethod.getInstance());
            hintText.setText(builder);
        } catch (Exception exception) {
            // Any failure while building the span falls back to the plain string with no link.
            hintText.setText(R.string.hint_new_device);
        }
    }

    public VerifyPasswordDialog setHints(String value, String code) {
        inputEdit.setHint(value);
        verifyCodeEdit.setHint(code);
        return this;
    }

    public VerifyPasswordDialog setupAlert() {
        titleText.setText(R.string.alert);
        inputEdit.setText("");
        inputEdit.setEnabled(true);
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputEdit.setHint("请输入0-255参数");
        // The field is cleared and then preset to "0". The number keypad limits typing to digits,
        // but the range named in the hint is not checked here.
        inputEdit.setText("0");
        phoneCodeView.setVisibility(View.GONE);
        setCancelable(false);
        // Passing false hides the password field, so the hint resource given is not visible.
        setPasswordField(false, R.string.alert);
        setVerifyCodeVisible(false);
        return this;
    }

    public VerifyPasswordDialog setMaxLength(int max) {
        // Replaces any earlier filters on the input with this single length limit.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        return this;
    }

    public VerifyPasswordDialog setInputTypeValue(int type) {
        inputEdit.setInputType(type);
        // Remembered so that the delayed focusInput can apply it again after show.
        inputType = type;
        return this;
    }

    public VerifyPasswordDialog setupNewPassword() {
        titleText.setText(R.string.alert);
        inputEdit.setText("");
        inputEdit.setEnabled(true);
        inputEdit.setHint(R.string.hint_input_new_password);
        // Both fields use numeric password input, so the new password and its repeat are entered
        // the same way.
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCancelable(false);
        // The second field stays visible in this mode to collect the repeated password.
        setPasswordField(true, R.string.hint_input_new_password_again);
        setVerifyCodeVisible(false);
        return this;
    }

    public VerifyPasswordDialog setInputText(String value) {
        inputEdit.setText(value);
        return this;
    }

    public VerifyPasswordDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public VerifyPasswordDialog setupLinkedInput(String content, SpanClickListener listener) {
        titleText.setText(R.string.alert);
        inputEdit.setText(content);
        // The content is shown read-only; in this mode only the verification code is typed.
        inputEdit.setEnabled(false);
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        setNewDeviceHint(listener);
        setVerifyCodeVisible(true);
        // Switches to the USER code type and rebinds at once, so both code buttons use it.
        useCommonCode = false;
        bindCodeViews();
        verifyCodeEdit.setHint(R.string.inputcheck);
        return this;
    }

    public VerifyPasswordDialog setupPasswordPrompt(String title, String message) {
        titleText.setText(title);
        hintText.setText(message);
        hintText.setVisibility(View.VISIBLE);
        // Unlike setupPasswordInput, this mode shows a title and message supplied by the caller
        // and hides the phone code button.
        phoneCodeView.setVisibility(View.GONE);
        inputEdit.setText("");
        inputEdit.setEnabled(true);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputEdit.setHint(R.string.hint_input_pwd);
        setCancelable(false);
        setPasswordField(false, R.string.alert);
        setVerifyCodeVisible(false);
        return this;
    }

    public VerifyPasswordDialog setupPasswordInput() {
        titleText.setText(R.string.alert);
        inputEdit.setText("");
        inputEdit.setEnabled(true);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputEdit.setHint(R.string.hint_input_pwd);
        setCancelable(false);
        setPasswordField(false, R.string.alert);
        setVerifyCodeVisible(false);
        return this;
    }

    public VerifyPasswordDialog setupBindMobile() {
        titleText.setText(R.string.hint_bind_mobile);
        titleText.setVisibility(View.VISIBLE);
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputEdit.setHint(R.string.hint_input_phone2);
        verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeEdit.setHint(R.string.inputcheck);
        // Reads the Activity kept by BaseDialog, so this must run before any dismissIfShowing call
        // clears that reference.
        setHintMessage(this.activity.getString(R.string.hint_bind_wx));
        setVerifyCodeVisible(true);
        useCommonCode = true;
        return this;
    }

    public VerifyPasswordDialog setPasswordField(boolean visible, int hint) {
        passwordEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
        passwordEdit.setHint(hint);
        return this;
    }

    public VerifyPasswordDialog setVerifyCodeVisible(boolean visible) {
        verifyCodeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public void dismiss() {
        // The superclass dismiss runs first; the keyboard is then hidden using the input's window
        // token.
        super.dismiss();
        inputEdit.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service there is no keyboard to hide, so the method stops here.
        if (inputMethodManager == null) return;
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public String getVerifyCode() {
        // Not trimmed, unlike getInput and getPassword.
        return verifyCodeEdit.getText().toString();
    }

    public static interface SpanClickListener {
        void onSpanClick(String txt);
    }

    public String getInput() {
        return inputEdit.getText().toString().trim();
    }

    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        // The 500 ms delay lets the window finish appearing before focus moves to the input;
        // posting on the main looper keeps this view work on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::focusInput, 500);
    }

    public VerifyPasswordDialog setCancelButton(int text, View.OnClickListener listener) {
        cancelButton.setText(text);
        // Replaces the default handler set in initViews, so cancel no longer closes the dialog
        // unless the new listener does so.
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public VerifyPasswordDialog setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        return this;
    }

    public VerifyPasswordDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /**
     * Hides the password field, the verification code row and the phone code button together,
     * leaving only the main input.
     */
    public VerifyPasswordDialog hideExtraFields() {
        passwordEdit.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.GONE);
        phoneCodeView.setVisibility(View.GONE);
        return this;
    }

    public VerifyPasswordDialog setHintMessage(String message) {
        hintText.setText(message);
        return this;
    }

    public VerifyPasswordDialog setupConnectPassword() {
        titleText.setText(R.string.alert);
        inputEdit.setText("");
        inputEdit.setEnabled(true);
        inputEdit.setHint("请输入6位连接密码");
        // The checkbox is made visible only in this mode; callers read it through getCheckBox.
        checkBox.setVisibility(View.VISIBLE);
        // Uses numeric password input. The hint asks for six digits, but the length is not limited
        // unless setMaxLength is also called.
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCancelable(false);
        setPasswordField(false, R.string.alert);
        setVerifyCodeVisible(false);
        return this;
    }
}
