package com.dev.lei.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ApplyCashVO;
import com.dev.lei.mode.event.EventRefreshCash;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 全部提现：填写银行卡号、持卡人、手机号，提交 api/Activity/ApplyCashExtract，成功后发 EventRefreshCash
 */
public class CashDetailDialog extends AlertDialog {

    private final String amount;
    private final EditText cardInput, nameInput, mobileInput;

    public CashDetailDialog(Context context, String amount) {
        super(context);
        this.amount = amount;
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, 0);
        TextView amountText = new TextView(context);
        amountText.setText(context.getString(R.string.my_total_gift_yuan, amount));
        amountText.setTextSize(18);
        root.addView(amountText);
        cardInput = addInput(root, "银行卡号", InputType.TYPE_CLASS_NUMBER);
        nameInput = addInput(root, "持卡人姓名", InputType.TYPE_CLASS_TEXT);
        mobileInput = addInput(root, "手机号", InputType.TYPE_CLASS_PHONE);
        setTitle("提现");
        setView(root);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        // 先占位，show 后改成校验通过才关闭
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm),
                (DialogInterface.OnClickListener) null);
        setOnShowListener(d -> getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> submit()));
    }

    private EditText addInput(LinearLayout root, String hint, int inputType) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setInputType(inputType);
        input.setSingleLine(true);
        root.addView(input);
        return input;
    }

    private void submit() {
        String card = cardInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        if (card.length() < 12 || StringUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写正确的银行卡号和持卡人");
            return;
        }
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.showShort("请填写正确的手机号");
            return;
        }
        ApplyCashVO vo = new ApplyCashVO();
        vo.setAmount(amount);
        vo.setBankCardNo(card);
        vo.setCardholderName(name);
        vo.setMobile(mobile);
        DialogHelper.getInstance().showLoading("", true);
        ApiClient.getInstance().applyCash(vo, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                DialogHelper.getInstance().dismissLoading();
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(new EventRefreshCash());
                dismiss();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                DialogHelper.getInstance().dismissLoading();
                ToastUtils.showShort(msg);
            }
        });
    }
}
