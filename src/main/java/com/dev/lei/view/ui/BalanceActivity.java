/*
 * Shows an account balance screen with a title bar and text views for balance, recharge and cash.
 * Tapping the recharge text opens a confirm dialog about binding a card, and its confirm button
 * only closes it. The dialog is built in initView and the click is wired in initListener, so the
 * click handler works only once initView has run.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.ConfirmDialog;
import com.dev.lei.view.widget.TitleBar;

public class BalanceActivity extends BaseActivity{
    private TitleBar titleBar;
    private TextView balanceText,rechargeText,cashText;
    private ConfirmDialog bindCardDialog;

    /**
     * Ignores the clicked view. It only shows the dialog, which stays null until initView builds
     * it.
     */
    private void showBindCardDialog(View view){
        bindCardDialog.show();

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initData() {
    }

    /**
     * Starts this screen from whatever activity is currently on top, so callers need no Context of
     * their own.
     */
    public static void start(){
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(),BalanceActivity.class));
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar,getString(R.string.balance),true,null);
        balanceText = (TextView) findView(R.id.tv_balance);
        rechargeText = (TextView) findView(R.id.tv_recharge);
        cashText = (TextView) findView(R.id.tv_get_cash);
        // The dialog uses the "no bound card" title with cancel and "go bind" buttons, and confirm
        // only dismisses it.
        bindCardDialog = new ConfirmDialog(this,R.string.no_bind_card,R.string.cancel,R.string.goto_bind_card).setListener(new ConfirmDialog.DialogActionListener() {
            @Override
            public void onCancel(ConfirmDialog confirmDialog) {

            }

            @Override
            public void onConfirm(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
            }

        });
        // The hint message is set after construction, once getString can resolve it against this
        // activity.
        bindCardDialog.setMessage(getString(R.string.hint_bind_card));
    }

    @Override
    protected void initListener() {
        // Only the recharge text gets a click handler, and it always opens the bind-card dialog.
        rechargeText.setOnClickListener(view -> showBindCardDialog(view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
