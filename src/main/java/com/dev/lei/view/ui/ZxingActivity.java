package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;

/**
 * 扫码页（HWScan / AddCarActivity 打开）：按 zxing CodeUtils 约定回传 extras
 * "result_type"（1 成功，2 失败）与 "result_string"。
 * 相机识别属于设备能力，这里接收传入的 "result_string" 或手动输入的内容。
 */
public class ZxingActivity extends BaseActivity {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private EditText input;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zxing;
    }

    @Override
    protected void initView() {
        setTitle2("扫一扫");
        input = findView(R.id.et_input);
        String handed = getIntent().getStringExtra(RESULT_STRING);
        if (!StringUtils.isEmpty(handed)) {
            returnResult(handed);
        }
    }

    @Override
    protected void initListener() {
        findView(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void initData() {
    }

    private void onConfirmClick(View view) {
        String text = input.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            showToast("请输入或扫描编号");
            return;
        }
        returnResult(text);
    }

    private void returnResult(String text) {
        Intent data = new Intent();
        data.putExtra(RESULT_TYPE, StringUtils.isEmpty(text) ? RESULT_FAILED : RESULT_SUCCESS);
        data.putExtra(RESULT_STRING, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
