package com.dev.lei.operate;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;

/**
 * 旧页面用的提示入口：无车、无GPS、无权限、门禁等提示，对话框统一交给 DialogHelper。
 */
public class MessageHelper {
    private static MessageHelper instance;

    private MessageHelper() {
    }

    public static MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    private DialogHelper dialogs() {
        return DialogHelper.getInstance();
    }

    // ---------- 无车：激活/添加车辆/模拟使用 ----------

    public void showNoCarHint(Activity activity) {
        dialogs().showActivationNotice(activity);
    }

    public void showNoCar(Activity activity) {
        showNoCarHint(activity);
    }

    public void showNoCarDialog(Activity activity) {
        showNoCarHint(activity);
    }

    public void showAddCarHint(Activity activity) {
        showNoCarHint(activity);
    }

    // ---------- 车辆未绑定GPS ----------

    public void showNoGpsHint(Activity activity, String plateNo) {
        dialogs().showGpsUnbindDialog(activity, plateNo);
    }

    public void showNoGps(Activity activity, String plateNo) {
        showNoGpsHint(activity, plateNo);
    }

    public void showNoGpsDialog(Activity activity, String plateNo) {
        showNoGpsHint(activity, plateNo);
    }

    public void showCarHint(Activity activity, String plateNo) {
        showNoGpsHint(activity, plateNo);
    }

    // ---------- 权限 ----------

    public void showNoPermissionHint() {
        showHint(R.string.hint_no_permission);
    }

    public void showAuthorizeHint() {
        dialogs().showMessage("授权用户无法操作，请联系管理员!");
    }

    public void showPermissionHint(int resId) {
        showHint(resId);
    }

    // ---------- 门禁 ----------

    public void showNoDoor() {
        dialogs().showMessage("请先添加门禁信息");
    }

    public void showNoLock() {
        dialogs().showMessage("该门禁还没有添加门锁");
    }

    public void showDoorNotBound() {
        dialogs().showMessage("门禁未绑定");
    }

    public void showLockNotBound() {
        dialogs().showMessage("门锁未绑定");
    }

    // ---------- 通用 ----------

    public void showHint(int resId) {
        dialogs().showMessage(Utils.getApp().getString(resId));
    }

    public void showMessage(String msg) {
        dialogs().showMessage(msg);
    }

    public void showError(String msg) {
        dialogs().showErrorMessage(0, msg);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    public void showLoading(String msg, boolean cancelable) {
        dialogs().showLoading(msg, cancelable);
    }

    public void hideLoading() {
        dialogs().dismissLoading();
    }
}
