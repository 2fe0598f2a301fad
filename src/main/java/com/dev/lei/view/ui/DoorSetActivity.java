/*
 * Settings screen for one door. The door bean from the intent is read once in initListener and
 * passed into each row's click handler. Editing, transfer and key management first go through
 * checkDoorEditable, which blocks any door with a non-empty authorize id and shows a hint.
 * Deletion instead branches on that id: it removes the authorization or the door itself, clears
 * DoorManager's current door and closes the screen. The lock-time and unlock-time rows share one
 * lazily created TimeSelectDialog that switches between two modes.
 */
package com.dev.lei.view.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.TimeSelectDialog;

/**
 * 门锁设置界面
 */
public class DoorSetActivity extends BaseActivity {

    private TitleBar titleBar;
    /**
     * Created on first use and reused for both time rows, so its mode and listener are reset on
     * every show.
     */
    private TimeSelectDialog timeDialog;

    /**
     * 检查门锁是否可以编辑
     */
    private boolean checkDoorEditable(DoorInfoBean detailBean) {
        // A null bean counts as not editable, and no message is shown.
        if (detailBean == null) {
            return false;
        }
        String authorizeId = detailBean.getAuthorizeId();
        // StringUtils.isEmpty treats both null and "" as empty. So only a door with no authorize
        // id passes, and any other id shows the authorization hint.
        if (!StringUtils.isEmpty(authorizeId)) {
            MessageHelper.getInstance().showAuthorizeHint();
            return false;
        }
        return true;
    }

    /**
     * 打开编辑门锁信息界面
     */
    private void openEditDoor(DoorInfoBean detailBean, View view) {
        // The fast-click guard applies to the edit row only.
        if (ClickControl.isFastClick()) {
            return;
        }
        if (checkDoorEditable(detailBean)) {
            AddOrEditDoorActivity.start(detailBean);
        }
    }

    /**
     * 转让门锁
     */
    private void transferDoor(DoorInfoBean detailBean, View view) {
        if (checkDoorEditable(detailBean)) {
            // The transfer screen takes a CarInfoBean, so the door is wrapped in a new one that
            // has only the door set.
            CarInfoBean carInfoBean = new CarInfoBean();
            carInfoBean.set_door(detailBean);
            ChangeOwnerActivity.launch(carInfoBean);
        }
    }

    /**
     * 设置闭锁时间
     */
    private void showLockTimeDialog(View view) {
        showTimeDialog(false);
    }

    /**
     * 设置解锁时间
     */
    private void showUnlockTimeDialog(View view) {
        showTimeDialog(true);
    }

    /**
     * 打开钥匙管理界面
     */
    private void openKeyManager(DoorInfoBean detailBean, View view) {
        if (checkDoorEditable(detailBean)) {
            // Key management needs at least one lock info. A null or empty list shows a toast and
            // stops.
            if (detailBean.getLockInfos() == null || detailBean.getLockInfos().size() == 0) {
                ToastUtils.showShort("请先绑定门锁");
                return;
            }
            DoorKeyManagerActivity.start(detailBean);
        }
    }

    /**
     * Chooses the endpoint from the authorize id. A non-empty id calls deleteDoorAuthorize with
     * that id, and an empty one calls deleteDoor with the door id. Both success paths toast the
     * server message, clear the current door and close the screen. Errors toast the message with
     * the code appended.
     */
    private void deleteDoor(DoorInfoBean detailBean, DialogInterface dialog, int which ) {
        boolean authorized = true;
        String authorizeId="";
        if (detailBean.getAuthorizeId().isEmpty()){
            authorized=false;
        }else {
            authorized=true;
            authorizeId=detailBean.getAuthorizeId();
        }
        toggleLoading(true);
        if (authorized){
            ApiClient.getInstance().deleteDoorAuthorize(authorizeId, new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object result, String msg) {
                    toggleLoading(false);
                    ToastUtils.showShort(msg);
                    // Clearing the current door before finishing leaves DoorManager with no
                    // reference to the removed door.
                    DoorManager.getInstance().setCurrentDoor(null);
                    finish();
                }

                @Override
                public void onError(int errorCode, String msg, Throwable throwable) {
                    toggleLoading(false);
                    ToastUtils.showShort(msg + errorCode);
                }
            });
        }else {
            ApiClient.getInstance().deleteDoor(detailBean.getDoorId(), new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object result, String msg) {
                    toggleLoading(false);
                    ToastUtils.showShort(msg);
                    DoorManager.getInstance().setCurrentDoor(null);
                    finish();
                }

                @Override
                public void onError(int errorCode, String msg, Throwable throwable) {
                    toggleLoading(false);
                    ToastUtils.showShort(msg + errorCode);
                }
            });
        }

    }

    /**
     * 删除门锁
     */
    private void confirmDelete(DoorInfoBean detailBean, View view) {
        // Only the positive button sends the delete request; cancel just dismisses the alert.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage("确定删除该门锁吗?")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> deleteDoor(detailBean, dialog, which)).create().show();
    }

    /**
     * 时间选择回调
     */
    private void dismissTimeDialog(boolean bIsAuthorize, int pos) {
        // The selected mode and position are not used here; choosing a time only closes the
        // dialog.
        timeDialog.dismiss();
    }

    private void showTimeDialog(boolean bIsAuthorize) {
        if (timeDialog == null) {
            timeDialog = new TimeSelectDialog(this);
        }

        // The unlock row passes true and the lock row passes false. Both are set on every call
        // because one dialog instance serves both rows.
        timeDialog.setAuthorizeMode(bIsAuthorize);
        timeDialog.setOnTimeSelectedListener((b, i) -> dismissTimeDialog(b, i));

        timeDialog.show();
    }

    public static void start(DoorInfoBean doorInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorSetActivity.class);
        intent.putExtra("key_intent", doorInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_door_set;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "门锁设置", true, null);
    }

    @Override
    protected void initListener() {
        // Read once here. Every row listener below captures this same bean.
        DoorInfoBean doorInfoBean = (DoorInfoBean) getIntent().getSerializableExtra("key_intent");
        findView(R.id.ll_push).setOnClickListener(v -> {
            // The push row hands the door id and the fixed value 100 to the message screen.
            MessageOpenActivity.start(doorInfoBean.getDoorId(), 100);
        });

        findView(R.id.ll_change_info).setOnClickListener(v -> openEditDoor(doorInfoBean, v));

        findView(R.id.ll_transfer).setOnClickListener(v -> transferDoor(doorInfoBean, v));

        findView(R.id.ll_lock_time).setOnClickListener(v -> showLockTimeDialog(v));

        findView(R.id.ll_unlock_time).setOnClickListener(v -> showUnlockTimeDialog(v));

        findView(R.id.ll_key_manager).setOnClickListener(v -> openKeyManager(doorInfoBean, v));

        findView(R.id.ll_del).setOnClickListener(v -> confirmDelete(doorInfoBean, v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
