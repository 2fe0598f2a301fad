/*
 * Binds a terminal using an activation code. The terminal code arrives as an intent extra through
 * start(). The user types the activation code or fills it by scanning, and the confirm button
 * sends both codes to the server through BindCallback, which closes this screen on success.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.HWScan;

public class FastBindActivity extends BaseActivity {

    private EditText codeEdit;
    private ImageView scanIcon;
    private TextView confirmButton;
    /**
     * Replaced in initView by the intent extra written in start().
     */
    private String terminalCode = "";

    private void onConfirmClick(View v) {
        String code = codeEdit.getText().toString().trim();
        // The trimmed code must be longer than six characters: "123456" is rejected with a hint,
        // while "1234567" is sent.
        if (StringUtils.isEmpty(code) || code.length() <= 6) {
            ToastUtils.showShort(R.string.hint_input_active_number);
            return;
        }
        // BindCallback keeps a reference to this activity so it can finish it after a successful
        // bind.
        ApiClient.getInstance().bindTerminal2(terminalCode, code, new BindCallback(this));
    }

    private void onScanClick(View v) {
        // The scan result returns through onActivityResult.
        HWScan.startScan(this);
    }

    public static void start(String terminalCode) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), FastBindActivity.class);
        intent.putExtra("key_intent", terminalCode);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_bind;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        codeEdit = (EditText) findView(R.id.et_input);
        scanIcon = (ImageView) findView(R.id.iv_scan);
        confirmButton = (TextView) findView(R.id.btn_confirm);
        setTitle2(getString(R.string.bind_terminal));
        terminalCode = getIntent().getStringExtra("key_intent");

        confirmButton.setOnClickListener(this::onConfirmClick);
        scanIcon.setOnClickListener(this::onScanClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever HWScan.parseResult returns for this request replaces the text already in the
        // input field.
        String result = HWScan.parseResult(requestCode, resultCode, data);
        codeEdit.setText(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }
}
