/*
 * Profile tab built on BaseMineFragment: it binds the avatar and name views, wires each menu row
 * to a click handler inherited from the base, and fills the header when user info arrives.
 */
package com.dev.lei.car4.ui;

import android.widget.TextView;

import com.dev.lei.car4.R;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.view.base.BaseMineFragment;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment extends BaseMineFragment {

    private CircleImageView avatarView;
    private TextView nameView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initEvents() {

        avatarView = (CircleImageView) findView(R.id.iv_user_icon);
        nameView = (TextView) findView(R.id.tv_name);

        //我的车辆
        findView(R.id.lCarList).setOnClickListener(onFeedbackClick);
        //通用
        findView(R.id.lCommonSet).setOnClickListener(onSettingClick);

        findView(R.id.lPhoneHelp).setOnClickListener(onPopupClick);
        findView(R.id.lAbout).setOnClickListener(onAboutClick);
        findView(R.id.lFeedback).setOnClickListener(onFeedbackOpenClick);
        findView(R.id.lShare).setOnClickListener(onRenewClick);
        findView(R.id.rl_user_head).setOnClickListener(onUserInfoClick);

    }

    @Override
    protected void onUserInfoLoaded(UserInfoBean userInfoBean) {
        // Skips the update once the fragment is detached or when no user info came back, so views
        // are not touched off-screen.
        if (!isAdded()||userInfoBean == null) return;

        GlideUtil.loadNoPlace(userInfoBean.getAvatar(), avatarView);

        nameView.setText(userInfoBean.getNickname());

    }
}
