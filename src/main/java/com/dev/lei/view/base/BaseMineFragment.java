/*
 * Supplies click listeners for a profile screen that subclasses attach to their own views. Most
 * handlers read the current car from UserSession and then start an activity, show a dialog or show
 * a toast, depending on that car's state. Each resume refetches user info and passes the first
 * record to the abstract onUserInfoLoaded, while each pause ends the analytics page named by the
 * class. bindTempSwitch keeps a switch, a stored preference and an EventBus event in step.
 */
package com.dev.lei.view.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ShowTempEvent;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.operate.ShareHelper;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.ui.AboutActivity;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.ChangePasswordActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.ui.UserInfoActivity;
import com.dev.lei.view.widget.CallPhonePopup;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import navigation.AppManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMineFragment extends BaseFragment {

    /**
     * Analytics page key; since it is the runtime simple class name, each subclass is reported
     * under its own name.
     */
    private String pageName = getClass().getSimpleName();
    private boolean ignored = false;

    private CallPhonePopup carPopupMenu;

    protected View.OnClickListener onUserInfoClick = v -> UserInfoActivity.start();

    /**
     * With no current car nothing happens. A car with GPS opens renewal with the GPS id and car
     * id, and a car without GPS gets the unbind dialog naming its plate.
     */
    private void onCarRenew(View v) {
        CarInfoBean bean = UserSession.getInstance().getCurrentCar();
        if(bean!=null && UserSession.getInstance().getCurrentCar().getGps()!=null) {
            CarRenewActivity.start2(bean.getGps().getGpsId(), bean.getCarId());
        }else if(bean!=null){
            DialogHelper.getInstance().showGpsUnbindDialog(getActivity(), bean.getPlateNo());
        }
    }

    /**
     * Opens the message list for the current car, passing 2 through unchanged to
     * MessageActivity.start; with no current car nothing happens.
     */
    protected View.OnClickListener onMessageClick = v -> {
        CarInfoBean bean = UserSession.getInstance().getCurrentCar();
        if(bean!=null){
            MessageActivity.start(bean.getCarId(), bean.getPlateNo(), 2);
        }
    };
    /**
     * Routes through onUserAgreement to AppManager.openPage; FeedbackActivity itself is started by
     * onFeedbackOpenClick.
     */
    protected View.OnClickListener onFeedbackClick = v -> onUserAgreement(v);
    protected View.OnClickListener onSettingClick = v -> SettingActivity.start();

    private void onUserAgreement(View v) {
        AppManager.getInstance().openPage(getContext(), "");
    }
    protected View.OnClickListener onFeedbackOpenClick = v -> FeedbackActivity.start(false);
    protected View.OnClickListener onChangePasswordClick = v -> ActivityUtils.startActivity(ChangePasswordActivity.class);
    protected View.OnClickListener onPopupClick = v -> showPopup(v);

    /**
     * The popup is created once and reused, and a tap while it is already showing is ignored, so
     * it is never shown twice.
     */
    private void showPopup(View v) {
        if(carPopupMenu==null){
            carPopupMenu = new CallPhonePopup();
        }
        if(carPopupMenu.isShowing()) return;
        carPopupMenu.show(v);
    }
    /**
     * Goes through onClearCacheClick and clearCache, which end in ShareHelper.openShareApp on the
     * hosting activity.
     */
    protected View.OnClickListener onRenewClick = v -> onClearCacheClick(v);

    private void onClearCacheClick(View v) {
        clearCache();
    }
    protected View.OnClickListener onHelpClick = v -> onHelpDocument(v);

    private void onHelpDocument(View v) {
        // Opens the FAQ URL from AppConfig in HtmlActivity2, titled with the help-document string.
        HtmlActivity2.start(getString(R.string.help_document), AppConfig.getFaqUrl());
    }

    private void clearCache() {
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.openShareApp(getActivity());
    }

    protected View.OnClickListener onAboutClick = v -> AboutActivity.start();
    /**
     * Only a car whose isAuthorizeCar is false can open the authorization list, passed with type
     * 2. An authorized car gets a no-permission toast, and no current car does nothing.
     */
    protected View.OnClickListener onAuthorizeClick = v -> {
        CarInfoBean bean = UserSession.getInstance().getCurrentCar();
        if(bean==null) return;
        if(!bean.isAuthorizeCar()) {
            AuthorListActivity.start(new AuthorData<CarInfoBean>(2, bean));
        }else{
            ToastUtils.showShort(R.string.hint_no_permission);
        }
    };
    protected View.OnClickListener onCarRenewClick = v -> onCarRenew(v);

    /**
     * Receives the first user record from each successful fetch in onResume; it is not called on
     * error or when the list is empty.
     */
    protected abstract void onUserInfoLoaded(UserInfoBean userInfo);

    /**
     * Restores the switch from "key_show_temp" (default false) without firing its listener, so
     * restoring posts no event. Later user toggles post ShowTempEvent first and then persist the
     * new state.
     */
    protected void bindTempSwitch(SwitchButton switchButton) {
        switchButton.setCheckedImmediatelyNoEvent(SPUtils.getInstance().getBoolean("key_show_temp", false));
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventBus.getDefault().post(new ShowTempEvent(isChecked));
            SPUtils.getInstance().put("key_show_temp", isChecked);
        });
    }


    @Override
    protected void initView(View view) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors are ignored, so the screen keeps whatever user info it showed before.
        UserSession.getInstance().fetchUserInfo(new HttpCallback<List<UserInfoBean>>() {
            @Override
            public void onError(int code, String msg, Throwable t) {
            }

            @Override
            public void onSuccess(List<UserInfoBean> data, String msg) {
                // Only index 0 is used when the list holds several records.
                if (!data.isEmpty()) {
                    onUserInfoLoaded(data.get(0));
                }
            }
        }, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
