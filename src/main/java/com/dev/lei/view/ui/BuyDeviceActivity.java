/*
 * Collects name, phone, city and car type for a device purchase application and submits them.
 * initView binds the inputs, initData puts the app name into the step hints, and initListener
 * wires the submit button. submit checks the fields in order and stops at the first failure with a
 * toast. Only when all checks pass does it call submitCarApply, which shows the server message and
 * closes on success, or shows the error and stays open on failure.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.umeng.analytics.MobclickAgent;

public class BuyDeviceActivity extends BaseActivity {


    TitleBar title_bar;

    EditText nameInput;

    EditText phoneInput;

    EditText cityInput;

    EditText carTypeInput;

    TextView stepTitleView;

    TextView submitView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_device;
    }

    @Override
    protected void initData() {
        // Both step hints take the app name as a format argument.
        stepTitleView.setText(getString(R.string.hint_buy_step_3, getString(R.string.app_name)));
        setTitle2(getString(R.string.title_buy_step));
        TextView tvStep5 = findView(R.id.tv_buy_5);
        tvStep5.setText(getString(R.string.hint_buy_step_5, getString(R.string.app_name)));
    }

    @Override
    protected void initView() {
        nameInput = findView(R.id.et_name);
        phoneInput = findView(R.id.et_phone);
        cityInput = findView(R.id.et_city);
        carTypeInput = findView(R.id.et_car_type);
        stepTitleView = findView(R.id.tv_title_3_text);
        submitView = findView(R.id.tv_submit);
    }

    @Override
    protected void initListener() {
        submitView.setOnClickListener(this::submit);
    }


    /**
     * Inputs are trimmed first, so text made only of spaces counts as empty. The phone must pass
     * RegexUtils.isMobileSimple rather than a simple empty check.
     */
    void submit(View view) {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String city = cityInput.getText().toString().trim();
        String carType = carTypeInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showLong(R.string.hint_input_name);
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showLong(R.string.hint_input_real_phone);
            return;
        }
        if (StringUtils.isEmpty(city)) {
            ToastUtils.showLong(R.string.hint_input_city);
            return;
        }
        if (StringUtils.isEmpty(carType)) {
            ToastUtils.showLong(R.string.hint_input_car_type);
            return;
        }
        // Sent only after all four checks pass, so the server never receives an empty field from
        // this screen.
        ApiClient.getInstance().submitCarApply(name, phone, city, carType, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String message, Throwable exception) {
                ToastUtils.showLong(message);

            }

            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showLong(msg);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
