/*
 * Shows a numeric keypad in a popup and collects digits into a buffer that is copied into a text
 * field after every change. Buttons 1–9 append their digit and button 11 appends 0. Button 10
 * clears, 12 deletes the last digit, 13 cancels and 14 confirms. Confirm passes the field's text
 * to the listener but neither clears it nor closes the popup. Cancel and the public reset empty
 * the buffer and dismiss through PopupWindowHelper. Configure with setHint, setNotice and
 * setListener, then call showAt.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.lei.R;

public class InputPasswordKeyBoardPop {
    private final PopupWindowHelper helper;
    private final View contentView;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button10;
    private Button button11;
    private Button button12;
    private Button button13;
    private Button button14;
    private TextView tvNotice;
    private EditText etInput;
    /**
     * Holds the typed digits. It is replaced with a new builder on clear and reset, and no length
     * limit is applied.
     */
    private StringBuilder password;

    public interface OnPasswordCompleteListener {
        void onComplete(InputPasswordKeyBoardPop pop, String password);
    }

    private OnPasswordCompleteListener listener;

    public InputPasswordKeyBoardPop(Context context) {
        contentView = View.inflate(context, R.layout.pop_door_input_password, null);
        // The popup wraps the inflated view; showAt, reset and isShowing all go through it.
        helper = new PopupWindowHelper(contentView);
        button1 = contentView.findViewById(R.id.btn_1);
        button2 = contentView.findViewById(R.id.btn_2);
        button3 = contentView.findViewById(R.id.btn_3);
        button4 = contentView.findViewById(R.id.btn_4);
        button5 = contentView.findViewById(R.id.btn_5);
        button6 = contentView.findViewById(R.id.btn_6);
        button7 = contentView.findViewById(R.id.btn_7);
        button8 = contentView.findViewById(R.id.btn_8);
        button9 = contentView.findViewById(R.id.btn_9);
        button10 = contentView.findViewById(R.id.btn_10);
        button11 = contentView.findViewById(R.id.btn_11);
        button12 = contentView.findViewById(R.id.btn_12);
        button13 = contentView.findViewById(R.id.btn_13);
        button14 = contentView.findViewById(R.id.btn_14);
        tvNotice = contentView.findViewById(R.id.tv_notice);
        etInput = contentView.findViewById(R.id.et_input);

        password = new StringBuilder();

        bindListeners();
    }

    private void bindListeners() {
        button1.setOnClickListener(this::onKey1);
        button2.setOnClickListener(this::onKey2);
        button3.setOnClickListener(this::onKey3);
        button4.setOnClickListener(this::onKey4);
        button5.setOnClickListener(this::onKey5);
        button6.setOnClickListener(this::onKey6);
        button7.setOnClickListener(this::onKey7);
        button8.setOnClickListener(this::onKey8);
        button9.setOnClickListener(this::onKey9);
        // Zero is bound to button11, not button10.
        button11.setOnClickListener(this::onKey0);
        // 清空输入
        button10.setOnClickListener(this::onClear);
        // 删除最后一个字符
        button12.setOnClickListener(this::onBackspace);
        // 取消
        button13.setOnClickListener(this::onCancel);
        // 确认
        button14.setOnClickListener(this::onConfirm);
    }

    private void onKey1(View v) {
        appendDigit("1");
    }

    private void onKey2(View v) {
        appendDigit("2");
    }

    private void onKey3(View v) {
        appendDigit("3");
    }

    private void onKey4(View v) {
        appendDigit("4");
    }

    private void onKey5(View v) {
        appendDigit("5");
    }

    private void onKey6(View v) {
        appendDigit("6");
    }

    private void onKey7(View v) {
        appendDigit("7");
    }

    private void onKey8(View v) {
        appendDigit("8");
    }

    private void onKey9(View v) {
        appendDigit("9");
    }

    private void onKey0(View v) {
        appendDigit("0");
    }

    private void onClear(View v) {
        clearInput();
    }

    private void onBackspace(View v) {
        deleteLast();
    }

    // 取消按钮点击事件
    private void onCancel(View v) {
        reset();
    }

    // 确认按钮点击事件
    private void onConfirm(View v) {
        // Reads the field, not the buffer; the two match because updateInput rewrites the field
        // after every buffer change. The popup and the digits remain until something calls reset.
        if (listener != null)
            listener.onComplete(this, etInput.getText().toString());
    }

    private void appendDigit(String d) {
        // For example, keys 1, 2 and 3 followed by backspace leave both the buffer and the field
        // at "12".
        password.append(d);
        updateInput();
    }

    private void updateInput() {
        // Replaces the whole field text with the buffer each time.
        etInput.setText(password.toString());
    }

    private void clearInput() {
        password = new StringBuilder();
        updateInput();
    }

    private void deleteLast() {
        // Backspace on an empty buffer does nothing, not even a field update.
        if (password.length() >= 1) {
            password.delete(password.length() - 1, password.length());
            updateInput();
        }
    }

    public InputPasswordKeyBoardPop setHint(String hint) {
        etInput.setHint(hint);
        return this;
    }

    public InputPasswordKeyBoardPop setNotice(String notice) {
        // Each call makes the notice visible and sets its text; nothing in this class hides it
        // again.
        tvNotice.setVisibility(View.VISIBLE);
        tvNotice.setText(notice);
        return this;
    }

    public InputPasswordKeyBoardPop setListener(OnPasswordCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public void showAt(View anchor) {
        helper.showFromBack(anchor);
    }

    public void reset() {
        // Clearing before dismissing means the next showAt starts with an empty field.
        password = new StringBuilder();
        updateInput();
        helper.dismiss();
    }

    public boolean isShowing() {
        return helper.isShowing();
    }
}
