/*
 * Builds a dialog on top of CommonDialog with a title, either a message or a text field, and
 * cancel and confirm buttons. Each constructor inflates the layout first, because the title and
 * button texts are written into views that exist only after that. The dialog starts in message
 * mode. Button clicks are only forwarded to the listener along with the dialog itself. The fluent
 * setters return the dialog for chaining.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dev.lei.R;
import com.dev.lei.utils.CommonDialog.CommonDialog;

public class InputDialog extends CommonDialog {
    /** 输入框模式 **/
    public static final int MODE_INPUT = 0;
    /** 文本消息模式 **/
    public static final int MODE_MESSAGE = 1;
    private View contentView;
    private TextView titleText;
    private TextView messageText;
    private TextView cancelButton;
    private TextView confirmButton;
    private EditText inputEdit;
    private OnDialogButtonListener listener;

    @Override
    public void setTitle(int titleId) {
        // Both overrides write to the layout's own title view and do not call the superclass.
        titleText.setText(titleId);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Each callback receives the dialog, so the listener can read getInputText from it.
     */
    public interface OnDialogButtonListener {
        void onConfirm(InputDialog dialog);
        
        void onCancel(InputDialog dialog);
    }
    
    public InputDialog(Context context, String title) {
        super(context);
        initView(context);
        titleText.setText(title);
    }

    public InputDialog(Context context, int titleRes) {
        super(context);
        initView(context);
        titleText.setText(titleRes);
    }
    
    public InputDialog(Context context, String title, String cancel, String confirm) {
        super(context);
        initView(context);
        titleText.setText(title);
        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
        
    }
    
    public InputDialog(Context context, int titleRes, int cancelRes, int confirmRes) {
        super(context);
        initView(context);
        titleText.setText(titleRes);
        cancelButton.setText(cancelRes);
        confirmButton.setText(confirmRes);
    }

    private void initView(Context context) {
        // Inflated without a parent; setContentView attaches it to the dialog.
        contentView = View.inflate(context, R.layout.dialog_confirm, null);
        titleText = contentView.findViewById(R.id.tv_title);
        messageText = contentView.findViewById(R.id.alert_msg);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        confirmButton = contentView.findViewById(R.id.tv_confirm);
        inputEdit = contentView.findViewById(R.id.et_input);
        setContentView(contentView);
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // Message mode is the default, so MODE_INPUT must be set before the text field is shown.
        setMode(MODE_MESSAGE);
        // The background drawable is applied only when a window exists.
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(R.drawable.bg_my_alert_dialog);
    }

    /**
     * With no listener set, a click does nothing here.
     */
    private void onCancelClick(View v) {
        if (listener != null)
            listener.onCancel(this);
    }

    private void onConfirmClick(View v) {
        if (listener != null)
            listener.onConfirm(this);
    }

    public String getInputText() {
        // Leading and trailing spaces are dropped; an empty field gives an empty string.
        return inputEdit.getText().toString().trim();
    }
    
    public InputDialog setInputHint(int hintId) {
        inputEdit.setHint(hintId);
        return this;
    }
    
    public InputDialog setInputType(int type) {
        inputEdit.setInputType(type);
        return this;
    }
    
    public InputDialog setMode(int mode) {
        // Any other mode value leaves both views as they are.
        if (mode == MODE_INPUT) {
            inputEdit.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        } else if (mode == MODE_MESSAGE) {
            inputEdit.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
        }
        return this;
    }
    
    public InputDialog setMessage(String msg) {
        messageText.setText(msg);
        return this;
    }

    public InputDialog setButtonListener(OnDialogButtonListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // Does nothing when the dialog is already showing, so repeated calls have no effect.
        if (!isShowing()) {
            super.show();
        }
    }
}
