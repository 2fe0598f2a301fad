/*
 * Runs one NFC card binding attempt over Bluetooth LE. A debounced button click checks the
 * connection, shows a non-cancelable waiting dialog, sends the fixed bindCommand and starts a
 * 40-second countdown on the button. The countdownHandler ticks once a second on the main looper.
 * The attempt ends either when the countdown reaches zero or when a matching BLE reply arrives
 * through EventBus; both paths call resetBindState, which hides the dialog, stops the ticks and
 * re-enables the button. The EventBus registration in initView is paired with the unregistration
 * in onDestroy.
 */
package com.dev.lei.view.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.event.BindNfcEvent;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NFCBindActivity extends BaseActivity {
    private Button bindButton;

    private LoadingDialog loadingDialog;

    /**
     * Sent as a hex string. Replies in onBleData are recognised by sharing its first four
     * characters.
     */
    private final String bindCommand = "241308000000000000000024";

    /**
     * Seconds left in the current attempt. It is 0 while idle, set to 40 by startCountdown and
     * decremented by each tick.
     */
    private int countdownSeconds = 0;

    private final int countdownMessageId = 100;

    /**
     * Runs on the main looper so each tick can update bindButton directly. Trace: startCountdown
     * sets 40 and posts a tick at once, which shows (40) and leaves 39. A tick follows each second
     * until the one showing (1) drops the count to 0 and calls resetBindState(true), about 39
     * seconds after the click.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == countdownMessageId) {
                removeCallbacksAndMessages(countdownMessageId);
                String text = getString(R.string.bind_nfc);
                bindButton.setText(text + "(" + countdownSeconds + ")");
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    resetBindState(true);
                } else {
                    sendEmptyMessageDelayed(countdownMessageId, 1000);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nfc_bind;
    }

    @Override
    protected void initListener() {}


    @Override
    protected void initData() {}


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        bindButton = (Button) findView(R.id.btn_bind);

        setTitle2(getString(R.string.bind_nfc));

        bindButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // When BLE is not connected the click stops here, so no waiting dialog or
                // countdown starts; the alert offers to connect instead.
                if (!ensureBleConnected()) {
                    return;
                }
                showLoadingDialog(true);
                BleCommandController.getInstance().sendCommand(bindCommand, false);
                // The countdown starts right after the send, so the timeout is measured from when
                // the command went out.
                startCountdown();
            }
        });
    }

    private boolean ensureBleConnected() {
        if (BleCommandController.getInstance().isConnected()) {
            return true;
        }
        // The positive button hands bindCommand to sendOrQueue; the negative button does nothing.
        DialogHelper.getInstance().showAlert(getString(R.string.not_connect_ble), getString(R.string.connect), (dialog, which) -> {
            BleCommandController.getInstance().sendOrQueue(bindCommand);
        }, (dialog, which) -> {});
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleData(BleReceiveData data){
        String value = data.getValue();
        // Replies with any other prefix are ignored. A matching reply ends the attempt before its
        // result byte is read.
        if(value.startsWith("2413")){
            resetBindState(false);
            byte[] bytes =  ConvertUtils.hexString2Bytes(value);
            // The third byte selects the outcome. 0 shows hint_operate_success and closes the
            // screen once acknowledged, 1 shows bind_nfc_fail, and 2 shows hint_nfc_card_illegal.
            // Any other value only resets the screen, with no message.
            byte type = bytes[2];
            if(type == 0){
                DialogHelper.getInstance().showMessageWithListener(getString(R.string.hint_operate_success), (dialog, which) -> {
                   finish();
                   EventBus.getDefault().post(new BindNfcEvent());
                });
            }else if(type == 1){
                DialogHelper.getInstance().showMessage(getString(R.string.bind_nfc_fail));
            } else if (type == 2) {
                DialogHelper.getInstance().showMessage(getString(R.string.hint_nfc_card_illegal));
            }

        }
    }

    private void showLoadingDialog(boolean show) {
        // Built on first use and reused after that. Back presses and outside touches cannot cancel
        // it, so it closes only through showLoadingDialog(false).
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog.Builder(NFCBindActivity.this).setCancelable(false).setMessage(getString(R.string.wait_nfc_card)).setCanceledOnTouchOutside(false).create();
        }
        if(show){
            loadingDialog.show();
        }else {
            loadingDialog.dismiss();
        }
    }

    private void startCountdown() {
        countdownSeconds = 40;
        bindButton.setEnabled(false);
        countdownHandler.sendEmptyMessage(countdownMessageId);
    }

    private void resetBindState(boolean showTimeoutMessage) {
        showLoadingDialog(false);
        // Dropping the pending tick stops the countdown when a reply arrives early, so no later
        // tick can raise the timeout dialog.
        countdownHandler.removeMessages(countdownMessageId);
        bindButton.setEnabled(true);
        bindButton.setText(R.string.bind_nfc);
        // Only the countdown path passes true. Acknowledging the timeout posts BindNfcEvent and
        // then closes the screen.
        if (showTimeoutMessage) {
            DialogHelper.getInstance().showMessageWithListener(getString(R.string.hint_bind_nfc_timeout), (dialog, which) -> {
                EventBus.getDefault().post(new BindNfcEvent());
                finish();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so none runs against the destroyed screen.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
        EventBus.getDefault().unregister(this);
    }

}
