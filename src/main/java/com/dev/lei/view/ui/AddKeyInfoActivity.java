package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.event.EventUpdateKeyInfo;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 门锁钥匙名称修改（api/Gatelock/Key/ChangeNickname），成功后发 EventUpdateKeyInfo
 */
public class AddKeyInfoActivity extends BaseActivity {

    private DoorKeyBean keyBean;
    private EditText nameInput;

    public static void start(DoorKeyBean bean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AddKeyInfoActivity.class);
        intent.putExtra("key_intent", bean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_key_info;
    }

    @Override
    protected void initView() {
        keyBean = (DoorKeyBean) getIntent().getSerializableExtra("key_intent");
        if (keyBean == null) {
            finish();
            return;
        }
        TitleBar titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "钥匙名称", true, null);
        nameInput = findView(R.id.et_name);
        String name = keyBean.getNickname();
        if (!StringUtils.isEmpty(name)) {
            nameInput.setText(name);
            nameInput.setSelection(name.length());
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
        final String name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入钥匙名称");
            return;
        }
        if (ClickControl.isFastClick()) {
            return;
        }
        toggleLoading(true);
        ApiClient.getInstance().updateNickname(keyBean.getId(), name, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                toggleLoading(false);
                keyBean.setNickname(name);
                EventBus.getDefault().post(new EventUpdateKeyInfo(name));
                finish();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                toggleLoading(false);
                ToastUtils.showShort(msg);
            }
        });
    }
}
