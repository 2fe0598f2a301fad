/*
 * Lets the user enter a number from 0 to 255 and set one switch, then sends both as one built
 * command to the server for deviceAddress through ApiClient.setCarOptionV2. The switch listener
 * keeps its state in isOn, and that state is read only when confirm is pressed. A loading
 * indicator covers the request and is cleared on either success or error.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.InputType;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.ValueFormatter;
import com.dev.lei.view.widget.Label51;

import packet.CommandBuilder;

public class SetBTLAWActivity extends BaseActivity {

    private String deviceAddress;
    /**
     * Tracks the switch only through its listener, so it stays false until the user toggles it.
     */
    private boolean isOn = false;

    private Label51 btlLabel;
    private Label51 numberInput;
    private Button confirmBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_btl;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        deviceAddress = getIntent().getStringExtra("key_intent");
        setTitle2("");
        numberInput = findView(R.id.l_number);
        confirmBtn = findView(R.id.btn_confirm);
        btlLabel = findView(R.id.l_btl);

        numberInput.getET().setText("0");
        numberInput.getET().setInputType(InputType.TYPE_CLASS_NUMBER);
        numberInput.getET().requestFocus();
        // Shows the keyboard one second later, after the field has taken focus.
        numberInput.postDelayed(KeyboardUtils::showSoftInput,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        btlLabel.setSwitchListener((buttonView, isChecked) -> {
            isOn = isChecked;
        });
        confirmBtn.setOnClickListener(v->{
            // Out-of-range input shows a toast and sends nothing. For 10 with the switch on, the
            // command is built from format(10) followed by "01".
            int i = AppUtil.toInt(numberInput.getET().getText().toString().trim());
            String autoStr = isOn?"01":"00";
            if (i < 0 || i > 255) {
                ToastUtils.showShort("参数范围不合法0-255");
            }else {
                sendValue(CommandBuilder.build("" + ValueFormatter.format(i)+autoStr + ""));
            }
        });
    }


    //同步信息
    private void sendValue(String cmd) {
        // Both callbacks turn the loading indicator off; an error opens a dialog with its message,
        // and success toasts the server's message.
        toggleLoading(true);
        ApiClient.getInstance().setCarOptionV2(deviceAddress,cmd , new HttpCallback<Object>() {
            @Override
            public void onError(int errCode, String errMsg, Throwable throwable) {
                toggleLoading(false);
                DialogHelper.getInstance().showMessage(errMsg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                toggleLoading(false);
                ToastUtils.showShort(msg);
            }
        });
    }
    public static void start(String deviceAddress) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetBTLAWActivity.class);
        intent.putExtra("key_intent", deviceAddress);
        ActivityUtils.startActivity(intent);
    }

}
