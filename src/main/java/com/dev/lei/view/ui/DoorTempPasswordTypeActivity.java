/*
 * Lets the user choose between an online and an offline temporary password for the lock passed
 * under "key_intent". Both rows forward the same LockInfoBean to the chosen screen. Only the
 * online path requires a bound door id and lock id first.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

public class DoorTempPasswordTypeActivity extends BaseActivity {
    private TitleBar titleBar;

    /**
     * Stores the lock info under the key that initView reads back.
     */
    public static void start(LockInfoBean infoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorTempPasswordTypeActivity.class);
        intent.putExtra("key_intent", infoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_temp_password_type;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBar=(TitleBar) findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "临时密码", true, null);
        LockInfoBean bean = (LockInfoBean) getIntent().getSerializableExtra("key_intent");
        findView(R.id.ll_online).setOnClickListener(view -> {
            // The door is checked before the lock, so when both are unbound only the door hint
            // appears.
            if (StringUtils.isEmpty(bean.get_doorId())){
                MessageHelper.getInstance().showDoorNotBound();
                return;
            }
            if (StringUtils.isEmpty(bean.getLockId())){
                MessageHelper.getInstance().showLockNotBound();
                return;
            }
            DoorPasswordNetActivity.start(bean);
        });
        findView(R.id.ll_offline).setOnClickListener(view -> {
            // The offline path skips both checks and hands the bean on as it is.
            DoorPasswordOfflineActivity.start(bean);
        });

    }

    @Override
    protected void initListener() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
