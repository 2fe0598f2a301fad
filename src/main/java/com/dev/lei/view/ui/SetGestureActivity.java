/*
 * Turns gesture unlock on or off using two shared-preference values: the stored gesture under
 * "GesturePassword" and an on/off flag under "shoushijiesuo_key". Switching on with no stored
 * gesture opens CreateGestureActivity for a result. With a stored gesture, switching on sets the
 * flag here and shows the edit row. Switching off with a stored gesture opens GestureLoginActivity
 * for a result rather than clearing the flag here. onResume re-reads the flag and sets the switch
 * without firing its listener, so the switch reflects whatever those screens saved.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.Label51;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置手势页面
 */
public class SetGestureActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult, one for verifying a gesture and one for
     * creating it.
     */
    public static int REQUEST_LOGIN = 1;
    public static int REQUEST_CREATE_GESTURE = 2;

    private com.dev.lei.view.widget.Label51 gestureLabel, gestureEditLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shou_shi_jie_suo;
    }

    /**
     * Acts only when the new switch state differs from the saved flag. Switching off while the
     * flag is on but no gesture is stored does nothing here, and the next onResume turns the
     * switch back on.
     */
    private void onGestureSwitchChanged(CompoundButton btn, boolean checked) {
        String oldKey = SPUtils.getInstance().getString("GesturePassword");
        boolean gestureOpen = SPUtils.getInstance().getBoolean("shoushijiesuo_key");
        if (checked && !gestureOpen) {
            if (StringUtils.isEmpty(oldKey)) {
                Intent intent = new Intent(this, CreateGestureActivity.class);
                intent.putExtra("create", true);
                startActivityForResult(intent, REQUEST_CREATE_GESTURE);
            } else {
                gestureEditLabel.setVisibility(View.VISIBLE);
                SPUtils.getInstance().put("shoushijiesuo_key", true);
            }
        } else if (!checked && gestureOpen) {
            if (!StringUtils.isEmpty(oldKey)) {
                Intent intent = new Intent(this, GestureLoginActivity.class);
                intent.putExtra("operate", true);
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        }
    }

    private void onEditGestureClick(View view) {
        Intent intent = new Intent(this, GestureLoginActivity.class);
        intent.putExtra("update", true);
        startActivity(intent);
    }

    private void refreshGestureState() {
        boolean gestureOpen = SPUtils.getInstance().getBoolean("shoushijiesuo_key");
        gestureEditLabel.setVisibility(gestureOpen ? View.VISIBLE : View.GONE);
        // Setting the switch without an event keeps this refresh from re-entering
        // onGestureSwitchChanged.
        gestureLabel.getSwitch().setCheckedImmediatelyNoEvent(gestureOpen);
    }

    @Override
    protected void initView() {
        gestureLabel = (com.dev.lei.view.widget.Label51) findView(R.id.label_gesture);
        gestureEditLabel = (com.dev.lei.view.widget.Label51) findView(R.id.label_gesture_edit);
        setTitle2(getString(R.string.account_secure));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // After update gesture key or clear
        refreshGestureState();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void initListener() {
        gestureLabel.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> {
            onGestureSwitchChanged(buttonView, isChecked);
        });
        gestureEditLabel.setOnClickListener(v -> onEditGestureClick(v));
    }

    @Override
    protected void initData() {

    }
}
