/*
 * Shows an add-bank-card screen that only binds its title bar and sets the add_bank_card title;
 * initData, initListener and onDestroy add nothing.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class AddBankCardActivity extends BaseActivity {


    private TitleBar titleBar;

    /**
     * Launched from the current top activity with no extras.
     */
    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AddBankCardActivity.class);
        ActivityUtils.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        titleBar = findView(R.id.title_bar);

        TitleBarUtil.setTitleBar(titleBar,
                getString(R.string.add_bank_card),
                true,
                null);


    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
