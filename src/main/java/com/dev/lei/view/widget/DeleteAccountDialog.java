/*
 * Confirms account deletion with an SMS code: the dialog fills in the account's phone number, lets
 * the code view send a code to it, and on confirm sends the account, the typed code and the last
 * SMS id to the server. The reply goes to DeleteAccountCallback.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CODE_TYPE;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;

import java.util.List;

public class DeleteAccountDialog extends BaseDialog {

    /**
     * Held as a field so show() can clear the code each time the dialog opens.
     */
    private EditText captchaEdit;
    private CodeView codeView;

    public DeleteAccountDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_delete_account);
        bindView();

    }

    private void bindView() {
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        TextView confirmView = (TextView) findViewById(R.id.tv_confirm);

        EditText accountView = (EditText) findViewById(R.id.account);
        codeView = (CodeView) findViewById(R.id.code_msg);
        captchaEdit = (EditText) findViewById(R.id.et_pwd);
        // Fills the account field from the first user record when the fetch succeeds; a failed
        // fetch leaves it empty.
        UserSession.getInstance().fetchUserInfo(new HttpCallback<List<UserInfoBean>>() {
            @Override
            public void onError(int errCode, String msg, Throwable t) {

            }

            @Override
            public void onSuccess(List<UserInfoBean> data, String msg) {
                accountView.setText(data.get(0).getMobile());
            }
        }, false);
        // The code view is bound to the account field, so the code goes to whatever number that
        // field holds when it is used.
        codeView.setup(CODE_TYPE.USER, null,accountView);

        cancelView.setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(v -> onConfirmClick(accountView, v));

    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(EditText accountEdit, View v) {
        // Both inputs are trimmed, and the SMS id comes from the session rather than from this
        // dialog.
        ApiClient.getInstance().quitUser(accountEdit.getText().toString().trim(), captchaEdit.getText().toString().trim(), UserSession.getInstance().getLastSmsId(), new DeleteAccountCallback(this));

    }

    /**
     * Stops the code countdown before closing so it does not keep running after the dialog is
     * gone.
     */
    @Override
    public void dismiss() {
        codeView.cancelCountDown();
        super.dismiss();
    }

    /**
     * Also resets the code view, and swallows any exception, so callers can close the dialog
     * without guarding the call.
     */
    public void dismissQuietly() {
        try {
            dismiss();
            codeView.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void show() {
        captchaEdit.setText("");
        super.show();
    }
}
