/*
 * Shows the signed-in user's profile and lets them change nickname, gender, birthday and avatar,
 * or unbind WeChat. initData loads the profile through UserSession and fills the label rows. Most
 * edits follow the same path: the chosen value is kept in a pending field, sent to ApiClient, and
 * copied into its label only on success. On failure, onSaveFailed shows an error toast and
 * dismisses loading. The avatar takes two chained requests, and the nickname comes back from
 * UserChangeNickActivity through onActivityResult.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AvatarBean;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.SystemImagePicker;
import com.dev.lei.utils.AccountDeleteHelper;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.Label51;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 个人信息页
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Label rows whose description text holds the value currently shown for each profile field;
     * wxLabel doubles as the unbind button and is shown only while an account is bound.
     */
    Label51 nicknameLabel, sexLabel, phoneLabel, birthdayLabel, wxLabel;
    CircleImageView avatarView;

    /**
     * Address received back under REQUEST_CODE_ADDRESS; it is stored here and then passed to
     * saveAddress.
     */
    private String selectedAddress;

    private static final int REQUEST_CODE_NICK_NAME = 11; // 请求码
    private static final int REQUEST_CODE_ADDRESS = 123; // 请求码

    /**
     * Uses ActivityUtils.getTopActivity() as the Context, so callers can open this screen without
     * holding one.
     */
    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), UserInfoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData() {
        // Only the first element of the returned list is read; false is forwarded to fetchUserInfo
        // unchanged.
        UserSession.getInstance().fetchUserInfo(new HttpCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(List<UserInfoBean> entity, String message) {
                // The response can arrive after the user has left; returning here avoids touching
                // views or starting Glide on a finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                UserInfoBean userInfoBean=entity.get(0);
                nicknameLabel.setDesc(userInfoBean.getNickname());
                phoneLabel.setDesc(userInfoBean.getMobile());
                // Gender 1 maps to the male string and any other value to the female string. The
                // next check then replaces 0 with the select hint, so 2 shows female and 0 shows
                // the hint.
                String sex=getString(userInfoBean.getGender()==1?R.string.man:R.string.woman);
                if(StringUtils.isEmpty(""+userInfoBean.getGender())||userInfoBean.getGender()==0)
                   sex=getString(R.string.hint_select);
                // An empty birthday shows the select hint instead of a blank row.
                String birthday=userInfoBean.getBirthday();
                if(StringUtils.isEmpty(birthday))
                    birthday=getString(R.string.hint_select);
                birthdayLabel.setDesc(birthday);
                sexLabel.setDesc(sex);
                Glide.with(UserInfoActivity.this).load(userInfoBean.getAvatar()).into(avatarView);
                // isBindWeixin 1 shows the unbind row; any other value hides it, so it cannot be
                // tapped.
                wxLabel.setVisibility(userInfoBean.getIsBindWeixin()==1?View.VISIBLE:View.GONE);
            }

            @Override
            public void onError(int code, String message, Throwable e) {
                ToastUtils.showLong(message);
            }
        }, false);
    }

    private SystemImagePicker imagePicker;

    @Override
    protected void initView() {
        nicknameLabel = (Label51) findView(R.id.label_nickname);
        avatarView = (CircleImageView) findView(R.id.iv_user_icon);
        sexLabel = (Label51) findView(R.id.label_sex);
        phoneLabel = (Label51) findView(R.id.label_phone);
        birthdayLabel = (Label51) findView(R.id.label_birthday);
        wxLabel = (Label51) findView(R.id.label_wx);
        // Picked files arrive in onAvatarPicked; if no image is found, a short toast is shown
        // instead.
        imagePicker = new SystemImagePicker(this, 1, 1, 400, 400, "avatar", this::onAvatarPicked, (e) -> {
            ToastUtils.showShort("未找到图片");
        });
    }

    /**
     * Wraps the single picked file in a one-element list because uploadAvatar accepts a list.
     */
    private void onAvatarPicked(File file) {
        uploadAvatar(Collections.singletonList(file));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11234 counts as a confirmed edit; any other code, or the other request
        // code, leaves the labels untouched. The value is stored in its field before the save
        // call, which is how onNicknameSaved can show it later.
        if (requestCode == REQUEST_CODE_NICK_NAME) {
            if (resultCode == 11234) {
                pendingNickname = data.getStringExtra("nickName");
                saveNickname(pendingNickname);
            }
        }
        if (requestCode == REQUEST_CODE_ADDRESS) {
            if (resultCode == 11234) {
                selectedAddress = data.getStringExtra("address");
                saveAddress(selectedAddress);
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName); // 结束统计页面单独调用
        MobclickAgent.onPause(this); // 结束友盟统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName); // 开始统计页面单独调用
        MobclickAgent.onResume(this); // 开始友盟统计
    }

    /**
     * Also sets the title, after the click handlers are attached.
     */
    @Override
    protected void initListener() {
        findView(R.id.iv_user_icon).setOnClickListener(this::onAvatarClick);
        sexLabel.setOnClickListener(this::onSexClick);
        birthdayLabel.setOnClickListener(this::onBirthdayClick);
        nicknameLabel.setOnClickListener(this::onNicknameClick);
        wxLabel.setOnClickListener(this::onWxClick);
        setTitle2(getString(R.string.user_info));
    }

    /**
     * Asks for confirmation first; the request is sent only from the positive button.
     */
    private void onWxClick(View view) {
        //解绑微信
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(R.string.hint_unbind_wx)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // Loading is shown before the request and turned off in both callbacks. On
                    // error, the numeric code is appended to the server message.
                    toggleLoading(true);
                    ApiClient.getInstance().unbindWeixin(new HttpCallback<Object>() {
                        @Override
                        public void onSuccess(Object entity, String message) {
                            wxLabel.setVisibility(View.GONE);
                            toggleLoading(false);
                            ToastUtils.showLong(message);
                        }

                        @Override
                        public void onError(int code, String message, Throwable e) {
                            toggleLoading(false);
                            ToastUtils.showLong(message + code);
                        }
                    });
                }).create().show();
    }

    /**
     * Passes the current label text as "nickName" so the editor can start from it; the edited name
     * comes back in onActivityResult.
     */
    private void onNicknameClick(View view) {
        Intent intent = new Intent(this, UserChangeNickActivity.class);
        intent.putExtra("nickName", nicknameLabel.getDesc());
        startActivityForResult(intent, REQUEST_CODE_NICK_NAME, null);
    }

    /**
     * Values picked by the user but not yet confirmed by the server; each on...Saved handler
     * copies its value into the matching label.
     */
    private String pendingNickname, pendingBirthday, pendingGender, pendingAvatarUrl;

    private void onBirthdayClick(View view) {
        // The six-flag array turns on the first three columns of the picker and turns off the last
        // three.
        AccountDeleteHelper.getInstance().showTimePicker(this, this::onBirthdaySelected, new boolean[]{true, true, true, false, false, false}, 1, null);
    }

    private void onBirthdaySelected(String birthDay) {
        saveBirthday(birthDay);
        this.pendingBirthday = birthDay;
    }

    /**
     * The selected label text is passed to onGenderSelected.
     */
    private void onSexClick(View view) {
        AccountDeleteHelper.getInstance().showSexDialog(this, 1, this::onGenderSelected);
    }

    private void onGenderSelected(String gender) {
        // Example: picking the male string gives 1, and any other choice gives 2, so 0 is never
        // sent from here. The label later shows the text, not the code.
        int genderCode=gender.equals(getString(R.string.man))?1:2;
        this.pendingGender = gender;
        saveGender(genderCode);
    }

    private void onAvatarClick(View view) {
        openImagePicker();
    }

    public void openImagePicker() {
        imagePicker.pick();
    }

    /**
     * Chains two requests. The upload returns a list of AvatarBean, and the first entry's avatar
     * is then sent to updateAvatar. Only when both succeed is the picked file shown; a failure at
     * either step goes to onSaveFailed.
     */
    public void uploadAvatar(List<File> images) {
        toggleLoading(true);
        ApiClient.getInstance().uploadAvatar(images, new HttpCallback<List<AvatarBean>>() {
            @Override
            public void onSuccess(List<AvatarBean> entity, String message) {
                ApiClient.getInstance().updateAvatar(entity.get(0).getAvatar(), new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object entity, String message) {
                        onAvatarUploaded(images);
                    }

                    @Override
                    public void onError(int code, String message, Throwable e) {
                        onSaveFailed();
                    }
                });
            }

            @Override
            public void onError(int code, String message, Throwable e) {
                onSaveFailed();
            }
        });
    }

    /**
     * Loading stays up until onNicknameSaved or onSaveFailed dismisses it.
     */
    public void saveNickname(String nickname) {
        toggleLoading(true);
        ApiClient.getInstance().updateUserNickname(nickname, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object entity, String message) {
                onNicknameSaved();
            }

            @Override
            public void onError(int code, String message, Throwable e) {
                onSaveFailed();
            }
        });
    }

    public void saveAddress(String address) {
        toggleLoading(true);
        ApiClient.getInstance().saveAddress( address, new HttpCallback<Object>() {

            @Override
            public void onSuccess(Object entity, String message) {
                onAddressSaved();
            }

            @Override
            public void onError(int code, String message, Throwable e) {
            }
        });
    }




    /**
     * Shared failure path for the nickname, gender, birthday and avatar saves: it shows one
     * generic message and clears loading.
     */
    public void onSaveFailed() {
        showToast(getString(R.string.change_error));
        dismissLoading();
    }

    /**
     * genderCode is 1 or 2 as computed by onGenderSelected.
     */
    public void saveGender(int genderCode) {
        toggleLoading(true);
        ApiClient.getInstance().updateGender(genderCode, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object entity, String message) {
                onGenderSaved();
            }

            @Override
            public void onError(int code, String message, Throwable e) {
                onSaveFailed();
            }
        });
    }

    /**
     * Writes the text chosen in the dialog, not the numeric code that was sent.
     */
    public void onGenderSaved() {
        sexLabel.setDesc(pendingGender);
        dismissLoading();
    }


    public void saveBirthday(String birthday) {
        toggleLoading(true);
        ApiClient.getInstance().updateBirthday(birthday, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object entity, String message) {
                onBirthdaySaved();
            }

            @Override
            public void onError(int code, String message, Throwable e) {
                onSaveFailed();
            }
        });
    }

    /**
     * Shows the birthday string exactly as the picker returned it.
     */
    public void onBirthdaySaved() {
        birthdayLabel.setDesc(pendingBirthday);
        dismissLoading();
    }

    public void onAddressSaved() {
        dismissLoading();
    }

    public void onNicknameSaved() {
        dismissLoading();
        nicknameLabel.setDesc(pendingNickname);
    }

    /**
     * Clears loading before the finishing check, so the loading state is reset even if the screen
     * is closing. The local file is shown rather than the server path, so no download is needed.
     */
    public void onAvatarUploaded(List<File> images) {
        dismissLoading();
        if (isFinishing() || isDestroyed())
            return;
        Glide.with(this).load(images.get(0)).into(avatarView);
    }
}
