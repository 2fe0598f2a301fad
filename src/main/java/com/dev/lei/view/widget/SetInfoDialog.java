package com.dev.lei.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;

/**
 * 震动类型设置（R.array.array_zdlx）：选中后提交 api/Car/Control/vibrateType，成功后写回 carSetInfo 并关闭
 */
public class SetInfoDialog extends AlertDialog {

    private final CarSetInfo carSetInfo;

    public SetInfoDialog(Context context, CarSetInfo carSetInfo) {
        super(context);
        this.carSetInfo = carSetInfo;
        CharSequence[] types = context.getResources().getTextArray(R.array.array_zdlx);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        RadioGroup group = new RadioGroup(context);
        group.setPadding(pad, pad / 2, pad, 0);
        for (int i = 0; i < types.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(types[i]);
            button.setChecked(carSetInfo != null && carSetInfo.getGpsVibrateType() == i);
            group.addView(button);
        }
        group.setOnCheckedChangeListener((g, checkedId) -> submit(checkedId - 1));
        setTitle("震动类型");
        setView(group);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());
    }

    private void submit(final int type) {
        if (carSetInfo == null || type == carSetInfo.getGpsVibrateType()) {
            dismiss();
            return;
        }
        DialogHelper.getInstance().showLoading("", true);
        // setCarValue -> apiService.setVibrateType
        ApiClient.getInstance().setCarValue(carSetInfo.getCarId(), String.valueOf(type), new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                DialogHelper.getInstance().dismissLoading();
                carSetInfo.setGpsVibrateType(type);
                ToastUtils.showShort(msg);
                dismiss();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                DialogHelper.getInstance().dismissLoading();
                ToastUtils.showShort(msg);
                dismiss();
            }
        });
    }
}
