/*
 * Builds the account screen. initView finds the label rows, wires each one to start an activity,
 * dialog or popup, and then sets row visibility through a chain of CarType checks; later checks
 * override earlier ones. Two switches save display preferences and post matching EventBus events.
 * onResume requests the user info, fills the name and avatar views from the first entry returned,
 * starts Umeng page tracking and shows the current car's plate; onPause ends the tracking. The
 * author, message and recharge handlers all read the current car from AppPrefs and do nothing when
 * there is none.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AuthorData;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ShowTempEvent;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.mode.event.ShowAirFunctionEvent;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.AppConfig;
import com.dev.lei.operate.ShareDialog;
import com.dev.lei.operate.PhoneDialog;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.ui.AboutActivity;
import com.dev.lei.view.ui.AuthorListActivity;
import com.dev.lei.view.ui.BalanceActivity;
import com.dev.lei.view.ui.CarManagerActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.ChangePasswordActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.MessageNewActivity;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.ui.UserInfoActivity;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.HelpPopup;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseFragment {

    private PhoneDialog dialogHelper;
    private RelativeLayout userHeadLayout;
    private RelativeLayout typeLayout;
    private TextView nameText, subNameText;
    private HelpPopup helpPopup;
    private TextView carNumberText, carNumberDescText, userNameText, userNameDescText, userCenterText;
    private CircleImageView avatarView;
    private CircleImageView userIcon;

    /**
     * Used as the Umeng page name for the matching onPageStart and onPageEnd calls.
     */
    private String pageName = getClass().getSimpleName();
    /**
     * Stays false here, so initView hides the wallet row.
     */
    private boolean walletEnabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View v) {
        Label51 l_car_manager = findView(R.id.l_car_manager);
        Label51 l_common = findView(R.id.l_common_set);
        Label51 l_msg = findView(R.id.l_msg);
        Label51 l_phone = findView(R.id.l_phone);
        Label51 l_feedback = findView(R.id.l_feedback);
        Label51 l_about = findView(R.id.l_about);
        Label51 l_password = findView(R.id.l_password);
        Label51 l_share = findView(R.id.l_share);
        Label51 l_help = findView(R.id.l_help);
        Label51 l_temp = findView(R.id.l_temp);
        Label51 l_air = findView(R.id.l_air);
        Label51 l_recharge = findView(R.id.l_recharge);
        Label51 l_author = findView(R.id.l_author);
        carNumberText = findView(R.id.tv_car_number);

        avatarView = findView(R.id.avatar);
        subNameText = findView(R.id.tv_name2);

        carNumberDescText = findView(R.id.tv_car_number_desc);
        userNameText = findView(R.id.tv_user_name);
        userNameDescText = findView(R.id.tv_user_name_desc);
        userCenterText = findView(R.id.tv_user_center);

        userIcon = findView(R.id.iv_user_icon);
        nameText = findView(R.id.tv_name);
        typeLayout = findView(R.id.rl_type2);
        userHeadLayout = findView(R.id.rl_user_head);


        // 温度 / 空调开关
        SwitchButton sh = l_temp.getSwitch();
        // The saved state under "key_show_temp" (default false) is applied before a listener is
        // attached, so loading it posts no event.
        sh.setCheckedImmediatelyNoEvent(SPUtils.getInstance().getBoolean("key_show_temp", false));
        // Each toggle posts the new state to subscribers first, then saves it under the same key.
        sh.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventBus.getDefault().post(new ShowTempEvent(isChecked));
            SPUtils.getInstance().put("key_show_temp", isChecked);
        });
        SwitchButton sh2 = l_air.getSwitch();
        sh2.setCheckedImmediatelyNoEvent(AppPrefs.getInstance().isShowAirFunction());
        // Same pattern as the temperature switch, but the state is stored through AppPrefs.
        sh2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventBus.getDefault().post(new ShowAirFunctionEvent(isChecked));
            AppPrefs.getInstance().setShowAirFunction(isChecked);
        });
        // 车辆管理
        l_car_manager.setOnClickListener(v1 -> CarManagerActivity.start(null));
        // 常用设置
        l_common.setOnClickListener(v1 -> SettingActivity.start());
        // 联系客服
        l_phone.setOnClickListener(view -> showServicePopup(view));
        // 修改密码
        l_password.setOnClickListener(v1 -> ActivityUtils.startActivity(ChangePasswordActivity.class));
        // 意见反馈
        l_feedback.setOnClickListener(view -> FeedbackActivity.start(false));
        // 分享APP
        l_share.setOnClickListener(this::onShareClick);
        // 帮助文档
        l_help.setOnClickListener(this::onHelpDocClick);
        // 关于
        l_about.setOnClickListener(v1 -> AboutActivity.start());
        // 续费充值
        l_recharge.setOnClickListener(this::onRechargeClick);
        // Does nothing without a current car. If isAuthorizeCar is true, it only shows a
        // no-permission toast. Otherwise it opens the authorization list with AuthorData code 2
        // for that car.
        l_author.setOnClickListener(view -> {
            CarInfoBean carInfoBean = AppPrefs.getInstance().getCurrentCar();
            if (carInfoBean != null) {
                boolean authorizeCar = carInfoBean.isAuthorizeCar();
                if (authorizeCar) {
                    ToastUtils.showShort(R.string.hint_no_permission);
                    return;
                }
                AuthorData<CarInfoBean> authorData = new AuthorData<>(2, carInfoBean);
                AuthorListActivity.start(authorData);
            }
        });
        // 用户信息
        findView(R.id.rl_user_head).setOnClickListener(view -> UserInfoActivity.start());
        typeLayout.setOnClickListener(view -> UserInfoActivity.start());
        // 余额 优惠券 钱包
        findView(R.id.ll_balance).setOnClickListener(this::onBalanceClick);
        findView(R.id.ll_coupon).setOnClickListener(this::onCouponClick);
        findView(R.id.ll_wallet).setOnClickListener(this::onWalletClick);
        // 消息
        l_msg.setOnClickListener(view -> {
            // These car types open the new message screen directly. Other types need a current car
            // and open MessageActivity with its id, plate and 2; without a car the tap does
            // nothing.
            if (CarType.isCar24() || CarType.isCar28() || CarType.isCar29() || CarType.isCar30() || CarType.isCar4() || CarType.isCar8() ||
                    CarType.isCar13() || CarType.isCar18()) {
                MessageNewActivity.start();
            } else {
                CarInfoBean carInfoBean = AppPrefs.getInstance().getCurrentCar();
                if (carInfoBean != null) {
                    MessageActivity.start(carInfoBean.getCarId(), carInfoBean.getPlateNo(), 2);
                }
            }
        });
        // Visibility is set by many blocks in sequence, so the last one touching a row wins. For
        // example, on Car26 the help row made visible below is hidden again by the hideLabels call
        // that follows.
        if (CarType.isCar4() || CarType.isCar8()) {
            showLabels(l_car_manager, l_common, l_phone, l_feedback, l_about, l_share);
            if (CarType.isCar8()) {
                showLabels(l_help);
            }
        }

        // 钱包
        if (!walletEnabled) findView(R.id.rl_wallet).setVisibility(View.GONE);
        // Car17 and Car20 share a header layout: avatar moved right, plate and user texts shown,
        // nickname hidden. They differ only in whether the about and phone rows show.
        if (CarType.isCar17()) {
            adjustAvatarMargin();
            carNumberText.setVisibility(View.VISIBLE);
            carNumberDescText.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.VISIBLE);
            userNameDescText.setVisibility(View.VISIBLE);
            userCenterText.setVisibility(View.VISIBLE);


            // INVISIBLE keeps the nickname's space in the layout, so surrounding views do not
            // shift.
            nameText.setVisibility(View.INVISIBLE);
            l_msg.setVisibility(View.VISIBLE);
            l_about.setVisibility(View.VISIBLE);
            l_phone.setVisibility(View.GONE);
        }
        if (CarType.isCar20()) {
            adjustAvatarMargin();
            carNumberText.setVisibility(View.VISIBLE);
            carNumberDescText.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.VISIBLE);
            userNameDescText.setVisibility(View.VISIBLE);
            userCenterText.setVisibility(View.VISIBLE);


            nameText.setVisibility(View.INVISIBLE);
            l_msg.setVisibility(View.VISIBLE);
            l_about.setVisibility(View.GONE);
            l_phone.setVisibility(View.VISIBLE);
        }
        // Both types get the message and temperature rows; only Car30 also gets the air-function
        // row.
        if (CarType.isCar24() || CarType.isCar30()) {
            l_msg.setVisibility(View.VISIBLE);
            l_temp.setVisibility(View.VISIBLE);
            if (CarType.isCar30())
                l_air.setVisibility(View.VISIBLE);
        }
        if (CarType.isCar25()) {
            l_about.setVisibility(View.VISIBLE);
            l_password.setVisibility(View.VISIBLE);
        }
        if (CarType.isCar26()) {
            l_about.setVisibility(View.GONE);
            l_help.setVisibility(View.VISIBLE);
        }
        // Swaps the user head block for the type layout; both open UserInfoActivity when tapped.
        if (CarType.isCar29()) {
            showTypeLayout();
        }
        if (CarType.isCar26()) {
            hideLabels(l_car_manager, l_common, l_msg, l_phone, l_feedback, l_password, l_share, l_help, l_temp);
        }
        if (CarType.isCar27() || CarType.isCar28() || CarType.isCar29()) {
            showLabels(l_car_manager, l_common, l_msg, l_phone, l_about, l_password, l_feedback, l_share);
        }
        if (CarType.isCar30() || CarType.isCar31()) {
            l_about.setVisibility(View.GONE);
        }
        // Car9 replaces the phone and feedback rows with recharge and authorization.
        if (CarType.isCar9()) {
            l_phone.setVisibility(View.GONE);
            l_feedback.setVisibility(View.GONE);
            l_recharge.setVisibility(View.VISIBLE);
            l_author.setVisibility(View.VISIBLE);
        }
    }

    private void onWalletClick(View view) {
        openWallet();
    }

    public void openWallet() {
    }

    public void openCoupon() {
    }

    public void openBalance() {
        BalanceActivity.start();
    }

    private void onCouponClick(View view) {
        openCoupon();
    }

    private void onBalanceClick(View view) {
        openBalance();
    }

    private void adjustAvatarMargin() {
        // Casts to RelativeLayout params, so the icon's parent must be a RelativeLayout. The icon
        // is aligned right with top margin h100 and right margin w30.
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) (userIcon.getLayoutParams()));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0, (int) getResources().getDimension(R.dimen.h100), (int) getResources().getDimension(R.dimen.w30), 0);
        userIcon.setLayoutParams(params);
    }

    private void showLabels(final Label51... labels) {
        for (Label51 label : labels) {
            label.setVisibility(View.VISIBLE);
        }
    }

    private void hideLabels(final Label51... labels) {
        for (Label51 label : labels) {
            label.setVisibility(View.GONE);
        }
    }

    private void onRechargeClick(View v) {
        // Needs both a current car and its GPS record to open renewal. A car without GPS gets the
        // no-GPS hint, and no car does nothing.
        CarInfoBean carInfoBean = AppPrefs.getInstance().getCurrentCar();
        if (carInfoBean != null && AppPrefs.getInstance().getCurrentCar().getGps() != null) {
            CarRenewActivity.start(carInfoBean.getGps().getGpsId(), carInfoBean.getCarId());
        } else if (carInfoBean != null) {
            MessageHelper.getInstance().showNoGpsHint(getActivity(), carInfoBean.getPlateNo());
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * 客服电话
     */
    private void showServicePopup(View v) {
        // 显示客服电话
        if (helpPopup == null) {
            helpPopup = new HelpPopup();
        }
        // A tap while the popup is already showing does not reopen it.
        if (helpPopup.isShowing()) {
            return;
        }
        helpPopup.show(v);
    }

    // 显示客服电话UI
    public void showPhoneDialog() {
        // Rapid repeat taps are dropped. The dialog is built once with the activity current at
        // that time and reused.
        if (ClickControl.isFastClick()) return;
        if (dialogHelper == null) {
            dialogHelper = new PhoneDialog(getActivity());
        }
        dialogHelper.show();
    }

    void requestPhonePermission() {
        MessageHelper.getInstance().showPermissionHint(R.string.hint_permission_phone);
    }

    // 分享
    private void onShareClick(View view) {
        showShareDialog();
    }

    // 帮助文档
    private void onHelpDocClick(View view) {
        // Opens the help page in HtmlActivity2, titled by the help_document string, with the URL
        // from AppConfig.
        HtmlActivity2.start(getString(R.string.help_document), AppConfig.getHelpUrl());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session started in onResume with the same pageName.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Passes true to getUserInfo. Errors are ignored, so the name and avatar views keep their
        // previous contents.
        AppPrefs.getInstance().getUserInfo(new HttpCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> infoBean, String msg) {
                showUserInfo(infoBean);
            }

            @Override
            public void onError(int errorCode, String errorMessage, Throwable e) {
            }

        }, true);
        // 友盟页面统计 - 进入
        MobclickAgent.onPageStart(pageName);
        CarInfoBean carInfoBean = AppPrefs.getInstance().getCurrentCar();
        // Re-read on every resume; shows an empty string when no car is selected.
        carNumberText.setText(carInfoBean == null ? "" : carInfoBean.getPlateNo());
    }

    private void refreshAvatar() {
        // Skipped if the fragment is detached or the icon is missing. Otherwise the icon is
        // redrawn once, one second after the avatar load starts.
        if (isAdded()) {
            if (userIcon != null) {
                userIcon.invalidate();
            }
        }
    }

    private void showUserInfo(List<UserInfoBean> infoBean) {
        // The callback can arrive after the fragment has left its activity, so views are not
        // touched then. Only the first entry is used, so the list must not be empty.
        if (!isAdded()) return;
        UserInfoBean userInfo = infoBean.get(0);
        nameText.setText(userInfo.getNickname());
        subNameText.setText(userInfo.getNickname());
        userNameText.setText(userInfo.getNickname());

        // The same avatar URL is loaded into both the header icon and the avatar view.
        GlideUtil.loadNoPlace(userInfo.getAvatar(), userIcon);
        GlideUtil.loadNoPlace(userInfo.getAvatar(), avatarView);
        userIcon.postDelayed(() -> refreshAvatar(), 1000);

    }


    private void showTypeLayout() {
        typeLayout.setVisibility(View.VISIBLE);
        userHeadLayout.setVisibility(View.GONE);
    }

    private void showShareDialog() {
        // A new share dialog is created on every tap.
        ShareDialog dialog = new ShareDialog();
        dialog.show(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
