package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

/**
 * 修改昵称：输入后把 "nickName" 以 RESULT_NICK_NAME 回传，由 UserInfoActivity 提交服务端
 */
public class UserChangeNickActivity extends BaseActivity {
    /** UserInfoActivity 按这个结果码取昵称 */
    public static final int RESULT_NICK_NAME = 11234;
    private static final int MAX_LENGTH = 16;

    private EditText nickInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nick;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "修改昵称", true, null);
        nickInput = findView(R.id.et_name);
        String old = getIntent().getStringExtra("nickName");
        if (!StringUtils.isEmpty(old)) {
            nickInput.setText(old);
            nickInput.setSelection(old.length());
        }
    }

    @Override
    protected void initListener() {
        findView(R.id.btn_save).setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void initData() {
    }

    private void onSaveClick(View view) {
        String nick = nickInput.getText().toString().trim();
        if (StringUtils.isEmpty(nick)) {
            showToast("请输入昵称");
            return;
        }
        if (nick.length() > MAX_LENGTH) {
            showToast("昵称不能超过" + MAX_LENGTH + "个字");
            return;
        }
        Intent data = new Intent();
        data.putExtra("nickName", nick);
        setResult(RESULT_NICK_NAME, data);
        finish();
    }
}
