/*
 * A dialog anchored to the bottom of the screen that shows a list from any BaseListAdapter, with
 * an optional title and an optional cancel/confirm row. The constructor inflates the layout and
 * attaches the adapter. setResultListener reveals the button row and reports the choice as a
 * boolean. show pins the window to the bottom edge at full width before displaying it.
 */
package com.dev.lei.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.listener.OnResultListener;
import com.dev.lei.view.adapter.BaseListAdapter;

public class BottomListDialog extends Dialog {

    private ListView listView;
    private View contentView;

    public BottomListDialog(Context context, BaseListAdapter adapter) {
        super(context, R.style.dialog_bottom);
        initView(context, adapter);
    }

    private void initView(Context context, BaseListAdapter adapter) {
        contentView = View.inflate(context, R.layout.dialog_botton_list, null);
        listView = contentView.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        this.setContentView(contentView);
    }

    /**
     * This works straight after construction because the constructor has already set the content
     * view; the title stays hidden until this is called.
     */
    public BottomListDialog setTitleText(int resId) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(resId);
        return this;
    }

    /**
     * The button row stays hidden until this is called. Cancel reports false and confirm reports
     * true to the listener, and both then dismiss the dialog.
     */
    public void setResultListener(OnResultListener listener) {
        contentView.findViewById(R.id.rl_confirm).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(listener, v));
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick(listener, v));
    }

    private void onCancelClick(OnResultListener listener, View v) {
        listener.onResult(false);
        this.dismiss();
    }

    private void onConfirmClick(OnResultListener listener, View v) {
        listener.onResult(true);
        this.dismiss();
    }

    @Override
    public void show() {
        // Bottom gravity, a zero vertical offset and full width are applied before super.show, so
        // the first display already uses this placement.
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        // Repeated calls while the dialog is visible only reapply the window attributes.
        if (!isShowing()) {
            super.show();
        }
    }
}
