/*
 * Shows one door-lock key's details and lets the user toggle its alarm, edit its name, open its
 * bound-user list or delete it. The key arrives as a serialized DoorKeyBean under "key_intent",
 * and every later request uses that bean. The alarm toggle and delete both go through ApiClient,
 * and the on-screen state changes only after the server answers. EventBus is registered in
 * initView and unregistered in onDestroy. A successful delete posts EventUpdateKeyInfo, and an
 * incoming one replaces the shown name.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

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
import com.dev.lei.view.widget.InputPasswordKeyBoardPop;
import com.dev.lei.view.widget.LoadingDialog;
import com.dev.lei.view.widget.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 门锁钥匙详情
 *
 */
public class DoorKeyInfoActivity extends BaseActivity {
    private TitleBar titleBar;
    private DoorKeyBean keyBean;
    private TextView keyIdText;//钥匙ID
    private TextView keyTypeText;//钥匙类型
    private TextView keyNameText;//钥匙名称
    private SwitchButton alarmSwitch;//报警开关
    private View unbindLayout;//解绑用户
    private View deleteButton;  //删除
    private void openBindUserList(View view) {
        DoorKeyBindUserListActivity.launch(keyBean);
    }
    /**
     * Flips the switch back first, so if the request fails the switch stays on the server's last
     * known state. setCheckedNoEvent changes the switch without calling this listener again, which
     * would otherwise start a loop of requests.
     */
    private void onAlarmChecked(CompoundButton buttonView, final boolean isChecked) {
        // 先恢复开关原状态, 请求成功后再切换
        alarmSwitch.setCheckedNoEvent(!isChecked);
        toggleLoading(true);
        // The alarm flag is sent as 1 for on and 0 for off, matching the getIsAlarm()==1 test in
        // initView.
        ApiClient.getInstance().setKeyAlarm( keyBean.getId(), isChecked ? 1 : 0,new HttpCallback<List<Object>>(){

            @Override
            public void onSuccess(List<Object> result, String msg) {
                alarmSwitch.setCheckedNoEvent(isChecked);
                toggleLoading(false);
                // The unbind row is shown only while the alarm is on, so it follows the switch
                // only after a confirmed change.
                updateUnbindVisibility(isChecked);
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
                ToastUtils.showShort(msg);
                toggleLoading(false);
            }
        });
    }

    private void openAddKeyInfo(View view) {
        AddKeyInfoActivity.start( keyBean);
    }
    /**
     * An empty password shows a toast and returns before the pop is reset, so the user can type
     * again.
     */
    private void onPasswordConfirmed(InputPasswordKeyBoardPop c, String value) {
        if (StringUtils.isEmpty(value)) {
            ToastUtils.showShort("请输入门锁管理员密码");
            return;
        }

        // Repeated taps that come too fast are dropped, so one confirmation sends only one delete
        // request.
        if (ClickControl.isFastClick()) {
            return;
        }
        c.reset();

        deleteKey(value);
    }
    private void showPasswordDialog(View view){
        new InputPasswordKeyBoardPop(this)
                .setListener((c, value) -> onPasswordConfirmed(c, value))
                .showAt(deleteButton);
    }
    /**
     * Called with the alarm state: true shows the unbind row and false removes it from the layout
     * with GONE.
     */
    private void updateUnbindVisibility(boolean isAlarm) {
        unbindLayout.setVisibility(isAlarm? View.VISIBLE:View.GONE);
    }

    public static void start(DoorKeyBean bean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorKeyInfoActivity.class);
        intent.putExtra("key_intent", bean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_key_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // keyBean must be present in the intent; every later step reads it without a null check.
        keyBean = (DoorKeyBean) getIntent().getSerializableExtra("key_intent");
        titleBar = findView(R.id.title_bar);
        // Title is nickname followed by the lock key id in brackets, e.g. nickname "Front" with id
        // 3 gives "Front(3)".
        String title = keyBean.getNickname()+"("+keyBean.getLockKeyId()+")";
        TitleBarUtil.setTitleBar(titleBar, title, true, null);
        keyIdText = findView(R.id.tv_key_id);
        keyTypeText = findView(R.id.tv_key_type);
        keyNameText = findView(R.id.tv_key_name);
        alarmSwitch = findView(R.id.switch_alarm);
        unbindLayout = findView(R.id.ll_key_un_bind);
        deleteButton = findView(R.id.btn_delete);
        updateUnbindVisibility(keyBean.getIsAlarm()==1);
        unbindLayout.setOnClickListener((view)-> openBindUserList(view));
        alarmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAlarmChecked( buttonView,  isChecked));
        findView(R.id.ll_key_name).setOnClickListener((view)->openAddKeyInfo(view));
        deleteButton.setOnClickListener(view -> showPasswordDialog(view));
        keyIdText.setText(keyBean.getLockKeyId()+"");
        keyTypeText.setText(keyBean.getKeyTypeName());
        keyNameText.setText(keyBean.getNickname());
        // The initial state is set without firing the listener just attached, so opening the
        // screen sends no alarm request.
        alarmSwitch.setCheckedNoEvent(keyBean.getIsAlarm()==1);
    }

    @Override
    protected void initListener() {

    }

    /**
     * The delete request is sent only in onReady, after showForLock has run for this key's lock,
     * and the password is passed along unchanged.
     */
    private void deleteKey(final String pwd) {
        final LoadingDialog dialog = new LoadingDialog(DoorKeyInfoActivity.this);
        dialog.setDialogListener(new LoadingDialog.DialogListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onReady() {
                ApiClient.getInstance().deleteDoorKey(keyBean.getId(),pwd, new HttpCallback<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> result, String msg) {
                        toggleLoading(false);
                        dialog.dismiss();
                        ToastUtils.showShort(msg);
                        // DoorKeyManagerActivity refreshes its list on this event, so the deleted
                        // key leaves the list there before this screen closes.
                        EventBus.getDefault().post(new EventUpdateKeyInfo(keyBean.getKeyTypeName()));
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable t) {
                        // On failure the screen stays open and no toast is shown; only the loading
                        // views are closed.
                        toggleLoading(false);
                        dialog.dismiss();
                    }
                });


            }

            @Override
            public void onDismiss() {

            }
        });

        // _lockId is the lock id that DoorKeyManagerActivity writes onto each key bean when it
        // loads the list.
        dialog.showForLock(keyBean.get_lockId() + "");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }



    @Subscribe
    public void onNickNameChange(EventUpdateKeyInfo event) {
       // Events with an empty value leave the current name in place.
       if(!StringUtils.isEmpty(event.getValue())){
           keyNameText.setText(event.getValue());
       }
    }
}
