/*
 * An abstract full-screen popup for binding an NFC card. The bind button calls the subclass's
 * startBind, and the subclass drives progress through toggleLoading, startCountdown and
 * onNfcResult. A main-thread handler counts the button label down once per second. Binding ends in
 * finishBinding either when a bind reply arrives in onNfcResult or when the countdown reaches
 * zero; finishBinding hides the loading dialog, stops the countdown and restores the button.
 * Success or timeout shows a message, and confirming it calls the cancel callback and closes the
 * popup.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.operate.DialogHelper;

public abstract class NfcBindPopup {
    private View contentView;
    private Button backButton;
    private Button bindButton;
    private PopupWindowHelper popupHelper;
    private final String bindCommand = "241308000000000000000024";
    private LoadingDialog loadingDialog;
    private int countdown = 0;
    /**
     * Used as the message id of the countdown tick, not as a count.
     */
    private final int defaultCountdown = 100;
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each tick writes the current count into the label and then decrements it. Starting
            // from 40, the button shows 40 down to 1. The tick that showed 1 drops the count to 0
            // and finishes with the timeout dialog, about 39 seconds after the first tick.
            if (msg.what != defaultCountdown) {
                return;
            }
            removeCallbacksAndMessages(defaultCountdown);
            String msg2 = getString(R.string.bind_nfc);
            bindButton.setText(msg2 + "(" + countdown + ")");
            --countdown;
            if (countdown <= 0) {
                finishBinding(true);
            } else {
                sendEmptyMessageDelayed(defaultCountdown, 1000);
            }
        }
    };
    private BindCancelCallback cancelCallback;

    public NfcBindPopup() {
        initViews();
    }

    private String getString(int resId) {
        return Utils.getApp().getString(resId);
    }

    private void initViews() {
        contentView = View.inflate(Utils.getApp(), R.layout.pop_nfc_bind, null);
        bindButton = contentView.findViewById(R.id.btn_bind);
        backButton = contentView.findViewById(R.id.btn_back);
        popupHelper = new PopupWindowHelper(contentView);
        backButton.setOnClickListener(v -> dismiss());
        bindButton.setOnClickListener(v -> startBind());
    }

    public void dismiss() {
        popupHelper.dismiss();
    }

    //开始绑定
    public abstract void startBind();

    //停止倒计时并释放handler
    public void release() {
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }

    public void setCancelCallback(BindCancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void show(View v) {
        popupHelper.showFromBack(v);
    }

    public void toggleLoading(boolean isShow) {
        if (loadingDialog == null) {
            Activity topActivity = ActivityUtils.getTopActivity();
            // The dialog is built once, on the first call, against the activity on top at that
            // moment. It cannot be cancelled by back or by an outside touch, so in this class only
            // toggleLoading(false) closes it.
            loadingDialog = new LoadingDialog.Builder(topActivity)
                    .setCancelable(false)
                    .setMessage(getString(R.string.wait_nfc_card))
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (isShow) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    //开始倒计时
    public void startCountdown() {
        // The first tick is sent without delay, so the label changes immediately. The button stays
        // disabled until finishBinding.
        countdown = 40;
        bindButton.setEnabled(false);
        countdownHandler.sendEmptyMessage(defaultCountdown);
    }

    //如果是绑定的指令，通知界面处理相应的状态
    public void onNfcResult(String cmd) {
        if (cmd.startsWith("2413")) {
            finishBinding(false);
            // The reply is read as hex bytes, and the third byte is the result; for example, a
            // reply beginning 241300 gives 0. Values other than 0, 1 and 2 end binding without any
            // message.
            byte b = ConvertUtils.hexString2Bytes(cmd)[2];
            if (b == (byte) 0) {
                //绑定成功
                DialogHelper.getInstance().showMessageWithListener(getString(R.string.hint_operate_success), (dialog, which) -> {
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                    dismiss();
                });
            } else if (b == (byte) 1) {
                //操作失败
                DialogHelper.getInstance().showMessage(getString(R.string.bind_nfc_fail));
            } else if (b == (byte) 2) {
                //卡非法
                DialogHelper.getInstance().showMessage(getString(R.string.hint_nfc_card_illegal));
            }
        }
    }

    //结束绑定
    private void finishBinding(boolean showTimeDialog) {
        toggleLoading(false);
        // Removing pending ticks here stops a running countdown from firing the timeout dialog
        // after a bind reply has already ended binding.
        countdownHandler.removeMessages(defaultCountdown);
        bindButton.setEnabled(true);
        bindButton.setText(R.string.bind_nfc);
        if (showTimeDialog) {
            //绑定倒计时完成
            DialogHelper.getInstance().showMessageWithListener(getString(R.string.hint_bind_nfc_timeout), (dialog, which) -> {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                dismiss();
            });
        }
    }

    public interface BindCancelCallback {
        void onCancel();
    }
}
