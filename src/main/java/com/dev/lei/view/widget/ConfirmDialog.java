package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.utils.CommonDialog.CommonDialog;

/**
 * 确认对话框：消息模式或输入模式（与 InputDialog 共用 dialog_confirm 布局）
 */
public class ConfirmDialog extends CommonDialog {
    /** 输入框模式 **/
    public static final int MODE_INPUT = 0;
    /** 文本消息模式 **/
    public static final int MODE_MESSAGE = 1;
    private TextView titleText;
    private TextView messageText;
    private TextView cancelButton;
    private TextView confirmButton;
    private EditText inputEdit;
    private DialogActionListener listener;

    public interface DialogActionListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }

    public ConfirmDialog(Context context, int titleRes) {
        super(context);
        initView(context);
        titleText.setText(titleRes);
    }

    public ConfirmDialog(Context context, int titleRes, int cancelRes, int confirmRes) {
        this(context, titleRes);
        cancelButton.setText(cancelRes);
        confirmButton.setText(confirmRes);
    }

    private void initView(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_confirm, null);
        titleText = contentView.findViewById(R.id.tv_title);
        messageText = contentView.findViewById(R.id.alert_msg);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        confirmButton = contentView.findViewById(R.id.tv_confirm);
        inputEdit = contentView.findViewById(R.id.et_input);
        setContentView(contentView);
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.onCancel(this);
        });
        confirmButton.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(this);
        });
        setEditMode(MODE_MESSAGE);
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(R.drawable.bg_my_alert_dialog);
    }

    public ConfirmDialog setEditMode(int mode) {
        inputEdit.setVisibility(mode == MODE_INPUT ? View.VISIBLE : View.GONE);
        messageText.setVisibility(mode == MODE_INPUT ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setHint(int hintId) {
        inputEdit.setHint(hintId);
        return this;
    }

    public ConfirmDialog setInputType(int type) {
        inputEdit.setInputType(type);
        return this;
    }

    public ConfirmDialog setMessage(String msg) {
        messageText.setText(msg);
        return this;
    }

    public String getInputText() {
        return inputEdit.getText().toString().trim();
    }

    public ConfirmDialog setActionListener(DialogActionListener l) {
        listener = l;
        return this;
    }

    public ConfirmDialog setListener(DialogActionListener l) {
        return setActionListener(l);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }
}
