/*
 * Keeps one shared set of app-wide dialogs: a notice panel, an alert, a general loading spinner, a
 * task loading spinner and a map picker. Each is shown on the activity currently on top. Most show
 * methods first call dismissAll so only one notice, alert or map dialog is visible at a time, then
 * store the new dialog in its field so later calls can close it. Both loading dialogs go through
 * ensureLoadingDialog, which rebuilds them when the top activity changes. The task spinner blocks
 * the general one through isTaskLoading and is closed by a main-thread timeout message if nothing
 * cancels it first.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.MapBean;
import com.dev.lei.mode.bean.SimulateMode;
import com.dev.lei.utils.CustomDialog;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.ItemViewHolder;
import com.dev.lei.view.adapter.BaseListAdapter;
import com.dev.lei.view.ui.BuyDeviceActivity;
import com.dev.lei.view.ui.CarTerminalActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.ui.TerminalOperateActivity;
import com.dev.lei.view.widget.LoadingDialog;
import com.dev.lei.view.widget.BottomListDialog;

import java.util.List;

import lockpattern.util.MapUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 公共对话框辅助类。
 * <p>
 * 统一管理通知对话框、加载中对话框、警告弹窗等；
 * 提供对话框显示与解除的便捷方法。
 *
 */
public class DialogHelper {
    /**
     * 通知对话框
     */
    private CustomDialog noticeDialog;
    /**
     * 警告对话框
     */
    private AlertDialog alertDialog;
    /**
     * 加载中对话框
     */
    private LoadingDialog loadingDialog;
    /**
     * 任务加载中对话框
     */
    private LoadingDialog taskLoadingDialog;
    /**
     * 地图选择对话框
     */
    private BottomListDialog mapDialog;

    /**
     * 是否连接蓝牙
     */
    private boolean isBluetooth = false;
    /**
     * 单例实例
     */
    private static DialogHelper instance;

    /**
     * 超时消息标识
     */
    private static final int MSG_TIMEOUT = 15000;

    /**
     * 连接超时处理
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper when the task delay elapses: it drops any duplicate timeout,
        // closes the task spinner and shows a toast chosen by the isBluetooth flag from the last
        // showTaskLoading call.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    removeMessages(MSG_TIMEOUT);
                    cancelTaskLoading();
                    ToastUtils.showLong(isBluetooth ? "车辆蓝牙连接不可用，请稍后重试！" :
                            "车辆网络连接不可用，请稍后重试！或连接蓝牙重试！");
                    break;
            }
        }
    };

    /**
     * 移除所有已显示的对话框，避免叠加显示。
     */
    private void dismissAll() {
        // The task loading dialog is not in this list, so a running task spinner stays up while
        // alerts and notices replace each other.
        dismissDialog(noticeDialog);
        dismissDialog(alertDialog);
        dismissDialog(loadingDialog);
        dismissDialog(mapDialog);
    }

    /**
     * 私有构造方法
     */
    private DialogHelper() {
    }

    /**
     * 关闭对话框
     *
     * @param dialog 对象
     */
    private void dismissDialog(Dialog dialog) {
        try {
            // Null or already hidden dialogs are skipped; any exception from dismiss is printed
            // and swallowed.
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 确保加载对话框可用，若Activity发生变化则重新构建。
     *
     * @param current 当前加载对话框
     * @return 可用的加载对话框，若Activity不可用则返回 null
     */
    private LoadingDialog ensureLoadingDialog(LoadingDialog current) {
        // Returns null when there is no top activity or it is finishing or destroyed, so callers
        // skip showing instead of attaching a window to it.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        LoadingDialog dialog = current;
        if (dialog == null) {
            dialog = new LoadingDialog.Builder(activity).create();
        }

        // Compares the dialog's owner activity with the current top one; on a mismatch the old
        // dialog is hidden if showing and a new one is built on the top activity.
        if (dialog.getOwnerActivity() != activity) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new LoadingDialog.Builder(activity).create();
        }
        return dialog;
    }

    /**
     * 获取对象，单例
     *
     * @return 对象
     */
    public static DialogHelper getInstance() {
        // Creates the single shared instance lazily on the first call; there is no locking.
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    View.OnClickListener buyDeviceListener = this::onBuyDeviceClick;

    /**
     * 点击购买设备
     */
    private void onBuyDeviceClick(View view) {
        // Starts the purchase screen before hiding the notice, while the add-car and simulate
        // handlers hide the notice first.
        ActivityUtils.startActivity(BuyDeviceActivity.class);
        if (noticeDialog != null)
            noticeDialog.dismiss();
    }

    View.OnClickListener addCarListener = this::onAddCarClick;

    /**
     * 点击添加车辆
     */
    private void onAddCarClick(View view) {
        if (noticeDialog != null)
            noticeDialog.dismiss();
        QuickBindActivity.start();
    }

    View.OnClickListener simulateListener = this::onSimulateClick;

    /**
     * 点击模拟使用
     */
    private void onSimulateClick(View view) {
        if (noticeDialog != null)
            noticeDialog.dismiss();
        // Only posts a SimulateMode event on the default bus; whatever subscribes to it does the
        // work.
        EventBus.getDefault().post(new SimulateMode());
    }

    /**
     * 显示激活通知对话框
     *
     * @param activity 上下文
     */
    public void showActivationNotice(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissAll();
        // Builds a cancelable 300 by 160 dp panel whose three views are wired by id to the
        // add-car, buy-device and simulate listeners above.
        noticeDialog = new CustomDialog.Builder(activity)
                .setCancelable(true)
                .setStyle(R.style.custom_dialog_style)
                .setWidthDp(300)
                .setHeightDp(160)
                .setContentView2(R.layout.dialog_notice_activation)
                .setViewClickListener(R.id.tv_add_car, addCarListener)
                .setViewClickListener(R.id.tv_buy_device, buyDeviceListener)
                .setViewClickListener(R.id.tv_simulate, simulateListener)
                .build();
        noticeDialog.show();
    }

    /**
     * 显示警告对话框
     *
     * @param msg         提示消息
     * @param btnText     按钮文字
     * @param listenerYes 正向按钮点击监听
     * @param listenerNo  负向按钮点击监听
     */
    public void showAlert(String msg, String btnText, DialogInterface.OnClickListener listenerYes,
                          DialogInterface.OnClickListener listenerNo) {
        // 主动清除所有其他对话框，防止重复弹出
        dismissAll();
        // dismissAll has already run, so even when there is no top activity any existing dialogs
        // are closed before returning.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        if (msg == null)
            msg = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Null or empty btnText falls back to the confirm string resource, which is how
        // showMessageWithListener gets a default button.
        builder.setPositiveButton(StringUtils.isEmpty(btnText) ? Utils.getApp().getString(R.string.confirm) : btnText, listenerYes);
        // The cancel button is added only when listenerNo is non-null; passing null gives a
        // single-button alert.
        if (listenerNo != null) {
            builder.setNegativeButton(R.string.cancel, listenerNo);
        }
        builder.setMessage(msg);
        // Stored in alertDialog so the next dismissAll closes it.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 显示带标题的警告对话框
     *
     * @param msg         提示消息
     * @param btnText     按钮文字
     * @param listenerYes 正向按钮点击监听
     * @param listenerNo  负向按钮点击监听
     */
    public void showAlertWithTitle(String msg, String btnText, DialogInterface.OnClickListener listenerYes,
                                   DialogInterface.OnClickListener listenerNo) {
        // 主动清除所有其他对话框，防止重复弹出
        dismissAll();

        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        if (msg == null)
            msg = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(StringUtils.isEmpty(btnText) ? Utils.getApp().getString(R.string.confirm) : btnText, listenerYes);
        // Identical to showAlert apart from this alert title.
        builder.setTitle(R.string.alert);
        if (listenerNo != null) {
            builder.setNegativeButton(R.string.cancel, listenerNo);
        }
        builder.setMessage(msg);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 显示错误提示对话框。
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    public void showErrorMessage(int errCode, String errMsg) {
        // Code 401 shows nothing; every other code shows errMsg with one button that only
        // dismisses.
        if (errCode == 401) {
            return;
        }
        showMessageWithListener(errMsg, (d, w) -> d.dismiss());
    }

    /**
     * 显示仅管理员可执行提示。
     */
    public void showAdminOnlyToast() {
        ToastUtils.showLong("只有管理员才能操作哦！");
    }

    /**
     * 显示无控制权限提示。
     */
    public void showNoControlPermission() {
        showMessage("您没有控制权限，请联系车主授权!");
    }

    /**
     * 显示无定位权限提示。
     */
    public void showNoLocatePermission() {
        showMessage("您没有查看位置权限，请联系车主授权!");
    }

    /**
     * Opens the terminal operation screen with mode 2 for the session's current car; with no
     * current car it returns without navigating.
     */
    DialogInterface.OnClickListener gpsUnbindListener = (dialog, which) -> {
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car == null) {
            return;
        }
        TerminalOperateActivity.start(car, 2);
        dialog.dismiss();

    };

    /**
     * Opens the car terminal screen for the current car, or does nothing when no car is selected.
     */
    DialogInterface.OnClickListener gpsBindListener = (dialog, which) -> {
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car == null) {
            return;
        }
        CarTerminalActivity.launch(car);
        dialog.dismiss();
    };

    /**
     * 显示GPS绑定提示弹窗。
     *
     * @param context 可用的Activity
     */
    public void showGpsBindDialog(Activity context) {
        if (context == null || context.isFinishing()) {
            return;
        }
        dismissAll();

        // The negative button has a null listener, so tapping it only closes the dialog.
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_no_bind_gps)
                .setPositiveButton(R.string.goto_set, gpsBindListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    /**
     * 蓝牙未绑定弹窗的“去设置”按钮监听。
     */
    DialogInterface.OnClickListener bleUnbindListener = (dialog, which) -> {
        CarInfoBean car = UserSession.getInstance().getCurrentCar();
        if (car == null) {
            return;
        }
        TerminalOperateActivity.start(car, 1);
        dialog.dismiss();
    };

    /**
     * 显示蓝牙未绑定提示弹窗。
     *
     * @param context    可用的Activity
     * @param deviceName 设备名称
     */
    public void showBleUnbindDialog(Activity context, String deviceName) {
        if (context == null || context.isFinishing()) {
            return;
        }

        dismissAll();

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage("[" + deviceName + "]" + context.getString(R.string.hint_unbind_ble))
                .setPositiveButton(R.string.goto_set, bleUnbindListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    /**
     * 显示GPS硬件未绑定提示。
     *
     * @param context    可用的Activity
     * @param deviceName 设备名称
     */
    public void showGpsUnbindDialog(Activity context, String deviceName) {
        if (context == null || context.isFinishing()) {
            return;
        }
        dismissAll();

        // Same layout as the bluetooth dialog but wired to gpsUnbindListener, which opens mode 2
        // instead of 1.
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage("[" + deviceName + "]" + context.getString(R.string.hint_unbind_gps))
                .setPositiveButton(R.string.goto_set, gpsUnbindListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    /**
     * 检查权限，已授权则直接回调同意按钮监听，否则弹出权限说明对话框。
     *
     * @param context               上下文
     * @param permissionsRequired   申请的权限列表
     * @param message               提示消息
     * @param listenerOnSure        同意按钮
     * @param listenerOnNoSee       拒绝按钮
     */
    public void checkPermission(Context context, String[] permissionsRequired, String message,
                                DialogInterface.OnClickListener listenerOnSure,
                                DialogInterface.OnClickListener listenerOnNoSee) {

        // Without a top activity it returns early and neither listener is called, even when the
        // permissions are already granted.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        // When PermissionUtils reports the permissions granted, listenerOnSure is called directly
        // with a null dialog and which 0, so that listener must not use its dialog argument.
        if (PermissionUtils.isGranted(permissionsRequired)) {
            listenerOnSure.onClick(null, 0);
        } else {
            // Not cancelable, so the user must pick consent or refuse. The dialog is not kept in a
            // field, so dismissAll cannot close it.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.alert)
                    .setMessage(message)
                    .setPositiveButton(R.string.consent, listenerOnSure)
                    .setCancelable(false)
                    .setNegativeButton(R.string.refuse, listenerOnNoSee)
                    .create()
                    .show();
        }
    }

    /**
     * 显示单按钮的消息对话框。
     *
     * @param msg       提示消息
     * @param listener  按钮点击监听
     */
    public void showMessageWithListener(String msg, DialogInterface.OnClickListener listener) {
        // Default button text and no negative listener, so showAlert produces a single confirm
        // button.
        showAlert(msg, null, listener, null);
    }

    /**
     * 显示默认样式的消息对话框。
     *
     * @param msg 提示消息
     */
    public void showMessage(String msg) {
        showMessageWithListener(msg, (dialog, which) -> dialog.dismiss());
    }

    /**
     * 显示资源字符串提示。
     *
     * @param resId 字符串资源Id
     */
    public void showToastResource(int resId) {
        // Resolves the string through the application context and shows it in a message dialog.
        showMessage(Utils.getApp().getString(resId));
    }

    /**
     * Set by showTaskLoading and cleared by onTaskDismiss or cancelTaskLoading. While it is true,
     * showLoading returns null and further showTaskLoading calls only update isBluetooth.
     */
    private boolean isTaskLoading = false;

    /**
     * 显示任务加载状态对话框。
     *
     * @param msg         提示消息
     * @param isBluetooth 是否通过蓝牙执行
     * @param comeFrom    调用来源，用于日志
     */
    public void showTaskLoading(String msg, boolean isBluetooth, String comeFrom) {
        LogUtils.e("checkTaskLoading 1:" + comeFrom);
        // Stored before the busy check, so a repeat call while a task is loading still changes
        // which timeout toast is shown.
        this.isBluetooth = isBluetooth;
        if (isTaskLoading) {
            return;
        }
        taskLoadingDialog = ensureLoadingDialog(taskLoadingDialog);
        if (taskLoadingDialog == null) {
            return;
        }
        // Hides the general spinner so only the task spinner is visible.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (!taskLoadingDialog.isShowing()) {
            taskLoadingDialog.show();
        }
        // Unlike showLoading, the task spinner can be cancelled by back or an outside touch;
        // either way onTaskDismiss clears the flag and the pending timeout.
        taskLoadingDialog.setCanceledOnTouchOutside(true);
        taskLoadingDialog.setCancelable(true);

        taskLoadingDialog.setTipText(msg);
        taskLoadingDialog.setOnDismissListener(this::onTaskDismiss);
        isTaskLoading = true;
        // The delay is MSG_TIMEOUT * 2 + 10000 = 15000 * 2 + 10000 = 40000 ms, so the timeout
        // fires after 40 seconds; the same constant also serves as the message code.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, MSG_TIMEOUT * 2 + 10000);

    }

    private void onTaskDismiss(DialogInterface dialog) {
        // Because this runs on every dismissal, including a user cancel, no stale timeout toast
        // appears after the task spinner is gone.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        isTaskLoading = false;
    }

    /**
     * 显示加载状态对话框。
     *
     * @param msg       提示消息
     * @param cancelable 是否可以取消
     */
    public LoadingDialog showLoading(String msg, boolean cancelable) {

        // Returns null while a task spinner is showing, and also when no usable activity exists,
        // so callers must handle a null result.
        if (isTaskLoading) return null;

        loadingDialog = ensureLoadingDialog(loadingDialog);
        if (loadingDialog == null) {
            return null;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // An outside touch never cancels this spinner; back cancels it only when cancelable is
        // true.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setTipText(msg);
        return loadingDialog;
    }

    /**
     * 释放所有局部变量。
     */
    public void release() {
        // Pending timeout messages are removed before the dialogs close, so no late message acts
        // after release.
        timeoutHandler.removeCallbacksAndMessages(null);
        dismissAll();

        if (noticeDialog != null) {
            noticeDialog = null;
        }
        if (alertDialog != null) {
            alertDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog = null;
        }
    }

    /**
     * 取消任务加载状态对话框。
     */
    public void cancelTaskLoading() {
        try {
            // The timeout is removed first, and the finally block resets isTaskLoading even if
            // dismiss throws.
            timeoutHandler.removeMessages(MSG_TIMEOUT);
            if (taskLoadingDialog != null) {
                taskLoadingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            isTaskLoading = false;
        }
    }

    /**
     * 取消加载状态对话框。
     */
    public void dismissLoading() {
        try {
            // Only hides the spinner; the instance is kept so ensureLoadingDialog can reuse it for
            // the same activity.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示地图选择对话框。
     *
     * @param activity 可用的Activity
     * @param lat      纬度
     * @param lng      经度
     * @param name     描述
     */
    public void showMapChooser(Activity activity, final String lat, final String lng, final String name) {
        // Each row's text click closes the picker, opens the chosen map app with the given
        // coordinates and name, then clears mapDialog.
        List<MapBean> list = MapUtil.getMap();
        BaseListAdapter adapter = new BaseListAdapter<MapBean>(activity, list, R.layout.item_goto_map) {
            @Override
            public void convert(ItemViewHolder holder, MapBean entity, int position) {
                TextView txtMap = (TextView) holder.findView(R.id.tv_map);
                txtMap.setText(entity.getName());
                txtMap.setOnClickListener(v -> {
                    mapDialog.dismiss();
                    // Type 1 goes to invokingBD; every other type goes to invokingGD.
                    if (entity.getType() == 1) {
                        MapUtil.invokingBD(activity.getPackageName(), lat, lng, name);
                    } else {
                        MapUtil.invokingGD(activity.getPackageName(), lat, lng, name);
                    }
                    mapDialog = null;
                });
            }
        };

        // The click handler reads the mapDialog field when clicked, and by then it has been
        // assigned here.
        mapDialog = new BottomListDialog(activity, adapter);
        mapDialog.show();
    }
}
