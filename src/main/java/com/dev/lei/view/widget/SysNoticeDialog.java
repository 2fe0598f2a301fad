/*
 * Shows a notice message with three choices: next, none and help. Each choice closes the dialog
 * first and then passes its option constant to the subclass's onOptionSelected, so a subclass may
 * open another dialog from the callback.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dev.lei.R;

public abstract class SysNoticeDialog extends BaseDialog {
    /**
     * The three option values 1, 2 and 3 are what onOptionSelected receives, one per button.
     */
    public static int OPTION_NEXT = 1;
    public static int OPTION_NONE = 2;
    public static int OPTION_HELP = 3;
    private TextView messageView;
    private TextView nextView;
    private TextView noneView;
    private TextView helpView;

    public SysNoticeDialog(Activity mContext) {
        super(mContext);
        setContentView(R.layout.dialog_sys_notice);
        messageView = (TextView) findViewById(R.id.tv_msg);
        helpView = (TextView) findViewById(R.id.tv_help);
        noneView = (TextView) findViewById(R.id.tv_none);
        nextView = (TextView) findViewById(R.id.tv_next);

        nextView.setOnClickListener(this::onNextClick);
        noneView.setOnClickListener(this::onNoneClick);
        helpView.setOnClickListener(this::onHelpClick);

    }

    /**
     * Closes the dialog before the callback, so any dialog the subclass shows from it is not
     * covered by this one.
     */
    private void onNextClick(View v) {
        dismiss();
        onOptionSelected(OPTION_NEXT);
    }

    private void onNoneClick(View v) {
        dismiss();
        onOptionSelected(OPTION_NONE);
    }

    private void onHelpClick( View v) {
        dismiss();
        onOptionSelected(OPTION_HELP);
    }

    protected abstract void onOptionSelected(int opt);

    /**
     * Sets the text and shows the dialog in one call, so the same instance can be reused with a
     * new message.
     */
    public void showMessage(String msg) {
        messageView.setText(msg);
        show();
    }
}
