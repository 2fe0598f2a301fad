/*
 * Lets the user pick one entry from OptionData.getAWCanBtl and enter a number from 0 to 15, then
 * packs both into one byte value and sends it to the server for deviceAddress. The picked entry is
 * held in selectOption. It starts as the first entry, the picker callback replaces it, and
 * refreshDesc shows it on the label. Sending turns on a loading indicator and ends with the
 * server's message or an error dialog.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.OptionData;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.ValueFormatter;
import com.dev.lei.view.widget.Label51;

import java.util.List;

import packet.CommandBuilder;

public class SetCANAWActivity extends BaseActivity {

    private String deviceAddress;
    private OptionData selectOption;
    /**
     * The picker's row index maps straight into this list. It must hold at least one entry,
     * because initView reads entry 0.
     */
    private List<OptionData> options = OptionData.getAWCanBtl();

    private Label51 canLabel;
    private Label51 numberInput;
    private Button confirmBtn;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_can;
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
        canLabel = findView(R.id.l_btl);
        // Default selection, so pressing confirm before any pick still has an option value to
        // pack.
        selectOption = options.get(0);

        numberInput.getET().setText("0");
        numberInput.getET().setInputType(InputType.TYPE_CLASS_NUMBER);
        numberInput.getET().requestFocus();
        numberInput.postDelayed(KeyboardUtils::showSoftInput,1000);
        refreshDesc();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        canLabel.setOnClickListener((v) -> {
            showOptionPicker(v);
        });
        confirmBtn.setOnClickListener(v->{
            int i = AppUtil.toInt(numberInput.getET().getText().toString().trim());
            // Numbers above 15 would spill out of the high nibble, so they are rejected with a
            // toast. For 3 with an option value of 2, the byte is (3 << 4) | 2 = 50. The option
            // value must stay within 0 to 15 to remain in the low nibble.
            if (i < 0 || i > 15) {
                ToastUtils.showShort("参数范围不合法0-15");
            }else {
                // number in the high nibble, selected option in the low nibble
                sendValue(CommandBuilder.build("" + ValueFormatter.format((i << 4 ) | selectOption.getValue()) + ""));
            }
        });

    }

    private void showOptionPicker(View view) {
        // A single list gives the picker one column, so only the first index passed to the
        // callback matters.
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onOptionSelected(options1, option2, options3, v)).setTitleText("").build();
        pickerView.setPicker(options);
        pickerView.show();
    }

    private void onOptionSelected(int options1, int option2, int options3, View v) {
        // options1 is the picked row's index in options; the label text is refreshed right after.
        selectOption = options.get(options1);
        refreshDesc();
    }

    //同步信息
    private void sendValue(String cmd) {
        // Loading stays on until one of the two callbacks runs.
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


    //刷新显示
    private void refreshDesc(){
        canLabel.setDesc(selectOption.getDesc());
    }

    public static void start(String deviceAddress) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetCANAWActivity.class);
        intent.putExtra("key_intent", deviceAddress);
        ActivityUtils.startActivity(intent);
    }

}
