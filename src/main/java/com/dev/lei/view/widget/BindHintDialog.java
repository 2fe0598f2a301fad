/*
 * A modal hint dialog built on BaseDialog. It loads the bind layout and shows the message passed
 * to setHint. Both buttons only dismiss by default, so a caller that needs an action gets the
 * button from getCancelView or getConfirmView and attaches its own listener.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dev.lei.R;

public class BindHintDialog extends BaseDialog {
    private TextView confirmView;
    private TextView cancelView;
    private TextView hintView;

    public BindHintDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_bind);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        hintView = findViewById(R.id.tv_hint_msg);
        cancelView.setOnClickListener(this::onCancelClick);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    public BindHintDialog setHint(String msg) {
        hintView.setText(msg);
        return this;
    }
}
