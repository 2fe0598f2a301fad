/*
 * Controls the lock of the door selected in DoorManager: shows the door's name, the lock's online,
 * battery and open state, and lets the user close it remotely or open it with an administrator
 * password. DoorManager holds the door list and lock status, and its updates reach the fragment as
 * EventBus events handled by refreshDoorList and updateLockState, plus the onDoorChange callback.
 * Only the first lock in a door's lock list is ever read. One LoadingDialog covers each lock
 * action; its onReady callback sends the password, and a lock-status event or a request result
 * dismisses it.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.bean.LockState;
import com.dev.lei.mode.bean.listener.OnCurrentDoorChangeListener;
import com.dev.lei.mode.event.EventOnDoorList;
import com.dev.lei.mode.event.EventUpdateLockState;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.view.ui.DoorManagerActivity;
import com.dev.lei.view.ui.DoorTempPasswordTypeActivity;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.InputPasswordKeyBoardPop;
import com.dev.lei.view.widget.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DoorFragment extends BaseFragment implements OnCurrentDoorChangeListener {

    private String TAG = "DoorFragment";
    // UI
    private Car19BannerView bannerView;
    private TextView doorNameText;

    private ImageView netStatusIcon;
    private TextView netStatusText;
    private ImageView bleStatusIcon;
    private TextView bleText;

    private ImageView electricIcon;
    private TextView batteryText;
    private ImageView lockStateIcon;

    private TextView getPasswordText;

    private TextView lockCloseText;
    private TextView lockOpenText;

    // State
    private DoorInfoBean currentDoor;
    /**
     * Last state applied by updateLockUi; updateLockState compares its normally-open flag with the
     * next event, and onFailed redraws from it.
     */
    private LockState currentLockState;

    // Dialogs
    private LoadingDialog lockDialog;
    /**
     * True from a remote command until a status event shows the lock left normally-open mode; only
     * then does updateLockState close the dialog.
     */
    private boolean awaitingLockResult;

    // Colors
    private int colorGray = 0xFF999999;
    /**
     * Green marks active states and gray inactive ones; both values are ARGB.
     */
    private int colorGreen = 0xFF56D156;

    // Unlock mode
    private final int typeRemote = 0x01;
    private final int typePassword = 0x02;
    /**
     * Mode of the action in progress, read by sendPassword when the dialog later reports it is
     * ready.
     */
    private int unlockMode = typeRemote;

    /**
     * Password typed on the keypad, kept until the dialog's onReady sends it; emptied whenever the
     * dialog is dismissed.
     */
    private String pendingPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.door_fragment;
    }

    @Override
    protected void initView(View view) {

        bannerView = (Car19BannerView) findView(R.id.cbv_view);
        doorNameText = (TextView) findView(R.id.tv_door_name);

        netStatusIcon = (ImageView) findView(R.id.iv_net_status);
        bleStatusIcon = (ImageView) findView(R.id.iv_ble_status);
        bleText = (TextView) findView(R.id.tv_ble);

        electricIcon = (ImageView) findView(R.id.iv_dy_state);
        batteryText = (TextView) findView(R.id.tv_dy);

        lockStateIcon = (ImageView) findView(R.id.iv_lock_state);


        getPasswordText = (TextView) findView(R.id.tv_get_password);


        netStatusText = (TextView) findView(R.id.tv_net);

        lockCloseText = (TextView) findView(R.id.tv_lock_close);
        lockOpenText = (TextView) findView(R.id.tv_lock_open);

        // One dialog is reused for every lock action; its callbacks tie it back to the fragment's
        // state.
        lockDialog = new LoadingDialog(getActivity());
        lockDialog.setDialogListener(new LoadingDialog.DialogListener() {
            @Override
            public void onFailed() {
                // On failure the lock views are redrawn from the last known state.
                if (currentLockState != null) {
                    updateLockUi(currentLockState);
                }
            }

            @Override
            public void onReady() {
                sendPassword();
            }

            @Override
            public void onDismiss() {
                pendingPassword = "";
            }
        });

        // The BLE views start in the disconnected look.
        setBleState(false);
    }

    @Override
    protected void loadData() {

        bannerView.loadAdverts();

        refreshDoorName();

        // Registered here and unregistered in onDestroy, so door and lock events reach the
        // fragment for that whole span.
        EventBus.getDefault().register(this);

        DoorManager.getInstance().fetchDoorList(null);

        DoorManager.getInstance().updateLockStatus();
    }

    @Override
    protected void initEvents() {

        doorNameText.setOnClickListener(v -> DoorManagerActivity.start());

        // Switching doors, through the arrows or elsewhere, calls onDoorChange, which reloads the
        // name.
        DoorManager.getInstance().addDoorChangeListener(this);

        findView(R.id.iv_left_car).setOnClickListener(v ->
                DoorManager.getInstance().switchDoor(true));

        findView(R.id.iv_right_car).setOnClickListener(v ->
                DoorManager.getInstance().switchDoor(false));

        getPasswordText.setOnClickListener(this::onTempPasswordClick);

        lockCloseText.setOnClickListener(this::onCloseLockClick);

        lockOpenText.setOnClickListener(this::onOpenLockClick);
    }

    /**
     * An empty entry shows a toast and leaves the keypad open. Otherwise the keypad is reset, the
     * password kept and the dialog opened for the lock; sendPassword runs later from the dialog's
     * onReady.
     */
    private void onPasswordEntered(String lockId, InputPasswordKeyBoardPop pop, String password) {
        if (password.isEmpty()) {
            ToastUtils.showShort("请输入门锁管理员密码");
            return;
        }
        pop.reset();
        pendingPassword = password;
        lockDialog.showForLock(lockId);
    }

    /**
     * Also refreshes currentDoor, which every lock action reads; the name is the city name, the
     * getLoupan value and the house number joined without separators.
     */
    private void refreshDoorName() {

        currentDoor = DoorManager.getInstance().getCurrentDoor();

        if (currentDoor != null) {

            doorNameText.setText(
                    currentDoor.getCityName() +
                            currentDoor.getLoupan() +
                            currentDoor.getHouseNo()
            );
        } else {

            doorNameText.setText("点击添加门锁信息");
        }
    }

    private void setBleState(boolean connected) {

        bleStatusIcon.setColorFilter(
                connected ? colorGreen : colorGray
        );

        bleText.setTextColor(
                connected ? colorGreen : colorGray
        );

        bleText.setText(
                connected ? "连接" : "断开"
        );
    }

    @Override
    public void onDoorChange(DoorInfoBean bean) {

        refreshDoorName();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        EventBus.getDefault().unregister(this);

        DoorManager.getInstance().cancelUpdate();

        if (bannerView != null) {
            bannerView.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe
    public void refreshDoorList(EventOnDoorList event) {

        refreshDoorName();
    }

    /**
     * Applies status events only when they match the current door's first lock; events for other
     * locks are dropped. A null state or a door without locks resets the views to the inactive
     * look.
     */
    @Subscribe
    public void updateLockState(EventUpdateLockState event) {

        LockState lockState = event.getData();

        LogUtils.e("updateLockState:" + lockState);

        if (lockState == null ||
                currentDoor == null ||
                currentDoor.getLockInfos() == null ||
                currentDoor.getLockInfos().size() <= 0) {
            resetLockUi();
            return;
        }

        if (lockState.get_lockId().equals(currentDoor.getLockInfos().get(0).getLockId())) {

            // Example: the previous state had normallyOpen 1, a remote command is pending, and
            // this event reports 0; the command is taken as done and the dialog is closed.
            if (currentLockState != null &&
                    currentLockState.getNormallyOpen() == 1 &&
                    awaitingLockResult &&
                    lockState.getNormallyOpen() == 0) {

                if (lockDialog != null && lockDialog.isShowing()) {
                    lockDialog.dismiss();
                    awaitingLockResult = false;
                }
            }

            updateLockUi(lockState);
        }
    }

    /**
     * Stores the state and paints it, green when the lock is online and gray when not. Battery
     * percent maps to a level 0 to 9: 57 gives 5, 100 gives 10 and is clamped to 9, negative
     * values give 0. The percent text appears only for 1 to 100; 0 or anything above 100 shows the
     * placeholder.
     */
    private void updateLockUi(LockState lockState) {

        currentLockState = lockState;

        boolean isOnline = lockState.isOnLine();

        netStatusText.setText(
                isOnline ? "激活" : "休眠"
        );

        netStatusText.setTextColor(
                isOnline ? colorGreen : colorGray
        );

        netStatusIcon.setImageResource(
                isOnline ? R.drawable.door_net_sel : R.drawable.door_net_nor
        );

        int electric = lockState.getElectricNum();

        int level = electric / 10;

        if (level <= 0) level = 0;

        if (level >= 9) level = 9;

        if (electric <= 100 & electric > 0) {

            batteryText.setText(electric + "%");

        } else {

            batteryText.setText("无");
        }

        electricIcon.getDrawable().setLevel(level);

        // normallyOpen 1 selects door_lock_state_nor, any other value door_lock_state_sel.
        lockStateIcon.setImageResource(
                lockState.getNormallyOpen() == 1 ?
                        R.drawable.door_lock_state_nor :
                        R.drawable.door_lock_state_sel
        );

        electricIcon.setColorFilter(
                isOnline ? colorGreen : colorGray
        );

        batteryText.setTextColor(
                isOnline ? colorGreen : colorGray
        );
    }

    /**
     * Records the mode, then either opens the password keypad or shows the dialog at once with a
     * tip for the remote command and waits for a status event. Without a lock it returns silently,
     * so callers run checkDoorSelected first to show a message.
     */
    private void startLockAction(int type) {

        if (currentDoor == null ||
                currentDoor.getLockInfos() == null ||
                currentDoor.getLockInfos().size() <= 0) {
            return;
        }

        String lockId = currentDoor.getLockInfos().get(0).getLockId();

        unlockMode = type;

        if (type == typePassword) {

            new InputPasswordKeyBoardPop(getActivity())
                    .setListener((pop, password) ->
                            onPasswordEntered(lockId, pop, password))
                    .showAt(netStatusIcon);

        } else {

            awaitingLockResult = true;

            lockDialog.showForLock(lockId);
            lockDialog.setTipText("请按1#或9#自动完成该指令");
        }
    }

    private void onCloseLockClick(View v) {

        if (!checkDoorSelected()) {
            return;
        }

        startLockAction(typeRemote);
    }

    /**
     * Shows the no-door or no-lock message and returns false when a lock action cannot start.
     */
    private boolean checkDoorSelected() {

        if (currentDoor == null) {

            MessageHelper.getInstance().showNoDoor();
            return false;
        }

        if (currentDoor.getLockInfos() == null ||
                currentDoor.getLockInfos().size() == 0) {

            MessageHelper.getInstance().showNoLock();
            return false;
        }

        return true;
    }

    /**
     * Runs from the dialog's onReady. In password mode it sends the stored password for the
     * current door and closes the dialog on either outcome, showing the server message on success.
     */
    private void sendPassword() {

        String doorId = currentDoor.getDoorId();

        if (unlockMode == typeRemote) {

        } else if (unlockMode == typePassword) {

            ApiClient.getInstance().sendDoorPassword(
                    doorId,
                    pendingPassword,
                    new HttpCallback<List<Object>>() {
                        @Override
                        public void onSuccess(List<Object> list, String message) {

                            lockDialog.dismiss();
                            ToastUtils.showShort(message);
                        }

                        @Override
                        public void onError(int code, String message, Throwable tr) {

                            lockDialog.dismiss();
                        }
                    }
            );
        }
    }

    private void onOpenLockClick(View v) {

        if (!checkDoorSelected()) return;

        startLockAction(typePassword);
    }

    /**
     * Opens temporary password setup for the first lock, with the door id set on that bean, which
     * is the one held in currentDoor's list. Without a door or lock an empty LockInfoBean is
     * passed.
     */
    private void onTempPasswordClick(View v) {

        LockInfoBean lockInfoBean;

        if (currentDoor == null ||
                currentDoor.getLockInfos() == null ||
                currentDoor.getLockInfos().size() == 0) {

            lockInfoBean = new LockInfoBean();

        } else {

            lockInfoBean = currentDoor.getLockInfos().get(0);
            lockInfoBean.set_doorId(currentDoor.getDoorId());
        }

        DoorTempPasswordTypeActivity.start(lockInfoBean);
    }

    /**
     * Puts every status view in the inactive look without touching currentLockState. Skipped when
     * the fragment is not attached to an activity.
     */
    protected void resetLockUi() {

        if (!isAdded()) {
            return;
        }

        netStatusText.setText("休眠");

        bleText.setTextColor(colorGray);

        netStatusIcon.setImageResource(R.drawable.door_net_nor);

        batteryText.setText(R.string.no_data);

        electricIcon.getDrawable().setLevel(0);

        electricIcon.setColorFilter(colorGray);

        batteryText.setTextColor(colorGray);


        lockCloseText.setTextColor(0xFFFFFFFF);
        lockOpenText.setTextColor(0xFFFFFFFF);

        netStatusText.setTextColor(colorGray);
        lockStateIcon.setImageResource(R.drawable.door_lock_state_sel);
    }

}
