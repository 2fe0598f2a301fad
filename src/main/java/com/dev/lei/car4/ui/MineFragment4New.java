/*
 * Alternate profile tab that links its menu rows to screens, a phone-help popup and a share
 * action, and refreshes its header on every resume. onResume asks the session for user info with a
 * callback that fills the name and avatar. It also starts Umeng page tracking, which onPause ends
 * with the same tag, and shows mileage from the cached current-car info.
 */
package com.dev.lei.car4.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.ShareHelper;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.ui.AboutActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.ui.UserInfoActivity;
import com.dev.lei.view.widget.CallPhonePopup;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import navigation.AppManager;

import java.util.List;

public class MineFragment4New extends BaseFragment {

    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView editIcon;
    private TextView mileageView;
    private LinearLayout carListLayout;
    private LinearLayout commonLayout;
    private LinearLayout helpLayout;
    private LinearLayout aboutLayout;
    private LinearLayout reportLayout;
    private LinearLayout shareLayout;

    @Override
    protected void initView(View view) {
        avatarView = (CircleImageView) findView(R.id.iv_user_icon);
        nameView = (TextView) findView(R.id.tv_name);
        editIcon = (ImageView) findView(R.id.iv_edit);
        mileageView = (TextView) findView(R.id.tv_lc);
        carListLayout = (LinearLayout) findView(R.id.ll_car_list);
        commonLayout = (LinearLayout) findView(R.id.ll_common);
        helpLayout = (LinearLayout) findView(R.id.ll_help);
        aboutLayout = (LinearLayout) findView(R.id.ll_about);
        reportLayout = (LinearLayout) findView(R.id.ll_report);
        shareLayout = (LinearLayout) findView(R.id.ll_share);


        carListLayout.setOnClickListener(view1 -> {
            openMainPage(view1);
        });

        commonLayout.setOnClickListener(view12 -> {
            SettingActivity.start();
        });

        helpLayout.setOnClickListener(view13 -> {
            showMenuPopup(view13);
        });

        reportLayout.setOnClickListener(view14 -> {
            FeedbackActivity.start(false);
        });

        shareLayout.setOnClickListener(view15 -> {
            onShareClick(view15);
        });

        aboutLayout.setOnClickListener(view16 -> {
            AboutActivity.start();
        });

        editIcon.setOnClickListener(view17 -> {
            UserInfoActivity.start();
        });

    }

    private void openMainPage(View view) {

        // The car list opens through AppManager's "main" route rather than an activity starter.
        AppManager.getInstance().open(getContext(), "main");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvents() {


    }

    private CallPhonePopup menuPopup;

    private void showMenuPopup(View view) {
        // The popup is created on first use and reused; a second tap while it is showing does
        // nothing.
        if (null == menuPopup) {
            menuPopup = new CallPhonePopup();
        }
        if (menuPopup.isShowing()) return;
        menuPopup.show(view);
    }

    private void onShareClick(View view) {
        showShareDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Errors are ignored, so the header keeps whatever it last showed.
        UserSession.getInstance().fetchUserInfo(new HttpCallback<List<UserInfoBean>>() {

            @Override
            public void onSuccess(List<UserInfoBean> userInfoBeans, String que) {
                showUserInfo(userInfoBeans);
            }

            @Override
            public void onError(int errorCode, String msg, Throwable error) {

            }

        }, true);
        MobclickAgent.onPageStart(tag);

        CarNowInfoBean carNowInfo = UserSession.getInstance().getCarNowInfo();
        // Mileage stays unchanged when no car info is cached.
        if (null != carNowInfo) {
            mileageView.setText(carNowInfo.getCanMileage());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_4_new;
    }

    private void showUserInfo(List<UserInfoBean> userInfoBeans) {
        // The callback can arrive after the fragment is detached, in which case nothing is drawn.
        if (!isAdded()) return;

        // Only the first entry is used, so the list must hold at least one item; an empty list
        // would throw.
        UserInfoBean userInfoBean = userInfoBeans.get(0);

        nameView.setText(userInfoBean.getNickname());
        GlideUtil.loadNoPlace(userInfoBean.getAvatar(), avatarView);

        //延迟重绘头像
        avatarView.postDelayed(() -> refreshAvatar(), 1000);

    }

    private void refreshAvatar() {
        // Runs a second after the image load starts; the isAdded and null checks cover a fragment
        // that left in that time.
        if (!isAdded()) return;
        if (avatarView != null) {
            avatarView.invalidate();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void showShareDialog() {
        ShareHelper helper = new ShareHelper();
        helper.openShareApp(getActivity());
    }


}
